/*
 * Fetches a page of one-touch poster templates that match the theme, type and text and picture
 * counts from the launching intent. It caches their images in the app cache directory and shows
 * each template as a page of a ZBViewPager with a dot indicator. Each response fills the shared
 * lists (picPaths, or imgBgList and srcList) and downloadTasks; missing images are downloaded on
 * threadPool, then handler builds a PosterPagerAdapter that reads those lists by page position.
 * Choosing a page captures its PosterElementView as a cropped PNG, uploads it, registers the work
 * through createWork and opens PosterPublishActivity; the change button reloads the next page,
 * wrapping to the first.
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
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.NetworkUtils;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.uitl.render2.StringPair;
import com.welretra.zaoban.uitl.u.render.ImageDownloadTask;
import com.welretra.zaoban.widget.PosterElementView;
import com.welretra.zaoban.widget.ZBViewPager;
import com.welretra.zaoban.widget.LoadingDialogManager;
import com.welretra.zaoban.widget.ViewPagerAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;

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

/**
 * 一键成稿，加载各模版显示
 * 素材传递进来，结束编辑后，将模板的UI组件生产为图片
 */
public class CreatePosterTemplActivity extends TransStatusBarActivity {

    /**
     * viewpager shows one page per record. rlNetError is shown when there is no network, when a
     * request fails or when loadFailed runs. lldot holds the indicator dots, which are rebuilt on
     * every load.
     */
    ZBViewPager viewpager;
    RelativeLayout rlNetError;
    LinearLayout lldot;

    /**
     * Used only when a replace count is nonzero, and read by page position. imgBgList gets one
     * cached background path per record that has a template element. srcList gets one list per
     * such record, with a path per object and "" for non-image or empty ones.
     */
    private List<String> imgBgList;
    private List<List<String>> srcList;
    private File imgFile;
    private String txt;
    private Map<String, String> fontMap;

    /**
     * Page requested from queryOnekeyTemplate, starting at 1; rl_change advances it and wraps it
     * back to 1 past totalPages.
     */
    private int pageNumber = 1;
    private int total;
    /**
     * Derived from total with a page size of 5 by ceiling division. It keeps its previous value
     * when the response total is empty or not positive.
     */
    private int totalPages;
    /**
     * Defaults to true when the extra is absent; it is passed to every PosterElementView and on to
     * PosterPublishActivity.
     */
    private boolean hasCode = true;
    private String uploadedFileId;
    private int replacePicNumb;

    /**
     * type and both replace counts default to -1 when their extras are absent, which stops
     * initViews from loading. Both counts at 0 select preview mode in the response handler and in
     * the adapter.
     */
    private int type;
    private String themeId; //模板主题
    private int replaceTextNumb;//文字数

    /**
     * Filled only in preview mode: one cached file path per record that has a templateDate, or ""
     * when that record has no picture URL. The adapter reads it by page position.
     */
    private List<String> picPaths;
    private int pageCount;

    /**
     * Static, so every instance of this activity shares the same five worker threads; at most five
     * image downloads run at once and later ones wait in the pool's queue.
     */
    public static ExecutorService threadPool = Executors.newFixedThreadPool(5);
    /**
     * Rebuilt for each response. Each StringPair holds the absolute URL and the cache path, and is
     * added only when that path does not exist yet, so cached images are not fetched again.
     */
    private List<StringPair> downloadTasks;

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage runs there and may touch views. Message what 1 carries the records list of one
     * response; any other value is ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                List<PBRecordsBean> broductionRecords = (List<PBRecordsBean>) msg.obj;
                //下载完成后的回调接口
                PosterPagerAdapter viewPagerAdapter = new PosterPagerAdapter(activity, fontMap, broductionRecords);
                // The indicator is rebuilt with one dot per record and attached before the new
                // adapter is set. The loading dialog shown by loadTemplates is dismissed only
                // after both are in place.
                viewpager.setOnPageChangeListener(new PageIndicatorListener(CreatePosterTemplActivity.this, lldot, broductionRecords.size()));
                viewpager.setAdapter(viewPagerAdapter);
                pageCount = broductionRecords.size();
                LoadingDialogManager.getInstance().dismiss();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.create_poster_templ_layout;
    }


    /**
     * @param type            使用模板类型帅选
     * @param replaceTextNumb 文字数
     */
    public static Intent createIntent(Context context, String themeId, int type, int replaceTextNumb, int replacePicNumb,
                                      String txt, File imgFile, Map<String, String> fontmap, boolean hasCode) {
        // Only these eight extras are set. srcList, imgBgList and templateName, which initViews
        // also reads, are not set here, so a launch through this intent starts with those lists
        // null and builds them from the response. The cast to Serializable throws
        // ClassCastException if the map passed in is not serializable.
        Intent mIntent = new Intent(context, CreatePosterTemplActivity.class);
        mIntent.putExtra("themeId", themeId);
        mIntent.putExtra("type", type);
        mIntent.putExtra("replaceTextNumb", replaceTextNumb);
        mIntent.putExtra("replacePicNumb", replacePicNumb);
        mIntent.putExtra("txt", txt);
        mIntent.putExtra("imgFile", imgFile);
        mIntent.putExtra("fontmap", (Serializable) fontmap);
        mIntent.putExtra("hasCode", hasCode);
        return mIntent;
    }

    /**
     * Starts the activity with the intent built by createIntent.
     */
    public static void start(Context context, String themeId, int type, int replaceTextNumb, int replacePicNumb,
                              String txt, File imgFile, Map<String, String> fontmap, boolean hasCode) {
        context.startActivity(createIntent(context, themeId, type, replaceTextNumb, replacePicNumb,
                txt, imgFile, fontmap, hasCode));
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        // srcList and imgBgList are read from the intent here, but the element-mode branch of
        // every response clears and replaces them.
        if (getIntent() != null) {
            themeId = getIntent().getStringExtra("themeId");
            getIntent().getStringExtra("templateName");
            type = getIntent().getIntExtra("type", -1);
            replaceTextNumb = getIntent().getIntExtra("replaceTextNumb", -1);
            replacePicNumb = getIntent().getIntExtra("replacePicNumb", -1);
            txt = getIntent().getStringExtra("txt");
            imgFile = (File) getIntent().getSerializableExtra("imgFile");
            srcList = (List<List<String>>) getIntent().getSerializableExtra("srcList");
            imgBgList = (List<String>) getIntent().getSerializableExtra("imgBgList");
            hasCode = getIntent().getBooleanExtra("hasCode", true);
            fontMap = (Map<String, String>) getIntent().getSerializableExtra("fontmap");
        }
        // Loading starts only when type is at least 1 and both counts are non-negative. With the
        // -1 defaults from a bare intent, nothing is requested and no dialog appears.
        if (type >= 1 && replacePicNumb >= 0 && replaceTextNumb >= 0) {
            pageNumber = 1;
            loadTemplates(pageNumber, themeId, type, replaceTextNumb, replacePicNumb, fontMap);
        }
    }

    /**
     * Shows the loading dialog unless it is already up, sets the error view from current
     * connectivity, then requests one page of templates. The request runs on the io scheduler and
     * its result arrives on the main thread. The parameters shadow the same-named fields, and
     * rl_change passes the fields back in.
     */
    private void loadTemplates(int pageNumber, String themeId, int type, int replaceTextNumb, int replacePicNumb, Map<String, String> fontMap) {
        //加载模板
        if (!LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().show(activity);
        }

        // The request is still sent when offline; this only toggles rlNetError, and onError shows
        // it again if the call fails.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            rlNetError.setVisibility(View.VISIBLE);
        } else {
            rlNetError.setVisibility(View.GONE);
        }
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("themeId", themeId);
        params.put("type", type);
        params.put("replaceTextNumb", replaceTextNumb);
        params.put("replacePicNumb", replacePicNumb);
        params.put("pageNumber", pageNumber);
        // The page size of 5 must match the 5 used when totalPages is computed from total.
        params.put("pageSize", 5);
        ZbApiClient.getApi()
                .queryOnekeyTemplate(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<QueryOnekeyTemplateBean>(this, false) {
                    @Override
                    public void onNext(QueryOnekeyTemplateBean mQueryTemplateBean) {
                        // Only return code "1000" proceeds. Any other code dismisses the dialog
                        // and shows a toast.
                        if ("1000".equals(mQueryTemplateBean.getReturnCode())) {
                            if (downloadTasks != null && downloadTasks.size() > 0) {
                                downloadTasks.clear();
                            }
                            // A fresh list for each response, so tasks from an earlier page are
                            // never submitted again.
                            downloadTasks = new ArrayList<>();
                            if (mQueryTemplateBean == null) {
                                return;
                            }
                            final List<PBRecordsBean> records = mQueryTemplateBean.getRecords();
                            // An empty page dismisses the dialog and returns without touching the
                            // adapter, so the templates already on screen stay.
                            if (records == null || records.size() <= 0) {
                                LoadingDialogManager.getInstance().dismiss();
                                return;
                            }
                            // Both counts at 0 is preview mode: each record's rendered template
                            // picture is shown as is. Otherwise the background and element images
                            // are cached, so PosterElementView can lay them out with the user's
                            // text and image.
                            if (replacePicNumb == 0 && replaceTextNumb == 0) {
                                if (picPaths != null && picPaths.size() > 0) {
                                    picPaths.clear();
                                }
                                if (!StringUtils.isEmptyOrNull(mQueryTemplateBean.getTotal())) {
                                    total = Integer.parseInt(mQueryTemplateBean.getTotal());
                                    if (total > 0) {
                                        // Ceiling division with a page size of 5: total 12 gives
                                        // (12+4)/5 = 3 pages, total 6 gives 2, and total 5 gives
                                        // 1.
                                        totalPages = ((total + 5) - 1) / 5;
                                    }
                                }
                                picPaths = new ArrayList<>();
                                // The cache directory is created if it is missing, before any path
                                // under it is checked or downloaded to.
                                String dir_path = activity.getCacheDir().getAbsolutePath();
                                File file = new File(dir_path);
                                if (!file.exists()) {    //如果文件夹不存在
                                    file.mkdirs();         //创建文件夹
                                }
                                for (PBRecordsBean record : records) {
                                    if (record != null) {
                                        PBTemplateDateBean templateDate = record.getTemplateDate();
                                        if (templateDate != null) {
                                            String pictureUrl = templateDate.getPictureUrl();
                                            if (!StringUtils.isEmptyOrNull(pictureUrl)) {
                                                // The cache file name is everything after the last
                                                // "/". For "a/b/c.png" that is "c.png"; a URL with
                                                // no "/" gives lastIndexOf -1, so the whole string
                                                // is used. Images that share a file name map to one
                                                // cache file.
                                                String pic_path = dir_path + "/" + pictureUrl.substring(pictureUrl.lastIndexOf("/") + 1);
                                                picPaths.add(pic_path);
                                                // The local path is taken before the base is
                                                // prefixed, so relative and absolute forms of one
                                                // file share a cache entry. Any URL without "http"
                                                // is treated as relative to UrlConfig.httpUrl.
                                                if (!pictureUrl.contains("http")) {
                                                    pictureUrl = UrlConfig.httpUrl + pictureUrl;
                                                }
                                                if (!StringUtils.isEmptyOrNull(pic_path)) {
                                                    File imgFile = new File(pic_path);
                                                    if (!imgFile.exists()) {
                                                        downloadTasks.add(new StringPair(pictureUrl, pic_path));  //把每一个需要下载的文件封装后加入list
                                                    }
                                                }
                                            } else {
                                                // An entry is still added for a record with no
                                                // picture, so later records keep their page index.
                                                picPaths.add("");
                                            }
                                        }
                                    }
                                }
                            } else {
                                // The old lists are cleared and replaced before refilling, so
                                // every position refers to a record of this response.
                                if (srcList != null && srcList.size() > 0) {
                                    srcList.clear();
                                }
                                if (imgBgList != null && imgBgList.size() > 0) {
                                    imgBgList.clear();
                                }
                                if (!StringUtils.isEmptyOrNull(mQueryTemplateBean.getTotal())) {
                                    total = Integer.parseInt(mQueryTemplateBean.getTotal());
                                    if (total > 0) {
                                        totalPages = ((total + 5) - 1) / 5;
                                    }
                                }
                                srcList = new ArrayList<>();
                                imgBgList = new ArrayList<>();
                                // Each non-null record with a templateElement adds exactly one
                                // entry to imgBgList and one list to srcList, whichever branch
                                // below it takes.
                                for (PBRecordsBean record : records) {
                                    if (record != null) {
                                        PBTemplateElementBean templateElement = record.getTemplateElement();
                                        if (templateElement != null) {
                                            //背景图
                                            List<Map<String, String>> bgList = (List<Map<String, String>>) templateElement.getBgList();
                                            if (bgList != null && bgList.size() > 0) {
                                                String dir_path = activity.getCacheDir().getAbsolutePath();
                                                File file = new File(dir_path);
                                                if (!file.exists()) {    //如果文件夹不存在
                                                    file.mkdirs();         //创建文件夹
                                                }
                                                // Only the first background map is used, read under
                                                // the key "zb_backgroundImgUrl".
                                                String zb_backgroundImgUrl = bgList.get(0).get("zb_backgroundImgUrl");
                                                if (!StringUtils.isEmptyOrNull(zb_backgroundImgUrl)) {
                                                    String pic_path = dir_path + "/" + zb_backgroundImgUrl.substring(zb_backgroundImgUrl.lastIndexOf("/") + 1);
                                                    imgBgList.add(pic_path);
                                                    if (!zb_backgroundImgUrl.contains("http")) {
                                                        zb_backgroundImgUrl = UrlConfig.httpUrl + zb_backgroundImgUrl;
                                                    }
                                                    File imgFile = new File(pic_path);
                                                    if (!imgFile.exists()) {
                                                        downloadTasks.add(new StringPair(zb_backgroundImgUrl, pic_path));  //把每一个需要下载的文件封装后加入list
                                                    }
                                                } else {
                                                    imgBgList.add("");
                                                }
                                            } else {
                                                imgBgList.add("");
                                            }
                                            //元素图
                                            List<String> srcloadlist = new ArrayList<>();
                                            if (templateElement.getObjects() != null) {
                                                List<PBObjectsBean> objects = templateElement.getObjects();
                                                for (PBObjectsBean object : objects) {
                                                    if (object != null) {
                                                        String dir_path = activity.getCacheDir().getAbsolutePath();
                                                        File file = new File(dir_path);
                                                        if (!file.exists()) {    //如果文件夹不存在
                                                            file.mkdirs();         //创建文件夹
                                                        }
                                                        // Non-image objects still get a "" slot, so slot k
                                                        // of srcloadlist belongs to the k-th non-null
                                                        // object. Only objects of type "image" are
                                                        // downloaded.
                                                        String type = object.getType();
                                                        if (!type.equals("image")) {
                                                            srcloadlist.add("");
                                                            continue;
                                                        }
                                                        String src = object.getSrc();
                                                        if (!StringUtils.isEmptyOrNull(src)) {
                                                            String pic_path = dir_path + "/" + src.substring(src.lastIndexOf("/") + 1);
                                                            srcloadlist.add(pic_path);
                                                            if (!src.contains("http")) {
                                                                src = UrlConfig.httpUrl + src;
                                                            }
                                                            if (!StringUtils.isEmptyOrNull(pic_path)) {
                                                                File imgFile = new File(pic_path);
                                                                if (!imgFile.exists()) {
                                                                    downloadTasks.add(new StringPair(src, pic_path));  //把每一个需要下载的文件封装后加入list
                                                                }
                                                            }
                                                        } else {
                                                            srcloadlist.add("");
                                                        }
                                                    }
                                                }
                                            }
                                            srcList.add(srcloadlist);
                                        }
                                    }
                                }
                            }
                            // When every image is already cached, the records go straight to
                            // handler as message 1, with no thread-pool work.
                            if (downloadTasks == null || downloadTasks.size() <= 0) {//无下载的任务，直接刷新页面展示
                                System.out.println("fucture : mHandler2");
                                Message message = handler.obtainMessage();
                                message.obj = records;
                                message.what = 1;
                                handler.sendMessage(message);
                            } else {    //有下载的任务，就把需要下载的放入线程池
                                int size = downloadTasks.size();
                                List<Future<Integer>> futureList = new ArrayList<Future<Integer>>();
                                // Each task gets its index i and its StringPair, and the futures
                                // are collected in downloadTasks order. whenAllDone then receives
                                // the futures together with handler, records and loadFailed.
                                for (int i = 0; i < size; i++) {    //将序号 i 当作参数，传递进入线程池，进行任务区分
                                    ImageDownloadTask task = new ImageDownloadTask(i, downloadTasks.get(i));  //一个封装好的下载文件
                                    futureList.add(threadPool.submit(task)); //拿到每个文件的下载结果
                                }
                                //等待全部下载完成后调用接口
                                ImageDownloadTask.whenAllDone(futureList, handler, records, loadFailed);
                            }
                        } else {
                            LoadingDialogManager.getInstance().dismiss();
                            showToast("查询暂无数据,请稍后重试~");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber handles the error first. Then the dialog is
                        // dismissed and the error view shown, and any pages already loaded stay in
                        // place.
                        super.onError(e);
                        LoadingDialogManager.getInstance().dismiss();
                        rlNetError.setVisibility(View.VISIBLE);
                    }
                });
    }

    /** A failed download or wait: the dialog goes and the error view shows. */
    private final Runnable loadFailed = new Runnable() {
        // Handed to ImageDownloadTask.whenAllDone by loadTemplates. It changes views, so it must
        // run on the main thread.
        @Override
        public void run() {
            LoadingDialogManager.getInstance().dismiss();
            rlNetError.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // onPause and onResume send the page end and page start to StatService under the same page
        // label, so time on this screen is recorded between the two calls.
        StatService.onPageEnd(this, "一键海报生成页面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "一键海报生成页面");
    }

    /**
     * Builds one page per record. It keeps its own records and fontMap, but reads picPaths,
     * srcList, imgBgList, imgFile, txt, hasCode and the replace counts from the activity as each
     * page is created, so those must already hold the current response.
     */
    class PosterPagerAdapter extends ViewPagerAdapter {
        private Context context;
        private List<PBRecordsBean> records;
        private Map<String, String> fontMap;

        public PosterPagerAdapter(Context context, Map<String, String> fontMap, List<PBRecordsBean> records) {
            this.fontMap = fontMap;
            this.context = context;
            this.records = records;
            // An empty list only shows the no-more-data toast; the adapter is still created, and
            // getCount returns 0.
            if (records == null || records.size() == 0) {
                showToast("没有更多数据了，换分类试试吧~");
            }
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = View.inflate(context, R.layout.create_poster_item_layout, null);
            RelativeLayout rl_banner = v.findViewById(R.id.rl_banner);
            PBRecordsBean record = records.get(position);
            final PBTemplateDateBean templateDate = record.getTemplateDate();
            final PosterElementView posterView = v.findViewById(R.id.eleimgView);
            RelativeLayout rl_edit = v.findViewById(R.id.rl_edit);
            RelativeLayout rl_this = v.findViewById(R.id.rl_this);
            RelativeLayout rl_change = v.findViewById(R.id.rl_change);
            // Preview mode gives the view the cached picture for this position and "" as
            // background. Element mode first sets fonts, per-object image paths, the user's image
            // file and text, then gives "" as the picture and the cached background.
            if (replacePicNumb == 0 && replaceTextNumb == 0) {//直接加载背景图
                posterView.setHasCode(hasCode);
                posterView.setPrewViewPic(true);
                // The list must be non-empty, so a position is looked up only after a preview-mode
                // response has filled picPaths.
                if (picPaths != null && picPaths.size() > 0) {
                    posterView.loadRecord(record, "", picPaths.get(position));
                }
            } else {//重新加载布局
                posterView.setPrewViewPic(false);
                if (fontMap != null) {
                    posterView.setFontMap(fontMap);
                }
                if (srcList != null && srcList.size() > 0) {
                    posterView.setSrcImgList(srcList.get(position));
                }
                //自己选择的文字/图片,背景需要从模板定义里面读取
                if (imgFile != null && imgFile.exists()) {
                    posterView.setFilepath(imgFile.getAbsolutePath());
                }
                posterView.setTxt(txt);
                posterView.setHasCode(hasCode);
                if (imgBgList != null && imgBgList.size() > 0) {
                    posterView.loadRecord(record, imgBgList.get(position), "");
                }
            }

            //编辑按钮处理,跳转到编辑模板界面
            rl_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the edit event and opens WebJsViewActivity on the h5 editor URL for
                    // this template. The URL carries the stored "anothertoken", and the template
                    // element is passed as an extra; rl_banner below does the same.
                    Map<String, String> map = new HashMap<>();
                    StatService.onEvent(context, "launch_0006", "去编辑", 1, map);
                    String templateDateId = templateDate.getId();
                    String httpUrl = UrlConfig.h5BaseUrl + "/editPic/edit?token=" + SpUtils.getString(context, "anothertoken") + "&from=2&templateId=" + templateDateId + "&fromPage=clientQuickMake";
                    PBTemplateElementBean templateElement = record.getTemplateElement();
                    Intent intent = new Intent(context, WebJsViewActivity.class);
                    intent.putExtra("url", httpUrl);
                    intent.putExtra("type", "1");
                    intent.putExtra("element", templateElement);
                    startActivity(intent);
                }
            });
            rl_this.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays up through capture, upload and createWork. saveViewAsImage,
                    // the upload response handlers and createWork dismiss it on their failure and
                    // response paths.
                    LoadingDialogManager.getInstance().show(CreatePosterTemplActivity.this);
                    Map<String, String> map = new HashMap<>();
                    StatService.onEvent(context, "launch_0005", "就这张", 1, map);
                    saveViewAsImage(posterView, templateDate.getId(), templateDate.getName(), templateDate.getWidth(), templateDate.getHeight(), templateDate.getHasPsd());
                }
            });
            rl_change.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // With totalPages 3, page 3 becomes 4, which wraps to 1. With totalPages of 1
                    // or less, only a toast is shown, but pageNumber has already been incremented.
                    pageNumber += 1;
                    if (totalPages > 1) {
                        if (pageNumber > totalPages) {
                            pageNumber = 1;
                        }
                        // The activity's fontMap is named explicitly because the adapter has its
                        // own field with the same name.
                        loadTemplates(pageNumber, themeId, type, replaceTextNumb, replacePicNumb, CreatePosterTemplActivity.this.fontMap);
                    } else {
                        showToast("没有更多数据了，换分类试试吧~");
                    }
                }
            });
            rl_banner.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    Map<String, String> map = new HashMap<>();
                    StatService.onEvent(context, "launch_0006", "去编辑", 1, map);
                    String templateDateId = templateDate.getId();
                    String httpUrl = UrlConfig.h5BaseUrl + "/editPic/edit?token=" + SpUtils.getString(context, "anothertoken") + "&from=2&templateId=" + templateDateId + "&fromPage=clientQuickMake";
                    PBTemplateElementBean templateElement = record.getTemplateElement();
                    Intent intent = new Intent(context, WebJsViewActivity.class);
                    intent.putExtra("url", httpUrl);
                    intent.putExtra("type", "1");
                    intent.putExtra("element", templateElement);
                    startActivity(intent);
                }
            });
            // The inflated view itself is the page key: isViewFromObject compares it by identity,
            // and destroyItem removes it.
            container.addView(v);
            return v;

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
     * Draws dotCount dots into the given layout with the first one selected, then recolours them
     * as pages change. Each construction clears the layout first, so only the latest listener's
     * dots remain.
     */
    class PageIndicatorListener implements ZBViewPager.ZBPageChangeListener {
        private int dotCount;
        private int selectedDot = R.drawable.shape_circle_style03;
        private int unselectedDot = R.drawable.shape_circle_style04;
        private List<ImageView> dotViews = new ArrayList<>();

        public PageIndicatorListener(Context context, LinearLayout pageIndicatorLayout, int dotCount) {
            this.dotCount = dotCount;
            pageIndicatorLayout.removeAllViews();
            dotViews.clear();
            for (int i = 0; i < dotCount; i++) {
                ImageView dot = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Margins of dp_10 on each side and a dp_14 square size come from dimension
                // resources, converted to pixels.
                layoutParams.rightMargin = layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
                layoutParams.width = layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_14);
                if (i == 0) {
                    dot.setBackgroundResource(selectedDot);
                } else {
                    dot.setBackgroundResource(unselectedDot);
                }
                pageIndicatorLayout.addView(dot, layoutParams);
                dotViews.add(dot);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < dotCount; i++) {
                // position % dotCount maps positions past the last dot back onto a dot: position 7
                // with 5 dots selects dot 2. With 0 dots the loop body never runs, so the modulo
                // is never evaluated.
                if (position % dotCount == i) {
                    dotViews.get(i).setBackgroundResource(selectedDot);
                } else {
                    dotViews.get(i).setBackgroundResource(unselectedDot);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    //将模板视图保存为图片，再上传到服务器
    private void saveViewAsImage(PosterElementView view, final String id, final String name, final String width, final String height, final String hasPsd) {
        // Captures the view and writes it as a lossless PNG in the external cache folder "zbimg",
        // named with the current milliseconds. imgShare stays null when storage is not mounted or
        // writing fails; uploadImage then shows a toast instead of uploading.
        Bitmap bmp;
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        bmp = captureView(view);
        String imgShare = null;
        try {

            // Writing needs mounted external storage. Otherwise the exception is thrown here only
            // to reach the shared catch, which logs it and dismisses the dialog.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(activity.getExternalCacheDir(), "zbimg");
                if (!dir.exists()) {
                    dir.mkdir();
                }
                File file = new File(dir, Calendar.getInstance().getTimeInMillis() + ".png");
                FileOutputStream fos = new FileOutputStream(file);
                imgShare = file.getAbsolutePath();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } else {
                LoadingDialogManager.getInstance().dismiss();
                throw new Exception("创建文件失败!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialogManager.getInstance().dismiss();
        }
        // captureView called layout on the view at 0,0 with its own size. Requesting layout and
        // redrawing afterwards lets the parent place it again.
        view.destroyDrawingCache();
        view.requestLayout();
        view.invalidate();
        //产生图片，上传到分享，发送图片地址，显示展示的图片
        uploadImage(imgShare, id, name, width, height, hasPsd);
    }

    /**
     * Uploads the PNG as the multipart fields fileData and filename. A missing file, including a
     * null imgShare, stops here with a toast before any request is made.
     */
    private void uploadImage(String imgShare, String id, final String name, final String width, final String height, final String hasPsd) {
        final String templateid = id;
        final File file = imgShare == null ? null : new File(imgShare);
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
        ZbApiClient.getApi()
                .uploadFile(params.createFileRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<UpLoadFileBean>(CreatePosterTemplActivity.this, true) {
                    @Override
                    public void onNext(UpLoadFileBean mUpLoadFileBean) {
                        // Only return code "1000" with a non-empty file id continues to
                        // createWork. Every other outcome just dismisses the dialog.
                        if ("1000".equals(mUpLoadFileBean.getReturnCode())) {
                            if (!StringUtils.isEmptyOrNull(mUpLoadFileBean.getDataInfo().getFileId())) {
                                // The file id is also kept in the uploadedFileId field; after the
                                // prefixing below, the field holds the absolute URL.
                                uploadedFileId = mUpLoadFileBean.getDataInfo().getFileId();
                                //生成作品的时候上传{url,previewUrl}
                                if (!StringUtils.isEmptyOrNull(uploadedFileId)) {
                                    // A relative file id is made absolute with httpUrl. The same
                                    // value is then sent as both url and previewUrl.
                                    if (!uploadedFileId.contains("http")) {
                                        uploadedFileId = UrlConfig.httpUrl + uploadedFileId;
                                    }
                                }
                                createWork(name, templateid, uploadedFileId, uploadedFileId, width, height, imgShare, hasPsd);
                            } else {
                                LoadingDialogManager.getInstance().dismiss();
                            }
                        } else {
                            LoadingDialogManager.getInstance().dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.print("TAG", "api-upLoadFile: e=" + e.toString());
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
    }

    /**
     * Registers the uploaded image as a work for the template, with its width and height. hasPsd
     * and imgShare are not sent to the server but are carried to PosterPublishActivity.
     */
    private void createWork(String name, String templateid, String url, String previewUrl, String width, String height, String imgShare, String hasPsd) {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("templateId", templateid);
        params.put("url", url);
        params.put("previewUrl", previewUrl);
        params.put("width", width);
        params.put("height", height);
        ZbApiClient.getApi()
                .oneTouchGenerate(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<OneTouchGenerateBean>(CreatePosterTemplActivity.this, true) {
                    @Override
                    public void onNext(OneTouchGenerateBean mOneTouchGenerateBean) {
                        // The dialog is dismissed for every response before any check, so the
                        // early returns below leave no dialog open.
                        LoadingDialogManager.getInstance().dismiss();
                        if (mOneTouchGenerateBean == null) {
                            return;
                        }
                        if (mOneTouchGenerateBean.getReturnCode() != null) {
                            if ("1000".equals(mOneTouchGenerateBean.getReturnCode())) {
                                //生成作品成功，跳转到作品发布页
                                String worksId = mOneTouchGenerateBean.getDataInfo().getWorksId();
                                // Opening the publish page needs both a non-empty template name
                                // and the returned worksId. Otherwise the screen stays as it is,
                                // with no message.
                                if (!StringUtils.isEmptyOrNull(name) && !StringUtils.isEmptyOrNull(worksId)) {
                                    Intent intent = new Intent(CreatePosterTemplActivity.this, PosterPublishActivity.class);
                                    intent.putExtra("imgShare", imgShare);
                                    intent.putExtra("hasCode", hasCode);
                                    intent.putExtra("worksId", worksId);
                                    intent.putExtra("templateId", templateid);
                                    intent.putExtra("hasPsd", hasPsd);
                                    intent.putExtra("name", name);
                                    startActivity(intent);
                                }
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
     * Draws the whole view at its current size into an ARGB_8888 bitmap, then crops the template
     * rectangle given by getTempL, getTempT, getTemplW and getTemplH. The view must already be
     * measured: Bitmap.createBitmap rejects a zero width or height, and the crop must fit inside w
     * by h.
     */
    private static Bitmap captureView(PosterElementView view) {
        int w = view.getWidth();
        int h = view.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        view.layout(0, 0, w, h);
        view.draw(c);
        Bitmap newBmp = Bitmap.createBitmap(bmp, view.getTempL(), view.getTempT(), view.getTemplW(), view.getTemplH());
        // The full bitmap is recycled only when the crop is a different object, because
        // Bitmap.createBitmap can return the source itself when the crop covers it unchanged.
        if (bmp != null && !bmp.equals(newBmp) && !bmp.isRecycled()) {
            bmp.recycle();
        }
        return newBmp;
    }

    /**
     * Back finishes this screen. tv_lauch posts "event_home" on the default EventBus, then starts
     * HomeAct with FLAG_ACTIVITY_CLEAR_TOP, which closes activities above an existing HomeAct in
     * the task.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgback://返回
                finish();
                break;
            case R.id.tv_lauch://去启航
                EventBus.getDefault().post("event_home");
                Intent intent = new Intent(this, HomeAct.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
