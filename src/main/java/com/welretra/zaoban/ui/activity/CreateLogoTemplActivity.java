/*
 * Fetches one-key logo templates for a theme five at a time, caches their images in the app cache
 * directory, and shows them in a pager with a dot indicator. initViews reads the launch extras and
 * calls loadPage. Its response handler fills picPaths in preview mode (both replace counts zero)
 * or imgBgList and srcList otherwise, queues files not yet cached as downloadTasks, and ends with
 * a what-1 message whose handler builds a RecordPagerAdapter. Picking a page captures its
 * LogoElementView to a PNG; uploadImage and then createWork send it, and createWork opens
 * LogoPublishActivity. The adapter reads the cached path lists by page position, and the shared
 * loading dialog is shown at load or pick and dismissed on each ending path.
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

import butterknife.OnClick;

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
import com.welretra.zaoban.widget.LoadingDialogManager;
import com.welretra.zaoban.widget.LogoElementView;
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
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;

public class CreateLogoTemplActivity extends TransStatusBarActivity {
    /**
     * Static pool of five threads, shared by every instance of this activity, on which loadPage
     * submits one ImageDownloadTask per missing cache file.
     */
    public static ExecutorService threadPool = Executors.newFixedThreadPool(5);
    /**
     * Pager, dot container and network error layout; loadPage, the handler and loadFailed change
     * them, so they must be set before initViews runs.
     */
    ZBViewPager viewpager;
    LinearLayout lldot;
    RelativeLayout rlNetError;
    private String themeId;
    /**
     * Read with a default of -1, so a missing extra fails the initViews guard and no page is
     * loaded.
     */
    private int type;
    /**
     * When this and replacePicNumber are both zero, the activity runs in preview mode (one picture
     * per template); otherwise it runs in element mode (background plus image objects).
     */
    private int replaceTextNumber;
    private int replacePicNumber;
    private String text;
    private File imgFile;//前置界面传过来的文件
    /**
     * One-based page sent to the server; the change button advances it and wraps it to 1 once it
     * passes pageCount.
     */
    private int pageNumber = 1;

    /**
     * Ceiling of total over the page size of 5, e.g. total 12 gives (12 + 4) / 5 = 3; it is only
     * updated when total is above zero, so otherwise the previous value stays.
     */
    private int pageCount;
    private int total;
    /**
     * Element mode only: one inner list per record with a template element, holding the cache path
     * of each image object, or "" for a non-image object or an empty src.
     */
    private List<List<String>> srcList;
    /**
     * Element mode only: per record with a template element, the cache path of its first
     * background image or "" when there is none.
     */
    private List<String> imgBgList;
    /**
     * Preview mode only: per record with template data, the cache path of its picture or "" when
     * the URL is empty.
     */
    private List<String> picPaths;
    private int itemCount;
    /**
     * URL and cache-path pairs for files not yet on disk; it is rebuilt on each successful
     * response and read by index when tasks are submitted.
     */
    private List<StringPair> downloadTasks;

    /**
     * Defaults to true when the extra is absent; passed to each LogoElementView and on to
     * LogoPublishActivity.
     */
    private boolean hasCode = true;

    /**
     * File id from the upload response, prefixed with UrlConfig.httpUrl when it lacks "http"; used
     * as both url and previewUrl in createWork.
     */
    private String uploadedFileId;
    /**
     * Built with the no-argument constructor during activity creation, so it runs on the main
     * thread's looper; this is what lets a background download waiter post results that touch
     * views.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled; its obj is the record list from the response, sent either
            // straight from onNext or after all downloads finish.
            if (msg.what == 1) {
                List<PBRecordsBean> list = (List<PBRecordsBean>) msg.obj;
                RecordPagerAdapter adapter = new RecordPagerAdapter(activity, fontMap, list);
                // Each load rebuilds the dots to match the new record count, then replaces the
                // adapter, so the pager restarts at the first template of the new page.
                viewpager.setOnPageChangeListener(new DotIndicatorListener(CreateLogoTemplActivity.this, lldot, list.size()));
                viewpager.setAdapter(adapter);
                itemCount = list.size();
                // On the success path the dialog shown in loadPage is only dismissed here, after
                // the pages are in place.
                LoadingDialogManager.getInstance().dismiss();
            }
        }
    };
    /**
     * Font map from the "fontmap" extra; handed to every adapter and used only in element mode.
     */
    private Map<String, String> fontMap;

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the same named statistics page that onResume starts; the two names must match for
        // the time to pair up.
        StatService.onPageEnd(this, "一键logo生成页面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "一键logo生成页面");
    }

    @Override
    public void initData() {

    }

    /**
     * Back closes this screen; the launch button returns home.
     */
    @OnClick({R.id.imgback, R.id.tv_lauch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgback:
                finish();
                break;
            case R.id.tv_lauch:
                // The "event_home" event is posted before HomeAct starts; CLEAR_TOP brings an
                // existing HomeAct forward and clears the activities above it.
                EventBus.getDefault().post("event_home");
                Intent tent = new Intent(this, HomeAct.class);
                tent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(tent);
                break;
            default:
                break;
        }
    }

    /**
     * Keys here must match those read in initViews. The fontMap cast throws ClassCastException
     * unless the map passed is Serializable. initViews also reads templateName, srcList and
     * imgBgList, which this builder does not set, so they arrive null with this intent.
     */
    public static Intent createIntent(Context context, String themeId, int type, int replaceTextNumber, int replacePicNumber, String txt, File imgFile, Map<String, String> fontMap, boolean hasCode) {
        Intent intent = new Intent(context, CreateLogoTemplActivity.class);
        intent.putExtra("themeId", themeId);
        intent.putExtra("type", type);
        intent.putExtra("replaceTextNumb", replaceTextNumber);
        intent.putExtra("replacePicNumb", replacePicNumber);
        intent.putExtra("txt", txt);
        intent.putExtra("imgFile", imgFile);
        intent.putExtra("fontmap", (Serializable) fontMap);
        intent.putExtra("hasCode", hasCode);
        return intent;
    }


    public static void start(Context context, String themeId, int type, int replaceTextNumber, int replacePicNumber, String txt, File imgFile, Map<String, String> fontMap, boolean hasCode) {
        // Starts from the given context using the same extras as createIntent.
        context.startActivity(createIntent(context, themeId, type, replaceTextNumber, replacePicNumber, txt, imgFile, fontMap, hasCode));
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            themeId = getIntent().getStringExtra("themeId");
            String templateName = getIntent().getStringExtra("templateName");
            type = getIntent().getIntExtra("type", -1);
            replaceTextNumber = getIntent().getIntExtra("replaceTextNumb", -1);
            replacePicNumber = getIntent().getIntExtra("replacePicNumb", -1);
            text = getIntent().getStringExtra("txt");
            imgFile = (File) getIntent().getSerializableExtra("imgFile");
            srcList = (List<List<String>>) getIntent().getSerializableExtra("srcList");
            imgBgList = (List<String>) getIntent().getSerializableExtra("imgBgList");
            hasCode = getIntent().getBooleanExtra("hasCode", true);
            fontMap = (Map<String, String>) getIntent().getSerializableExtra("fontmap");
        }
        // Loading starts only with a type of 1 or more and both replace counts present and
        // non-negative; otherwise the pager stays empty.
        if (type >= 1 && replacePicNumber >= 0 && replaceTextNumber >= 0) {
            pageNumber = 1;
            loadPage(pageNumber, themeId, type, replaceTextNumber, replacePicNumber, fontMap);
        }
    }

    /**
     * Shows the loading dialog, queries one page of templates, and turns the records into cache
     * paths plus download tasks before handing them to the handler. Every ending path dismisses
     * the dialog: handler, loadFailed, empty records, a non-1000 code or onError.
     */
    private void loadPage(int pageNumber, String themeId, int type, int replaceTextNumber, int replacePicNumber, Map<String, String> fontMap) {
        if (!LoadingDialogManager.getInstance().isShowing()) {
            // When no dialog is showing, it is shown here on the calling (main) thread. The
            // isShowing check keeps repeated loads from showing it again.
            LoadingDialogManager.getInstance().show(activity);
        }
        // The error view is only toggled here; the request is still sent, and onError shows the
        // view again if it fails.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            rlNetError.setVisibility(View.VISIBLE);
        } else {
            rlNetError.setVisibility(View.GONE);
        }
        // pageSize 5 here must match the pSize used to derive pageCount from total.
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("themeId", themeId);
        params.put("type", type);
        params.put("replaceTextNumb", replaceTextNumber);
        params.put("replacePicNumb", replacePicNumber);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 5);
        // The request runs on the IO scheduler and results come back on the main thread, so onNext
        // may touch views and fields directly.
        ZbApiClient.getApi().queryOnekeyTemplate(params.createRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<QueryOnekeyTemplateBean>(this, false) {
                    @Override
                    public void onNext(QueryOnekeyTemplateBean result) {
                        // "1000" is the success code; any other code dismisses the dialog and
                        // shows a retry toast.
                        if ("1000".equals(result.getReturnCode())) {
                            // The previous page's task list is emptied and then replaced, so no
                            // task from an earlier page is submitted again.
                            if (downloadTasks != null && downloadTasks.size() > 0) {
                                downloadTasks.clear();
                            }
                            downloadTasks = new ArrayList<>();
                            if (result == null) {
                                return;
                            }
                            List<PBRecordsBean> records = result.getRecords();
                            if (records != null && records.size() > 0) {
                                // Preview mode: each template has a single rendered picture.
                                if (replacePicNumber == 0 && replaceTextNumber == 0) {
                                    if (picPaths != null && picPaths.size() > 0) {
                                        picPaths.clear();
                                    }
                                    // The total comes as a string; a non-numeric value makes
                                    // parseInt throw NumberFormatException here.
                                    if (!StringUtils.isEmptyOrNull(result.getTotal())) {
                                        total = Integer.parseInt(result.getTotal());
                                        if (total > 0) {
                                            int pSize = 5;
                                            pageCount = (total + pSize - 1) / pSize;
                                        }
                                    }
                                    picPaths = new ArrayList<>();
                                    // All downloads go into the app cache directory, created here
                                    // if absent.
                                    String dirPath = activity.getCacheDir().getAbsolutePath();
                                    File pathFile = new File(dirPath);
                                    if (!pathFile.exists()) {
                                        pathFile.mkdirs();
                                    }
                                    for (PBRecordsBean pbRecordsBean : records) {
                                        if (pbRecordsBean != null) {
                                            PBTemplateDateBean templateDateBean = pbRecordsBean.getTemplateDate();
                                            if (templateDateBean != null) {
                                                String pictureUrl = templateDateBean.getPictureUrl();
                                                if (!StringUtils.isEmptyOrNull(pictureUrl)) {
                                                    // The cache name is the text after the last slash,
                                                    // e.g. "a/b/logo.png" becomes cacheDir +
                                                    // "/logo.png", so two URLs ending in the same name
                                                    // share one file.
                                                    String filePath = dirPath + "/"
                                                            + pictureUrl.substring(pictureUrl.lastIndexOf("/") + 1);
                                                    picPaths.add(filePath);
                                                    // A URL with no "http" anywhere in it is treated as
                                                    // relative and prefixed with the server base.
                                                    if (!pictureUrl.contains("http")) {
                                                        pictureUrl = UrlConfig.httpUrl + pictureUrl;
                                                    }
                                                    // A file already in the cache is reused as is and
                                                    // never fetched again.
                                                    if (!StringUtils.isEmptyOrNull(filePath) && !new File(filePath).exists()) {
                                                        downloadTasks.add(new StringPair(pictureUrl, filePath));
                                                    }
                                                } else {
                                                    // An empty picture URL still gets a "" entry, so the
                                                    // adapter's get(position) lines up for that record.
                                                    picPaths.add("");
                                                }
                                            }
                                        }
                                    }

                                } else {
                                    // Element mode: a background plus image objects are cached per
                                    // template.
                                    if (srcList != null && srcList.size() > 0) {
                                        srcList.clear();
                                    }
                                    if (imgBgList != null && imgBgList.size() > 0) {
                                        imgBgList.clear();
                                    }
                                    if (!StringUtils.isEmptyOrNull(result.getTotal())) {
                                        total = Integer.parseInt(result.getTotal());
                                        if (total > 0) {
                                            int pSize = 5;
                                            pageCount = (total + pSize - 1) / pSize;
                                        }
                                    }
                                    srcList = new ArrayList<>();
                                    imgBgList = new ArrayList<>();
                                    for (PBRecordsBean pbRecordsBean : records) {
                                        if (pbRecordsBean != null) {
                                            PBTemplateElementBean templateElementBean = pbRecordsBean.getTemplateElement();

                                            String srcUrl;
                                            if (templateElementBean != null) {
                                                List bgList = templateElementBean.getBgList();
                                                if (bgList != null && bgList.size() > 0) {
                                                    String dirPath = activity.getCacheDir().getAbsolutePath();
                                                    File pathFile = new File(dirPath);
                                                    if (!pathFile.exists()) {
                                                        pathFile.mkdirs();
                                                    }
                                                    // Only the first background entry is used; it is
                                                    // cast to a map and read under the
                                                    // "zb_backgroundImgUrl" key.
                                                    Map<String, String> bgStringMap = (Map<String, String>) bgList.get(0);
                                                    srcUrl = bgStringMap.get("zb_backgroundImgUrl");
                                                    if (!StringUtils.isEmptyOrNull(srcUrl)) {
                                                        String filePath = dirPath + "/"
                                                                + srcUrl.substring(srcUrl.lastIndexOf("/") + 1);
                                                        imgBgList.add(filePath);
                                                        if (!srcUrl.contains("http")) {
                                                            srcUrl = UrlConfig.httpUrl + srcUrl;
                                                        }
                                                        if (!new File(filePath).exists()) {
                                                            downloadTasks.add(new StringPair(srcUrl, filePath));
                                                        }

                                                    } else {
                                                        imgBgList.add("");
                                                    }
                                                } else {
                                                    imgBgList.add("");
                                                }
                                                // Paths are kept in object order, with "" for
                                                // non-image objects, so the view can match each path
                                                // to its object by index.
                                                List<String> objimgurls = new ArrayList<String>();
                                                if (templateElementBean.getObjects() != null) {
                                                    for (PBObjectsBean pbObjectsBean : templateElementBean.getObjects()) {
                                                        if (pbObjectsBean != null) {
                                                            String dirPath = activity.getCacheDir().getAbsolutePath();
                                                            File pathFile = new File(dirPath);
                                                            if (!pathFile.exists()) {
                                                                pathFile.mkdirs();
                                                            }
                                                            // getType is called directly, so an object with a
                                                            // null type throws here.
                                                            if (pbObjectsBean.getType().equals("image")) {
                                                                srcUrl = pbObjectsBean.getSrc();
                                                                if (!StringUtils.isEmptyOrNull(srcUrl)) {
                                                                    String filePath = dirPath + "/"
                                                                            + srcUrl.substring(srcUrl.lastIndexOf("/") + 1);
                                                                    objimgurls.add(filePath);
                                                                    if (!srcUrl.contains("http")) {
                                                                        srcUrl = UrlConfig.httpUrl + srcUrl;
                                                                    }
                                                                    if (!StringUtils.isEmptyOrNull(filePath) && !new File(filePath).exists()) {
                                                                        downloadTasks.add(new StringPair(srcUrl, filePath));
                                                                    }
                                                                } else {
                                                                    objimgurls.add("");
                                                                }
                                                            } else {
                                                                objimgurls.add("");
                                                            }
                                                        }
                                                    }
                                                }
                                                // One list is added for each record with a template
                                                // element, even when it holds no objects.
                                                srcList.add(objimgurls);
                                            }
                                        }
                                    }
                                }
                                // Every missing file is downloaded on the shared pool, and each
                                // future is waited on in turn on a separate thread. The message to
                                // the handler is posted only after all of them return. If any
                                // download throws (ExecutionException) or the wait is interrupted,
                                // the dialog is dismissed and the error view is shown.
                                if (downloadTasks != null && downloadTasks.size() > 0) {
                                    // Each task gets its index in downloadTasks along with its URL
                                    // and path pair.
                                    int listSize = downloadTasks.size();
                                    List<Future<Integer>> futures = new ArrayList<>();
                                    for (int i = 0; i < listSize; i++) {
                                        ImageDownloadTask task = new ImageDownloadTask(i, downloadTasks.get(i));
                                        futures.add(threadPool.submit(task));
                                    }
                                    ImageDownloadTask.whenAllDone(futures, handler, records, loadFailed);
                                } else {
                                    // Nothing to download: the records go to the handler at once,
                                    // through the same what-1 path as after downloads.
                                    System.out.println("fucture : mHandler2");
                                    Message message = handler.obtainMessage();
                                    message.obj = records;
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }
                            } else {
                                // No templates to show: the dialog goes.
                                LoadingDialogManager.getInstance().dismiss();
                            }
                        } else {
                            // A non-success code shows a toast and leaves the current pages
                            // unchanged.
                            LoadingDialogManager.getInstance().dismiss();
                            showToast("查询暂无数据,请稍后重试~");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request dismisses the dialog and shows the network error view,
                        // even when the network check passed.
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
     * Builds one page per record, configured for preview or element mode from the activity's
     * replace counts and the cached path lists, indexed by page position.
     */
    class RecordPagerAdapter extends ViewPagerAdapter {
        private Map<String, String> fontMap;
        private Context context;
        private List<PBRecordsBean> records;

        public RecordPagerAdapter(Context context, Map<String, String> fontMap, List<PBRecordsBean> records) {
            this.fontMap = fontMap;
            this.context = context;
            this.records = records;
            // An empty or null record list shows the no-more-data toast as soon as the adapter is
            // built.
            if (this.records == null || this.records.size() == 0) {
                showToast("没有更多数据了，换分类试试吧~");
            }
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(context, R.layout.create_logo_item_layout, null);
            RelativeLayout rl_banner = view.findViewById(R.id.rl_banner);
            PBRecordsBean pbRecordsBean = records.get(position);
            PBTemplateDateBean templateDateBean = pbRecordsBean.getTemplateDate();
            LogoElementView logoElementView = view.findViewById(R.id.eleimgView);
            RelativeLayout rlEdit = view.findViewById(R.id.rl_edit);
            RelativeLayout rlThis = view.findViewById(R.id.rl_this);
            RelativeLayout rlChange = view.findViewById(R.id.rl_change);
            // Preview mode loads only the cached picture, with an empty background argument.
            if (replacePicNumber == 0 && replaceTextNumber == 0) {
                logoElementView.setHasCode(hasCode);
                logoElementView.setPrewViewPic(true);
                if (picPaths != null && picPaths.size() > 0) {
                    logoElementView.loadResources(pbRecordsBean, "", picPaths.get(position));
                }
            } else {
                // Element mode sets fonts, object images, the user's file and text, then loads the
                // cached background.
                logoElementView.setPrewViewPic(false);
                if (fontMap != null) {
                    logoElementView.setFontMap(fontMap);
                }
                if (srcList != null && srcList.size() > 0) {
                    logoElementView.setSrcImgList(srcList.get(position));
                }

                // The file picked on the previous screen is only used when it still exists on
                // disk.
                if (imgFile != null && imgFile.exists()) {
                    logoElementView.setFilepath(imgFile.getAbsolutePath());
                }
                logoElementView.setTxt(text);
                logoElementView.setHasCode(hasCode);

                if (imgBgList != null && imgBgList.size() > 0) {
                    logoElementView.loadResources(pbRecordsBean, imgBgList.get(position), "");
                }
            }
            // Opens the web editor for this template. The URL carries the "anothertoken" value,
            // from=2, the template id and fromPage=clientQuickMake, and the template element goes
            // along as an extra. The banner click builds the same intent.
            rlEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    HashMap<String, String> ev_attr = new HashMap<String, String>();
                    StatService.onEvent(context, "launch_0006", "去编辑", 1, ev_attr);
                    String templateId = templateDateBean.getId();
                    String url = UrlConfig.h5BaseUrl + "/editPic/edit" +
                            "?token=" + SpUtils.getString(context, "anothertoken") +
                            "&from=" + "2" + "&templateId=" + templateId + "&fromPage=" + "clientQuickMake";
                    PBTemplateElementBean templateElementBean = pbRecordsBean.getTemplateElement();
                    Intent intentt = new Intent(context, WebJsViewActivity.class);
                    intentt.putExtra("url", url);
                    intentt.putExtra("type", "5");
                    intentt.putExtra("element", templateElementBean);
                    startActivity(intentt);
                }
            });

            rlThis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // The dialog shown here is dismissed by createWork's response or by any
                    // failure along the save, upload and create chain.
                    LoadingDialogManager.getInstance().show(CreateLogoTemplActivity.this);
                    HashMap<String, String> ev_attr = new HashMap<String, String>();
                    StatService.onEvent(context, "launch_0005", "就这张", 1, ev_attr);
                    saveViewAsImage(logoElementView, templateDateBean.getId(), templateDateBean.getName(), templateDateBean.getWidth(), templateDateBean.getHeight(), templateDateBean.getHasPsd());
                }
            });
            rlChange.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(android.view.View v) {
                    // The page number advances before the check, e.g. pageCount 3 and page 3
                    // becomes 4 and wraps to 1; with pageCount 0 or 1 it still advances, but
                    // nothing is loaded.
                    pageNumber++;
                    if (pageCount > 1) {
                        if (pageNumber > pageCount) {
                            pageNumber = 1;
                        }
                        loadPage(pageNumber, themeId, type, replaceTextNumber, replacePicNumber, CreateLogoTemplActivity.this.fontMap);
                    } else {
                        showToast("没有更多数据了，换分类试试吧~");
                    }
                }
            });

            rl_banner.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(android.view.View v) {
                    HashMap<String, String> ev_attr = new HashMap<String, String>();
                    StatService.onEvent(context, "launch_0006", "去编辑", 1, ev_attr);
                    String templateId = templateDateBean.getId();
                    String url = UrlConfig.h5BaseUrl + "/editPic/edit" +
                            "?token=" + SpUtils.getString(context, "anothertoken") +
                            "&from=" + "2" + "&templateId=" + templateId + "&fromPage=" + "clientQuickMake";
                    PBTemplateElementBean templateElementBean = pbRecordsBean.getTemplateElement();
                    Intent intentt = new Intent(context, WebJsViewActivity.class);
                    intentt.putExtra("url", url);
                    intentt.putExtra("type", "5");
                    intentt.putExtra("element", templateElementBean);
                    startActivity(intentt);
                }
            });

            // The inflated view itself is the page key, so isViewFromObject compares it by
            // identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Captures the current page to a bitmap, writes it as a PNG under the external cache "zbimg"
     * folder with the current millisecond count as its name, and passes the path to uploadImage.
     * The path stays null when storage is not mounted or writing fails, and uploadImage then only
     * shows a toast.
     */
    private void saveViewAsImage(LogoElementView viewImage, String templateId, String name, String width, String height, String hasPsd) {
        viewImage.setDrawingCacheEnabled(true);
        viewImage.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        viewImage.setDrawingCacheBackgroundColor(Color.WHITE);
        // The drawing cache settings above are applied to the view before capture; captureView
        // itself draws through a Canvas.
        Bitmap bitmap = captureView(viewImage);
        String filePath = null;
        try {
            // Throwing here skips the file code and lands in the catch below, which leaves
            // filePath null.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                LoadingDialogManager.getInstance().dismiss();
                throw new Exception("创建文件失败!");
            }
            File pathFile = new File(activity.getExternalCacheDir(), "zbimg");
            if (!pathFile.exists()) {
                pathFile.mkdir();
            }
            File file = new File(pathFile, Calendar.getInstance().getTimeInMillis() + ".png");
            // filePath is assigned only after the stream opens, so a failed open also leaves it
            // null.
            FileOutputStream fos = new FileOutputStream(file);
            filePath = file.getAbsolutePath();
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                // The stream is closed whether or not compress or flush throws.
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialogManager.getInstance().dismiss();
        }
        // captureView laid the view out at its own size, so the cache is dropped and a new layout
        // and draw are requested to restore it.
        viewImage.destroyDrawingCache();
        viewImage.requestLayout();
        viewImage.invalidate();
        uploadImage(filePath, templateId, name, width, height, hasPsd);
    }

    /**
     * Uploads the saved PNG and, on success, hands the returned file URL to createWork with the
     * template data passed through.
     */
    private void uploadImage(String mcurrentPhotoPath, String templateId, String name, String width, String height, String hasPsd) {
        // the image could not be saved
        if (mcurrentPhotoPath == null) {
            ToastUtils.showStyledToast("模板图片不存在了,请重新生成一下");
            return;
        }
        File file = new File(mcurrentPhotoPath);
        if (!file.exists()) {
            ToastUtils.showStyledToast("模板图片不存在了,请重新生成一下");
            return;
        }
        VpRequestParams params = new Xsbparams();
        // A failure in adding the file is only logged; the request is still built and sent.
        try {
            params.put("fileData", file);
            params.put("filename", file.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZbApiClient.getApi().uploadFile(params.createFileRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<UpLoadFileBean>(this, true) {
                    @Override
                    public void onNext(UpLoadFileBean result) {
                        if ("1000".equals(result.getReturnCode())) {
                            // The file id is prefixed with the server base when it lacks "http",
                            // then sent to createWork as both the image and the preview URL.
                            if (!StringUtils.isEmptyOrNull(result.getDataInfo().getFileId())) {
                                uploadedFileId = result.getDataInfo().getFileId();
                                if (!StringUtils.isEmptyOrNull(uploadedFileId) && !uploadedFileId.contains("http")) {
                                    uploadedFileId = UrlConfig.httpUrl + uploadedFileId;
                                }
                                createWork(name, templateId, uploadedFileId, uploadedFileId, width, height, mcurrentPhotoPath, hasPsd);
                            }
                        } else {
                            // A non-success code ends the chain and dismisses the dialog.
                            LoadingDialogManager.getInstance().dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Upload failures are logged and dismiss the dialog; no further step runs.
                        LogUtil.log("TAG", "api-upLoadFile: e=" + e.toString());
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
    }

    /**
     * Registers the uploaded image as a work for the template, then opens LogoPublishActivity with
     * the local image path as imgShare. The dialog is dismissed on any response. The publish
     * screen opens only on code 1000 with both a non-empty work name and a works id.
     */
    private void createWork(String workname, String templateId, String imgUrl, String previewUrl, String width, String height, String imgShare, String hasPsd) {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("templateId", templateId);
        params.put("url", imgUrl);
        params.put("previewUrl", previewUrl);
        params.put("width", width);
        params.put("height", height);
        ZbApiClient.getApi().oneTouchGenerate(params.createRequestBody()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<OneTouchGenerateBean>(this, true) {
                    @Override
                    public void onNext(OneTouchGenerateBean result) {
                        LoadingDialogManager.getInstance().dismiss();
                        if (result != null && result.getReturnCode() != null && "1000".equals(result.getReturnCode())) {
                            String worksId = result.getDataInfo().getWorksId();
                            if (!StringUtils.isEmptyOrNull(workname) && !StringUtils.isEmptyOrNull(worksId)) {
                                Intent intent = new Intent(CreateLogoTemplActivity.this, LogoPublishActivity.class);
                                intent.putExtra("imgShare", imgShare);
                                intent.putExtra("hasCode", hasCode);
                                intent.putExtra("worksId", worksId);
                                intent.putExtra("templateId", templateId);
                                intent.putExtra("hasPsd", hasPsd);
                                intent.putExtra("name", workname);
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
     * Draws the whole view into an ARGB_8888 bitmap of its current size, then crops out the
     * template rectangle from the view's getTempL and getTempT offsets with getTemplW and
     * getTemplH as its size. createBitmap throws IllegalArgumentException for a zero size or a
     * crop outside the bitmap.
     */
    private static Bitmap captureView(LogoElementView imgv) {
        int width = imgv.getWidth();
        int height = imgv.getHeight();

        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        // Laying the view out at its own size before drawing fixes its bounds for the capture.
        imgv.layout(0, 0, width, height);
        imgv.draw(canvas);
        bm = Bitmap.createBitmap(bm, imgv.getTempL(), imgv.getTempT(), imgv.getTemplW(), imgv.getTemplH());
        return bm;
    }

    @Override
    public int getLayoutId() {
        return R.layout.create_logo_templ_layout;
    }


    /**
     * Keeps one dot per template in the given container and marks the one matching the selected
     * page.
     */
    class DotIndicatorListener implements ZBViewPager.ZBPageChangeListener {

        private int dotCount;
        private List<ImageView> dotViews;
        // 未选中icon
        private int unselectedDotRes = R.drawable.shape_circle_style04;
        // 选中时icon
        private int selectedDotRes = R.drawable.shape_circle_style03;

        /**
         * Clears old dots from the container first, so a new page load never adds to the previous
         * set; dot 0 starts selected.
         */
        public DotIndicatorListener(Context context, LinearLayout groupDot, int count) {
            // Create image views here
            dotViews = new ArrayList<ImageView>();
            this.dotCount = count;
            groupDot.removeAllViews();
            this.dotViews.clear();
            for (int i = 0; i < count; i++) {
                ImageView dotView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Each dot has a 14dp square size and 10dp margins on both sides, read from
                // dimension resources.
                params.rightMargin = params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
                params.width = params.height = getResources().getDimensionPixelSize(R.dimen.dp_14);
                if (i == 0) {
                    dotView.setBackgroundResource(selectedDotRes);
                } else {
                    dotView.setBackgroundResource(unselectedDotRes);
                }
                groupDot.addView(dotView, params);
                this.dotViews.add(dotView);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // The position is taken modulo the dot count, e.g. 5 dots and position 7 select dot 2;
            // with zero dots the loop never runs, so no division by zero occurs.
            for (int i = 0; i < dotCount; i++) {
                if (arg0 % dotCount == i) { // 判断是否选中
                    dotViews.get(i).setBackgroundResource(selectedDotRes);
                } else {
                    dotViews.get(i).setBackgroundResource(unselectedDotRes);
                }
            }
        }
    }
}
