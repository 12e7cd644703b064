/*
 * Shows a pager of banner templates fetched five at a time for one theme. The user can page
 * through them, open one in a web editor, or turn the shown one into a finished work. initViews
 * reads the launch extras and calls loadTemplates, which queries the server and works out a cache
 * file for each image the pages need. It downloads the missing files on the shared pool, then
 * hands the records to uiHandler, which builds the adapter and the dot indicator. The replace
 * counts choose between a preview mode fed by picPaths and an element mode fed by srcList and
 * imgBgList; these lists are fields shared by the loader and the adapter. Picking a banner runs
 * saveAndUpload, uploadImage and createWork in that order, each step starting the next from its
 * result, and ends in BannerPublishActivity.
 */
package com.welretra.zaoban.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.tpnet.log.LogUtil;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.OneTouchGenerateBean;
import com.welretra.zaoban.bean.PBObjectsBean;
import com.welretra.zaoban.bean.PBRecordsBean;
import com.welretra.zaoban.bean.PBTemplateDateBean;
import com.welretra.zaoban.bean.PBTemplateElementBean;
import com.welretra.zaoban.bean.QueryOnekeyTemplateBean;
import com.welretra.zaoban.bean.UpLoadFileBean;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.NetworkUtils;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.uitl.render2.StringPair;
import com.welretra.zaoban.uitl.u.render.ImageDownloadTask;
import com.welretra.zaoban.widget.BannerElementView;
import com.welretra.zaoban.widget.LoadingDialogManager;
import com.welretra.zaoban.widget.ViewPagerAdapter;
import com.welretra.zaoban.widget.ZBViewPager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;

public class CreateBannerTemplActivity extends TransStatusBarActivity {
    /**
     * Static, so one pool of five threads is shared by every instance of this screen.
     * loadTemplates submits one ImageDownloadTask per missing image file to it, so at most five
     * downloads run at once and the rest queue.
     */
    public static ExecutorService threadPool = Executors.newFixedThreadPool(5);
    /**
     * Page number starting at 1, sent as pageNumber. The change button advances it and wraps it
     * back to 1 once it passes pageCount.
     */
    private int currentPage = 1;

    /**
     * Read from the hasCode extra with a default of true, then set on every BannerElementView and
     * passed on to BannerPublishActivity.
     */
    private boolean hasCode = true;

    private String fileId;
    /**
     * Number of records in the batch last shown; uiHandler sets it whenever it installs a new
     * adapter.
     */
    private int bannerCount;
    private String themeId;
    private String shareText;
    /**
     * Element mode only. For each record it holds the cache paths of the record's objects, with ""
     * for non-image objects and for images with no source. The adapter gives srcList.get(position)
     * to the page at that position.
     */
    private List<List<String>> srcList;
    /**
     * Element mode only. Holds the cache path of each record's first background image, or "" when
     * the record has none.
     */
    private List<String> imgBgList;
    /**
     * Image file from the imgFile extra; in element mode it is set on each page only when the file
     * exists on disk.
     */
    private File imgFile;
    /**
     * When both replace counts are 0 the screen runs in preview mode, otherwise in element mode.
     * Both counts are also sent to the server as replaceTextNumb and replacePicNumb.
     */
    private int replaceTextNum;
    private int replacePicNum;
    /**
     * Preview mode only. Holds the cache path of each template's picture, or "" when the template
     * has no picture URL.
     */
    private List<String> picPaths;
    private Map<String, String> fontMap;
    /**
     * totalCount is parsed from the server's total. It keeps its old value only when the total is
     * empty.
     */
    private int totalCount;
    /**
     * Number of five-record pages on the server. It keeps its old value when the total is empty or
     * 0, and it is the wrap point for currentPage.
     */
    private int pageCount;
    /**
     * URL and cache-path pairs still to fetch for the current load. It is rebuilt on each
     * successful response.
     */
    private List<StringPair> downloadTasks;

    /**
     * Comes from the type extra with a default of -1; initViews makes no request unless it is at
     * least 1.
     */
    private int templateType;
    ZBViewPager viewpager;
    RelativeLayout rlNetError;

    @Override
    public int getLayoutId() {
        return R.layout.create_banner_templ_layout;
    }

    @Override
    public void initData() {
    }

    /**
     * Holds the page dots. DotIndicatorListener removes and rebuilds its children for each new
     * adapter.
     */
    LinearLayout lldot;


    /**
     * Draws one dot per page into the given layout and lights the dot of the selected page. Its
     * own pageCount is the number of records in the adapter. It is not the outer field of the same
     * name, which counts server pages.
     */
    class DotIndicatorListener implements ZBViewPager.ZBPageChangeListener {


        private List<ImageView> dotViews = new ArrayList<>();
        private int selectedDrawable = R.drawable.shape_circle_style03;
        private int unselectedDrawable = R.drawable.shape_circle_style04;

        private int pageCount;

        public DotIndicatorListener(Context mContext, LinearLayout pointSpaceLayout, int pageCount) {
            this.pageCount = pageCount;

            // Clearing first means that loading a new batch replaces the old dots instead of
            // appending to them.
            pointSpaceLayout.removeAllViews();
            dotViews.clear();
            for (int i = 0; i < pageCount; i++) {
                ImageView dotView = new ImageView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // 设置每个小圆点距离左边的间距
                int dimension = getResources().getDimensionPixelSize(R.dimen.dp_10);
                params.rightMargin = params.leftMargin = dimension; //设置点点点view的左边距和右边距
                int height = getResources().getDimensionPixelSize(R.dimen.dp_14);
                // Each dot is a square whose side is dp_14 in pixels, with dp_10 of margin on both
                // sides.
                params.width = params.height =height;
                // 让第一个点高亮
                if (i == 0) {
                    dotView.setBackgroundResource(selectedDrawable);
                } else {
                    dotView.setBackgroundResource(unselectedDrawable);
                }
                // 添加到LinearLayout
                pointSpaceLayout.addView(dotView, params);
                dotViews.add(dotView);
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int currentPosition) {
            // The modulo maps any position onto a dot. With 5 dots, position 7 gives 7 % 5 = 2, so
            // the third dot lights and every other dot is reset.
            for (int i = 0; i < pageCount; i++) {
                if (currentPosition % pageCount == i) {
                    dotViews.get(i).setBackgroundResource(selectedDrawable); // 选中状态
                } else {
                    dotViews.get(i).setBackgroundResource(unselectedDrawable); // 未选中状态
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Inflates one banner page per record, binds it according to the mode and wires its four click
     * targets. Each page view serves as both the item key and the view, and isViewFromObject
     * compares the two by identity.
     */
    class BannerPagerAdapter extends ViewPagerAdapter {
        private List<PBRecordsBean> records;
        private Map<String, String> fontMap;
        private Context context;

        public BannerPagerAdapter(Context context, Map<String, String> fontMap, List<PBRecordsBean> records) {
            this.fontMap = fontMap;
            this.context = context;
            this.records = records;
            // An empty batch only shows a toast; getCount then returns 0 and the pager has no
            // pages.
            if (this.records == null || this.records.size() == 0) {
                showToast("没有更多数据了，换分类试试吧~");
            }
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View inflate = View.inflate(context, R.layout.create_banner_item_layout, null);
            RelativeLayout rl_banner = inflate.findViewById(R.id.rl_banner);
            final PBRecordsBean pbRecordsBean = records.get(position);
            final PBTemplateDateBean templateDate = pbRecordsBean.getTemplateDate();
            final BannerElementView bannerView = inflate.findViewById(R.id.eleimgView);
            RelativeLayout rl_edit = inflate.findViewById(R.id.rl_edit);
            RelativeLayout rl_this = inflate.findViewById(R.id.rl_this);
            RelativeLayout rl_change = inflate.findViewById(R.id.rl_change);

            // Preview mode: the page shows the template picture cached at picPaths.get(position)
            // with an empty background path. Nothing is bound when picPaths is empty.
            if (replacePicNum == 0 && replaceTextNum == 0) {
                bannerView.setHasCode(hasCode);
                bannerView.setPrewViewPic(true);
                if (picPaths != null && picPaths.size() > 0) {
                    bannerView.bindData(pbRecordsBean, "", picPaths.get(position));
                }
            } else {
                // Element mode: the font map, the object images for this position, the image file
                // and the share text are set first. bindData is called last, with this position's
                // background path.
                bannerView.setPrewViewPic(false);
                if (fontMap != null) {
                    bannerView.setFontMap(fontMap);
                }
                if (srcList != null && srcList.size() > 0) {
                    bannerView.setSrcImgList(srcList.get(position));
                }
                if (imgFile != null) {
                    if (imgFile.exists()) {
                        bannerView.setFilepath(imgFile.getAbsolutePath());
                    }
                }
                bannerView.setTxt(shareText);
                bannerView.setHasCode(hasCode);
                if (imgBgList != null && imgBgList.size() > 0)
                    bannerView.bindData(pbRecordsBean, imgBgList.get(position), "");
            }
            // Opens the web editor for this template. The URL carries the token stored under
            // "anothertoken", not the "token" used for the API calls, plus the template id and
            // fixed from and fromPage values. The template element goes along as an intent extra,
            // and a tap on rl_banner does the same.
            rl_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> map = new HashMap<String, String>();
                    StatService.onEvent(context, "launch_0006", "去编辑", 1, map);
                    String templatetid = templateDate.getId();
                    String url = UrlConfig.h5BaseUrl + "/editPic/edit?token=" + SpUtils.getString(context, "anothertoken")
                            + "&from=2&templateId=" + templatetid + "&fromPage=clientQuickMake";
                    PBTemplateElementBean templateElement = pbRecordsBean.getTemplateElement();
                    Intent intent = new Intent(context, WebJsViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("type", "2");
                    intent.putExtra("element", templateElement);
                    startActivity(intent);
                }
            });

            // Shows the loading dialog, then captures and uploads this page's banner. The dialog
            // stays up until a later step of that chain dismisses it.
            rl_this.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoadingDialogManager.getInstance().show(CreateBannerTemplActivity.this);
                    Map<String, String> map = new HashMap<String, String>();
                    StatService.onEvent(context, "launch_0005", "就这张", 1, map);
                    // The template id, name, size and hasPsd values pass through unchanged to
                    // createWork and then to BannerPublishActivity.
                    saveAndUpload(bannerView, templateDate.getId(), templateDate.getName(), templateDate.getWidth(), templateDate.getHeight(), templateDate.getHasPsd());
                }
            });
            rl_change.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Cycles through the server pages. With pageCount 3 and currentPage 3, the
                    // page becomes 4 and then 1, so the first batch loads again. With one page or
                    // fewer, nothing loads and only the toast shows.
                    currentPage++;
                    if (pageCount > 1) {

                        if (currentPage > pageCount) currentPage = 1;
                        // Names the activity's fontMap explicitly because this adapter has a field
                        // of the same name.
                        loadTemplates(currentPage, themeId, templateType, replaceTextNum, replacePicNum, CreateBannerTemplActivity.this.fontMap);
                    } else {
                        showToast("没有更多数据了，换分类试试吧~");
                    }
                }
            });

            // Performs the same action as rl_edit, but through OnSingleClickListener.
            rl_banner.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Map<String, String> map = new HashMap<String, String>();
                    StatService.onEvent(context, "launch_0006", "去编辑", 1, map);
                    String templatetid = templateDate.getId();
                    String url = UrlConfig.h5BaseUrl + "/editPic/edit?token=" + SpUtils.getString(context, "anothertoken")
                            + "&from=2&templateId=" + templatetid + "&fromPage=clientQuickMake";
                    PBTemplateElementBean templateElement = pbRecordsBean.getTemplateElement();
                    Intent intent = new Intent(context, WebJsViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("type", "2");
                    intent.putExtra("element", templateElement);
                    startActivity(intent);
                }
            });

            // The page must be added to the container here because the pager only receives the
            // returned key; destroyItem removes the same view.
            container.addView(inflate);
            return inflate;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Pairs with onPageStart in onResume under the same page name, so each visible period is
     * recorded.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "一键banner生成页面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "一键banner生成页面");
    }

    /**
     * Back finishes this screen. tv_lauch posts the string "event_home" on the default EventBus
     * and starts HomeAct with FLAG_ACTIVITY_CLEAR_TOP, which drops any activities above an
     * existing HomeAct in the task.
     */
    public void onViewClicked(View view2) {
        switch (view2.getId()) {
            case R.id.imgback:
                finish();
                break;
            case R.id.tv_lauch:
                EventBus.getDefault().post("event_home");
                Intent intent_jump = new Intent(this, HomeAct.class);
                intent_jump.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_jump);
                break;
        }
    }

    /**
     * Packs the launch arguments under the keys that initViews reads back. The font map is cast to
     * Serializable, so the map passed in must be serializable or the cast throws. The File is
     * stored as a Serializable extra.
     */
    public static Intent createIntent(Context context, String themeId, int type, int replaceTextNum, int replacePicNum, String shareText, File imgFile, Map<String, String> fontMap, boolean hasCode) {
        Intent intent = new Intent(context, CreateBannerTemplActivity.class);
        intent.putExtra("themeId", themeId);
        intent.putExtra("type", type);
        intent.putExtra("replaceTextNumb", replaceTextNum);
        intent.putExtra("replacePicNumb", replacePicNum);
        intent.putExtra("txt", shareText);
        intent.putExtra("imgFile", imgFile);
        intent.putExtra("fontmap", (Serializable) fontMap);
        intent.putExtra("hasCode", hasCode);
        return intent;
    }

    public static void start(Context context, String ThemeId, int type, int replaceTextNum, int replacePicNum, String shareText, File imgFile, Map<String, String> fontMap, boolean hasCode) {
        context.startActivity(createIntent(context, ThemeId, type, replaceTextNum, replacePicNum, shareText, imgFile, fontMap, hasCode));
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it handles
     * messages on the main thread. Message what 1 carries a record list ready to show. The handler
     * installs a fresh dot indicator and adapter, stores the count and dismisses the loading
     * dialog.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                List<PBRecordsBean> records = (List<PBRecordsBean>) msg.obj;
                BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(activity, fontMap, records);
                // The dot count is records.size(), the same count the adapter reports, so there is
                // one dot per page.
                viewpager.setOnPageChangeListener(new DotIndicatorListener(CreateBannerTemplActivity.this, lldot, records.size()));
                viewpager.setAdapter(bannerPagerAdapter);
                bannerCount = records.size();
                LoadingDialogManager.getInstance().dismiss();
            }
        }
    };

    /**
     * 加载数据
     */
    private void loadTemplates(int pageNo, String themeId, int tempType, final int replaceTestType, final int replacePicType, Map<String, String> fontMap) {
        // The guard stops the dialog from being shown again while one is already showing. It is
        // shown here on the calling (main) thread.
        if (!LoadingDialogManager.getInstance().isShowing())
            LoadingDialogManager.getInstance().show(activity);


        // The network check only toggles the error view. The request below is sent either way, and
        // onError shows the error view if it fails.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            rlNetError.setVisibility(View.VISIBLE);
        } else {
            rlNetError.setVisibility(View.GONE);

        }
        VpRequestParams pragrame = new Xsbparams();
        pragrame.put("token", SpUtils.getString(activity, "token"));
        pragrame.put("themeId", themeId);
        pragrame.put("type", tempType);
        pragrame.put("replaceTextNumb", replaceTestType);
        pragrame.put("replacePicNumb", replacePicType);
        pragrame.put("pageNumber", pageNo);
        // This page size has to agree with the 5 used below to work out pageCount.
        pragrame.put("pageSize", 5);
        ZbApiClient.getApi().queryOnekeyTemplate(pragrame.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<QueryOnekeyTemplateBean>(this, false) {
                    @Override
                    public void onNext(QueryOnekeyTemplateBean queryOnekeyTemplateBean) {
                        // Only a return code of "1000" goes on to build pages. Any other code
                        // dismisses the dialog and shows a toast.
                        if ("1000".equals(queryOnekeyTemplateBean.getReturnCode())) {
                            if (downloadTasks != null && downloadTasks.size() > 0)
                                downloadTasks.clear();
                            // A new list is made for every response, so tasks from an earlier load
                            // are never submitted again.
                            downloadTasks = new ArrayList<>();
                            if (queryOnekeyTemplateBean != null) {
                                // 成功获取数据
                                final List<PBRecordsBean> records = queryOnekeyTemplateBean.getRecords();
                                if (records != null && records.size() > 0) {
                                    Message message;
                                    // The mode is chosen from the counts this load was called
                                    // with, using the same test as the adapter.
                                    if (replacePicType == 0 && replaceTestType == 0) {
                                        if (picPaths != null && picPaths.size() > 0)
                                            picPaths.clear();

                                        if (!StringUtils.isEmptyOrNull(queryOnekeyTemplateBean.getTotal())) {
                                            totalCount = Integer.parseInt(queryOnekeyTemplateBean.getTotal());
                                            if (totalCount > 0) {
                                                // Integer rounding up: a total of 12 gives (12 + 5 -
                                                // 1) / 5 = 16 / 5 = 3 pages, and a total of 10 gives
                                                // 14 / 5 = 2.
                                                pageCount = (totalCount + 5 - 1) / 5;
                                            }
                                        }
                                        picPaths = new ArrayList<String>();
                                        // All downloaded images go flat into the app's cache
                                        // directory.
                                        String path = activity.getCacheDir().getAbsolutePath();
                                        File dir = new File(path);
                                        if (!dir.exists()) {
                                            dir.mkdirs();
                                        }
                                        for (PBRecordsBean recordsBean : records) {
                                            if (recordsBean != null) {
                                                PBTemplateDateBean templateDate = recordsBean.getTemplateDate();
                                                if (templateDate != null) {
                                                    String imgPath = templateDate.getPictureUrl();
                                                    String srcfullpath = "";
                                                    if (!StringUtils.isEmptyOrNull(imgPath)) {
                                                        // The cache name is the last path segment of the
                                                        // URL, so "/res/tpl/a.png" maps to the cache
                                                        // directory plus "/a.png". The path is recorded
                                                        // before the file is fetched, so the adapter gets it
                                                        // even when a download is still pending.
                                                        String fileName = imgPath.substring(imgPath.lastIndexOf("/") + 1);
                                                        srcfullpath = path + "/" + fileName;
                                                        picPaths.add(srcfullpath);
                                                        // A URL without "http" in it is treated as relative
                                                        // and gets UrlConfig.httpUrl prefixed before
                                                        // download. The cache name was already taken from
                                                        // the bare value.
                                                        if (!imgPath.contains("http"))
                                                            imgPath = UrlConfig.httpUrl + imgPath;
                                                        if (!StringUtils.isEmptyOrNull(srcfullpath)) {
                                                            File file = new File(srcfullpath);
                                                            // A file already in the cache is reused, and no
                                                            // download is queued for it.
                                                            if (!file.exists()) {
                                                                downloadTasks.add(new StringPair(imgPath, srcfullpath));
                                                            }
                                                        }
                                                    } else {
                                                        // A template with no picture URL still gets an
                                                        // entry, as an empty string.
                                                        picPaths.add("");
                                                    }
                                                }


                                            }
                                        }

                                    } else {

                                        // Element mode: both lists are rebuilt from this batch,
                                        // replacing any lists that came from the extras.
                                        if (srcList != null && srcList.size() > 0)
                                            srcList.clear();
                                        if (imgBgList != null && imgBgList.size() > 0)
                                            imgBgList.clear();

                                        if (!StringUtils.isEmptyOrNull(queryOnekeyTemplateBean.getTotal())) {
                                            totalCount = Integer.parseInt(queryOnekeyTemplateBean.getTotal());
                                            if (totalCount > 0) {
                                                pageCount = (totalCount + 5 - 1) / 5;
                                            }
                                        }
                                        srcList = new ArrayList<List<String>>();
                                        imgBgList = new ArrayList<String>();
                                        for (PBRecordsBean recordsBean : records) {
                                            if (recordsBean != null) {
                                                PBTemplateElementBean templateElement = recordsBean.getTemplateElement();
                                                if (templateElement != null) {
                                                    // Only the first background entry is used, and its
                                                    // URL is read under the key "zb_backgroundImgUrl".
                                                    List<Map<String, String>> bgList = (List<Map<String, String>>) templateElement.getBgList();
                                                    if (bgList != null && bgList.size() > 0) {
                                                        String path = activity.getCacheDir().getAbsolutePath();
                                                        File dir = new File(path);
                                                        if (!dir.exists()) {
                                                            dir.mkdirs();
                                                        }
                                                        Map<String, String> objectsBean = bgList.get(0);
                                                        String imgPath = objectsBean.get("zb_backgroundImgUrl");

                                                        String srcfullpath = "";
                                                        if (!StringUtils.isEmptyOrNull(imgPath)) {
                                                            String fileName = imgPath.substring(imgPath.lastIndexOf("/") + 1);
                                                            srcfullpath = path + "/" + fileName;
                                                            imgBgList.add(srcfullpath);
                                                            if (!imgPath.contains("http"))
                                                                imgPath = UrlConfig.httpUrl + imgPath;
                                                            File file = new File(srcfullpath);
                                                            if (!file.exists()) {
                                                                downloadTasks.add(new StringPair(imgPath, srcfullpath));
                                                            }
                                                        } else {
                                                            imgBgList.add("");
                                                        }
                                                    } else {
                                                        imgBgList.add("");
                                                    }
                                                    // One list per record element, with one entry for
                                                    // each non-null object, so positions in the list
                                                    // follow the objects.
                                                    List<String> list = new ArrayList<>();

                                                    if (templateElement.getObjects() != null) {
                                                        for (PBObjectsBean objectsBean : templateElement.getObjects()) {
                                                            if (objectsBean != null) {
                                                                String path = activity.getCacheDir().getAbsolutePath();
                                                                File dir = new File(path);
                                                                if (!dir.exists()) {
                                                                    dir.mkdirs();
                                                                }
                                                                String type = objectsBean.getType();
                                                                // Only objects of type "image" get a cache path and
                                                                // a download. Every other type gets "" to hold its
                                                                // place.
                                                                if (type.equals("image")) {
                                                                    String imgPath = objectsBean.getSrc();
                                                                    String srcfullpath = "";
                                                                    if (!StringUtils.isEmptyOrNull(imgPath)) {
                                                                        String fileName = imgPath.substring(imgPath.lastIndexOf("/") + 1);
                                                                        srcfullpath = path + "/" + fileName;
                                                                        list.add(srcfullpath);
                                                                    } else {
                                                                        list.add("");
                                                                        // An image with no source holds its place with ""
                                                                        // and skips the URL and download steps.
                                                                        continue;
                                                                    }
                                                                    if (!imgPath.contains("http"))
                                                                        imgPath = UrlConfig.httpUrl + imgPath;
                                                                    if (!StringUtils.isEmptyOrNull(srcfullpath)) {
                                                                        File file = new File(srcfullpath);
                                                                        if (!file.exists()) {
                                                                            downloadTasks.add(new StringPair(imgPath, srcfullpath));
                                                                        }
                                                                    }
                                                                } else {
                                                                    list.add("");
                                                                }


                                                            }
                                                        }
                                                    }
                                                    // The list is added only for records that have a
                                                    // template element.
                                                    srcList.add(list);

                                                }
                                            }
                                        }
                                    }


                                    // When files must be fetched, the pages wait until the
                                    // downloads finish. When none are needed, the records go
                                    // straight to uiHandler.
                                    if (downloadTasks != null && downloadTasks.size() > 0) {
                                        int size = downloadTasks.size();
                                        List<Future<Integer>> futureList = new ArrayList<>();
                                        //submit(task) 返回一个Future对象 , 该Future对象来表示异步执行的结果数据
                                        for (int i = 0; i < size; i++) {
                                            // Each task gets its index in downloadTasks together
                                            // with its URL and cache-path pair.
                                            ImageDownloadTask downloadTask = new ImageDownloadTask(i, downloadTasks.get(i));
                                            Future<Integer> future = threadPool.submit(downloadTask);
                                            futureList.add(future);
                                        }
                                        // The futures are waited on in a separate thread, not the main
                                        // thread. If a download throws or the wait is interrupted, the
                                        // dialog is dismissed and the error view is shown.
                                        ImageDownloadTask.whenAllDone(futureList, uiHandler, records, loadFailed);


                                    } else {
                                        System.out.println("fucture : " + "mHandler2");
                                        // onNext already runs on the main thread, and sendMessage
                                        // queues the records, so the adapter is installed on a
                                        // later pass of the main looper.
                                        message = uiHandler.obtainMessage();
                                        message.obj = records;
                                        message.what = 1;
                                        uiHandler.sendMessage(message);
                                    }


                                } else {
                                    // No templates to show: the dialog goes.
                                    LoadingDialogManager.getInstance().dismiss();
                                }
                            }
                        } else {
                            LoadingDialogManager.getInstance().dismiss();
                            showToast("查询暂无数据,请稍后重试~");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the request hides the dialog and shows the network error
                        // view.
                        super.onError(e);
                        LoadingDialogManager.getInstance().dismiss();
                        rlNetError.setVisibility(View.VISIBLE);
                    }
                });

    }

    /** A failed download or wait: the dialog goes and the error view shows. */
    private final Runnable loadFailed = new Runnable() {
        @Override
        public void run() {
            LoadingDialogManager.getInstance().dismiss();
            rlNetError.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Reads the launch extras, then loads page 1. A launch without extras gets -1 for the type and
     * both counts, fails the check below and makes no request. srcList and imgBgList start from
     * their extras, if present.
     */
    @Override
    public void initViews() {
        if (getIntent() != null) {
            themeId = getIntent().getStringExtra("themeId");
            getIntent().getStringExtra("templateName");
            templateType = getIntent().getIntExtra("type", -1);
            replaceTextNum = getIntent().getIntExtra("replaceTextNumb", -1);
            replacePicNum = getIntent().getIntExtra("replacePicNumb", -1);
            shareText = getIntent().getStringExtra("txt");
            imgFile = (File) getIntent().getSerializableExtra("imgFile");
            srcList = (List<List<String>>) getIntent().getSerializableExtra("srcList");
            imgBgList = (List<String>) getIntent().getSerializableExtra("imgBgList");
            hasCode = getIntent().getBooleanExtra("hasCode", true);
            fontMap = (Map<String, String>) getIntent().getSerializableExtra("fontmap");
        }
        // For example, type 1 with replacePicNumb 0 and replaceTextNumb 2 passes and loads in
        // element mode, while type 0 or -1 returns here and leaves the pager empty.
        if (templateType < 1 || replacePicNum < 0 || replaceTextNum < 0)
            return;

        currentPage = 1;

        loadTemplates(currentPage, themeId, templateType, replaceTextNum, replacePicNum, fontMap);
    }

    /**
     * Renders the banner to a PNG under zbimg in the external cache, named by the current time in
     * milliseconds, then passes its path to uploadImage. If external storage is not mounted or
     * writing fails, the exception is caught, the dialog is dismissed and the path stays null.
     * uploadImage then shows a toast and stops.
     */
    private void saveAndUpload(BannerElementView bannerView, String templateId, String name,
                               String width, String height, String hasPsd) {

        // The drawing-cache settings are applied before the capture, and the cache is destroyed
        // once the file is written.
        bannerView.setDrawingCacheEnabled(true);
        bannerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        bannerView.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap bitmap = captureView(bannerView);

        FileOutputStream out = null;
        String imgShare =null;
        try {
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                File tempFile = new File(activity.getExternalCacheDir(), "zbimg");
                if (!tempFile.exists()) {
                    tempFile.mkdir();
                }
                // 创建文件
                tempFile = new File(tempFile, Calendar.getInstance().getTimeInMillis() + ".png");
                out = new FileOutputStream(tempFile);
                imgShare = tempFile.getAbsolutePath();
                // Quality 100 has no effect on size here because PNG is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } else {
                LoadingDialogManager.getInstance().dismiss();
                throw new Exception("创建文件失败!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialogManager.getInstance().dismiss();
        }
        // captureView laid the view out at 0,0, so a fresh layout pass and a redraw are requested
        // to return it to its normal place on screen.
        bannerView.destroyDrawingCache();
        bannerView.requestLayout();
        bannerView.invalidate();

        // This call runs even after a failed save, because uploadImage checks the path itself.
        uploadImage(imgShare, templateId,name,width,height,hasPsd);
    }


    /**
     * Uploads the saved PNG as fileData together with its file name. On return code "1000" with a
     * file id, a relative id gets UrlConfig.httpUrl prefixed and is sent to createWork as both url
     * and previewUrl. Other return codes and request errors dismiss the dialog.
     */
    private void uploadImage(final String imgShare, final String templateId, final String name, final String width, final String height, final String hasPsd) {

        // the image path is null when saving the capture failed
        File file = imgShare == null ? null : new File(imgShare);
        if (file == null || !file.exists()) {
            ToastUtils.showStyledToast("模板图片不存在了,请重新生成一下");
            return;
        }
        VpRequestParams params = new Xsbparams();
        try {
            params.put("fileData", file);
            params.put("filename", file.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZbApiClient.getApi().uploadFile(params.createFileRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<UpLoadFileBean>(this, true) {
                    @Override
                    public void onNext(UpLoadFileBean upLoadFileBean) {
                        if ("1000".equals(upLoadFileBean.getReturnCode())) {

                            // An empty file id ends the chain here, and no work is created.
                            if (StringUtils.isEmptyOrNull(upLoadFileBean.getDataInfo().getFileId())) {
                                return;
                            }
                            fileId = upLoadFileBean.getDataInfo().getFileId();
                            if (!StringUtils.isEmptyOrNull(fileId) && !fileId.contains("http"))
                                fileId = UrlConfig.httpUrl + fileId;

                            createWork(name,templateId,fileId,fileId,width,height,imgShare,hasPsd);
                        } else {
                            LoadingDialogManager.getInstance().dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.log("TAG", "api-upLoadFile: e=" + e.toString());
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
    }

    /**
     * Asks the server to create a work from the template and the uploaded image URL, sending width
     * and height as strings. BannerPublishActivity opens only when the code is "1000" and both
     * name and worksId are non-empty. It receives the local image path and the template details as
     * extras.
     */
    private void createWork(final String name,final String templateId,String url,String previewUrl,String width,String height,final String imgShare,final String  hasPsd) {
        VpRequestParams params = new Xsbparams();
        String token = SpUtils.getString(activity, "token");
        params.put("token", token);
        params.put("templateId", templateId);
        params.put("url",url);
        params.put("previewUrl",previewUrl);
        params.put("width", width);
        params.put("height", height);
        ZbApiClient.getApi().oneTouchGenerate(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<OneTouchGenerateBean>(this, true) {
                    @Override
                    public void onNext(OneTouchGenerateBean oneTouchGenerateBean) {
                        // The dialog is dismissed first, so every response clears it, whether it
                        // succeeded or not.
                        LoadingDialogManager.getInstance().dismiss();
                        if (oneTouchGenerateBean != null &&
                                oneTouchGenerateBean.getReturnCode() != null &&
                                "1000".equals(oneTouchGenerateBean.getReturnCode())) {
                            String worksId = oneTouchGenerateBean.getDataInfo().getWorksId();
                            if (!StringUtils.isEmptyOrNull(name) &&
                                    !StringUtils.isEmptyOrNull(worksId)) {
                                Intent intent = new Intent(CreateBannerTemplActivity.this, BannerPublishActivity.class);
                                intent.putExtra("imgShare", imgShare);
                                intent.putExtra("hasCode",hasCode);
                                intent.putExtra("worksId", worksId);
                                intent.putExtra("templateId", templateId);
                                intent.putExtra("hasPsd", hasPsd);
                                intent.putExtra("name", name);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
    }

    /**
     * Draws the whole view into an ARGB_8888 bitmap of its current size, then crops the rectangle
     * given by getTempL, getTempT, getTemplW and getTemplH. A view with zero width or height makes
     * createBitmap throw, and so does a crop rectangle that reaches outside the full bitmap.
     */
    private static Bitmap captureView(BannerElementView view) {
        int w = view.getWidth();
        int h = view.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Laying the view out at the origin with its own size makes it draw from the canvas's
        // top-left corner.
        view.layout(0, 0, w, h);
        view.draw(canvas);
        Bitmap bitmap = Bitmap.createBitmap(bmp, view.getTempL(),
                view.getTempT(), view.getTemplW(), view.getTemplH());
        // The full bitmap is recycled only when the crop is a separate object, so the bitmap
        // returned is never recycled here.
        if (null != bmp && !bmp.equals(bitmap) && !bmp.isRecycled()) {
            bmp.recycle();
        }
        return bitmap;
    }
}
