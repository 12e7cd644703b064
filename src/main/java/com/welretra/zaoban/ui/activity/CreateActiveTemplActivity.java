/*
 * Builds a preview of generated activity templates from the text, fonts, images and theme ids it
 * receives in its launching intent. When images are supplied, they are uploaded one after another,
 * and the page query runs only after the last upload succeeds. Otherwise the query runs at once.
 * Each page response is parsed into records, and every background and image path each record needs
 * is mapped to a cache file. Missing files are downloaded on a shared pool, and only then is the
 * record list handed to a main-thread handler that shows record 0. The "next" and "change batch"
 * buttons move currentIndex and pageNumber through the results, and the banner and source-file
 * buttons act on the record at currentIndex.
 */
package com.welretra.zaoban.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.picasso.Picasso;
import com.tpnet.dns.DnsResolver;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.ActivePageTemplateBean;
import com.welretra.zaoban.bean.ActiveRecordsBean;
import com.welretra.zaoban.bean.ActiveTemplateBean;
import com.welretra.zaoban.bean.ActiveTemplateDateBean;
import com.welretra.zaoban.bean.BgListBean;
import com.welretra.zaoban.bean.ObjectsBean;
import com.welretra.zaoban.bean.TemplateElementBean;
import com.welretra.zaoban.bean.UpLoadFileBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.listener.SimpleCallback;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.DensityUtils;
import com.welretra.zaoban.uitl.NetworkUtils;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.uitl.render2.StringPair;
import com.welretra.zaoban.uitl.u.render.ImageDownloadTask;
import com.welretra.zaoban.widget.ActiveElementView;
import com.welretra.zaoban.widget.LoadingDialogManager;
import com.welretra.zaoban.widget.PsdDialog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateActiveTemplActivity extends TransStatusBarActivity {
    NestedScrollView nestedScrollView;
    ImageView imgback;
    RelativeLayout rlPsd;
    RelativeLayout rlNext;
    RelativeLayout rlChange;
    RelativeLayout rlBanner;
    RelativeLayout rlNetError;
    ImageView imgPrewpic;
    ActiveElementView activeElementView;
    /**
     * Theme ids read from the "themeIdArr" extra and sent as a JSON array in every page query;
     * loadPage iterates the array directly, so it has to be non-null before any query.
     */
    private long[] themeIds;
    /**
     * One-based page requested from the server; "change batch" increments it and wraps back to 1
     * past totalPages, and the end of the upload chain resets it to 1.
     */
    private int pageNumber = 1;
    /**
     * Text from the "txt" extra, drawn into the element view by bindData and forwarded to the web
     * editor from the banner click.
     */
    private String text;
    /**
     * Files from the "imgFiles" extra; they are uploaded in list order, and their count decides
     * how many times the body section repeats in showRecord.
     */
    private List<File> imgFiles;
    private Map<String, String> fontMap;
    /**
     * Records of the page currently shown, replaced by each successful page response; "change
     * batch" and onDestroy clear the list and set it to null.
     */
    private List<ActiveRecordsBean> records;
    /**
     * Last parsed page response; the banner and source-file clicks read its record list at
     * currentIndex, which is the same list object that records is set to.
     */
    private ActivePageTemplateBean pageTemplate;
    /**
     * Static five-thread pool shared by every instance of this activity; image downloads are
     * submitted here while the OkHttp callback thread waits for them.
     */
    public static ExecutorService THREAD_POOL = Executors.newFixedThreadPool(5);
    /**
     * Pairs of download URL and cache path collected while a page response is parsed; the list is
     * rebuilt for every response.
     */
    private List<StringPair> downloadTasks;
    /**
     * Counts from the intent extras (-1 when absent), sent with every page query; when both this
     * and replacePicNumb are 0, showRecord shows the server's preview picture instead of rendering
     * elements.
     */
    private int replaceTextNumb;
    private int replacePicNumb;

    /**
     * Removes the delayed next, change-batch and scroll runnables from handler so they cannot run
     * against this activity after it is destroyed, then releases the current records.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (records != null) {
            records.clear();
            records = null;
        }
    }

    /**
     * Click dispatcher keyed on view id; the banner and source-file branches both act on the
     * record at currentIndex of the current page.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgback:
                finish();
                break;
            case R.id.rl_banner:
                // The banner opens the web editor only when a page is loaded. Its URL carries the
                // "anothertoken" preference and the current record's id, and the intent also
                // carries the text, the uploaded file ids and the record itself.
                if (records != null && records.size() > 0) {
                    if (LoadingDialogManager.getInstance().isShowing()) {
                        LoadingDialogManager.getInstance().dismiss();
                    }
                    HashMap<String, String> map = new HashMap<>();
                    StatService.onEvent(activity, "launch_0006", "去编辑", 1, map);
                    String id = records.get(currentIndex).getId();
                    String url = UrlConfig.h5BaseUrl + "/active/edit?token=" + SpUtils.getString(activity, "anothertoken")
                            + "&from=2&templateId=" + id + "&fromPage=clientQuickMake";
                    Intent intent = new Intent(activity, WebJsViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("text", text);
                    intent.putExtra("imgFilePaths", (Serializable) uploadedFileIds);
                    intent.putExtra("record", (Serializable) pageTemplate.getRecords().get(currentIndex));
                    startActivity(intent);
                }
                break;
            case R.id.rl_psd:
                // The source-file button needs a loaded page and a non-empty hasPsd value on the
                // current record's template data; otherwise the click does nothing.
                if (pageTemplate != null && !StringUtils.isEmptyOrNull(pageTemplate.getRecords().get(currentIndex).getTemplateDate().getHasPsd())) {
                    if ("0".equals(pageTemplate.getRecords().get(currentIndex).getTemplateDate().getHasPsd())) {
                        showToast("该活动模板暂无源文件");
                    } else {
                        // For any hasPsd value other than "0", a link built from httpUrl and the
                        // template data id is placed on the clipboard as plain text before the
                        // dialog is shown.
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText("text", UrlConfig.httpUrl + "zaoban/pc/#/goods?templateId=" + pageTemplate.getRecords().get(currentIndex).getTemplateDate().getId()));
                        // The dialog callback is empty, so closing the dialog has no further
                        // effect here.
                        PsdDialog.showDialog(activity, true, new SimpleCallback() {
                            @Override
                            public void onCallback() {

                            }
                        });
                    }
                }

                break;
            case R.id.tv_lauch:
                //回到首页
                HashMap<String, String> map = new HashMap<>();
                StatService.onEvent(activity, "launch_0009", "一键-回到首页", 1, map);
                // The "event_home" string is posted to the default EventBus before HomeAct is
                // started. FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
                // HomeAct instance in the task, this one included.
                EventBus.getDefault().post("event_home");
                Intent intent = new Intent(this, HomeAct.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.create_active_templ_layout;
    }

    /**
     * Handler created in a field initializer, which runs on the main thread, so it posts to that
     * thread's looper; it drives the one-second delays and the scroll reset.
     */
    private Handler handler = new Handler();

    /**
     * Wires the "next" and "change batch" buttons. Both show the loading dialog at once and do
     * their work in a runnable posted one second later on handler.
     */
    @Override
    public void initData() {
        /** 下一张 */
        rlNext.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                LoadingDialogManager.getInstance().show(activity);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (records != null && records.size() > 0) {
                            // Advances through the loaded page and wraps. With recordCount 5 and
                            // currentIndex 4, the index becomes 5, fails the < recordCount test,
                            // shows the hint toast and returns to record 0.
                            currentIndex++;
                            if (currentIndex < recordCount && currentIndex >= 0) {
                                showRecord(records.get(currentIndex), currentIndex);
                            } else {
                                ToastUtils.showToast("可以换一批试试~");
                                currentIndex = 0;
                                showRecord(records.get(currentIndex), currentIndex);
                            }
                        }
                        // The dialog is dismissed whether or not records were available, so a
                        // press with no page loaded only flashes the dialog.
                        LoadingDialogManager.getInstance().dismiss();
                    }
                }, 1000);
            }
        });

        /** 换一批 */
        rlChange.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                LoadingDialogManager.getInstance().show(activity);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each new batch starts from its first record, and the page number moves
                        // on before the range check. With totalPages 3 and pageNumber 3, it
                        // becomes 4, exceeds 3 and wraps to 1.
                        currentIndex = 0;
                        pageNumber++;
                        if (totalPages > 1) {
                            if (pageNumber > totalPages) {
                                pageNumber = 1;
                            }
                            // Records are dropped before the reload, so banner and "next" presses
                            // made while the request is pending find no page and do nothing.
                            if (records != null && records.size() > 0) {
                                records.clear();
                                records = null;
                            }
                            // The dialog shown above stays up, because loadPage does not show it
                            // again and its response path is what dismisses it.
                            loadPage(pageNumber, themeIds, replaceTextNumb, replacePicNumb);
                        } else {
                            // With one page or fewer, nothing is requested; only the dialog is
                            // dismissed and a hint toast is shown.
                            LoadingDialogManager.getInstance().dismiss();
                            ToastUtils.showToast("没有更多数据了，换分类试试吧~");
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Convenience launcher that starts the intent built by buildIntent from the given context.
     */
    public static void start(Context context,int replaceTextNumb,int replacePicNumb, long[] themeIds, String templateName, String txt, Map<String, String> fontMap, List<File> imgFiles) {
        context.startActivity(buildIntent(context,replaceTextNumb, replacePicNumb,themeIds, templateName, txt, fontMap, imgFiles));
    }

    /**
     * The extra keys here must match the ones initViews reads. The font map and file list are cast
     * to Serializable, so they must be serializable implementations such as HashMap and ArrayList,
     * or the cast throws.
     */
    public static Intent buildIntent(Context context,int replaceTextNumb,int replacePicNumb, long[] themeIds, String templateName, String txt, Map<String, String> fontMap, List<File> imgFiles) {
        Intent intent = new Intent(context, CreateActiveTemplActivity.class);
        intent.putExtra("themeIdArr", themeIds);
        intent.putExtra("replaceTextNumb",replaceTextNumb);
        intent.putExtra("replacePicNumb",replacePicNumb);
        intent.putExtra("templateName", templateName);
        intent.putExtra("txt", txt);
        intent.putExtra("fontmap", (Serializable) fontMap);
        intent.putExtra("imgFiles", (Serializable) imgFiles);
        return intent;
    }

    /**
     * Cache paths per section, indexed by record position within the current page. An empty string
     * means no background for that record, and an inner image list holds one entry per non-null
     * element object, with "" for objects that are not images.
     */
    private List<String> headerBgPaths = new ArrayList<>();
    private List<String> bodyBgPaths = new ArrayList<>();
    private List<String> footerBgPaths = new ArrayList<>();
    private List<List<String>> headerImgLists = new ArrayList<>();
    private List<List<String>> bodyImgLists = new ArrayList<>();
    private List<List<String>> footerImgLists = new ArrayList<>();
    /**
     * File ids returned by the uploads, in upload order; cleared in initViews and passed to the
     * web editor under "imgFilePaths".
     */
    private List<String> uploadedFileIds = new ArrayList<>();
    /**
     * Derived from total in the page response and compared against pageNumber when paging with
     * "change batch".
     */
    private int totalPages;//总页数
    private int total;//数据总条数

    /**
     * 模板页查询
     *
     * @param pageNumber 页码
     * @param themeIdArr 模板分类id串
     */
    private void loadPage(int pageNumber, long[] themeIdArr,int replaceTextNumb,int replacePicNumb) {
        // Sends one page query and processes its response. It is called from initViews, from the
        // end of the upload chain and from "change batch", and every exit path dismisses the
        // loading dialog.
        try {
            // Shows the dialog only if it is not already up, so callers that showed it first are
            // not affected.
            if (!LoadingDialogManager.getInstance().isShowing()) {
                LoadingDialogManager.getInstance().show(activity);
            }
            // Offline detection only shows the error layout; the request below is still sent and
            // may fail through onFailure.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                rlNetError.setVisibility(View.VISIBLE);
            } else {
                rlNetError.setVisibility(View.GONE);
            }
            String token = SpUtils.getString(activity, "token");
            String URL = "zaoban/new/api/activePageTemplate/page/generate";
            JSONObject object = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // A null array throws NullPointerException here, which the JSONException handler below
            // does not catch.
            for (long i : themeIdArr) {
                jsonArray.put(i);
            }
            object.put("themeIds", jsonArray);
            object.put("origin", "android");
            object.put("appId", "10000007");
            object.put("version", AppUtil.getVersionName(activity));
            object.put("token", token);
            object.put("pageNumber", pageNumber);
            // The page size of 5 must stay equal to the pageSize field, which totalPages is
            // computed from.
            object.put("pageSize", 5);
            object.put("replaceTextNumb",replaceTextNumb);
            object.put("replacePicNumb",replacePicNumb);
            String strEntity = object.toString();
            RequestBody body = RequestBody.create
                    (MediaType.parse("application/json;charset=UTF-8"), strEntity);
            Request request = new Request.Builder()
                    .url(UrlConfig.httpUrl + URL)
                    .post(body)
                    .build();
            // A new client with the custom DnsResolver is built for every query, so no connection
            // pool is shared between calls.
            OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
            okBuilder.dns(new DnsResolver());
            // enqueue runs both callbacks on an OkHttp background thread, which is why view
            // changes in them go through runOnUiThread.
            okBuilder.build().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rlNetError.setVisibility(View.VISIBLE);
                            LoadingDialogManager.getInstance().dismiss();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody responseBody = response.body();
                    Gson gson = new Gson();
                    try {
                        // Unparsable JSON is routed to onFailure, which shows the error layout. An
                        // IOException from reading the body propagates out of onResponse instead.
                        pageTemplate = gson.fromJson(responseBody.string(), ActivePageTemplateBean.class);
                    } catch (JsonParseException e) {
                        onFailure(call, new IOException(e));
                        return;
                    }
                    if (pageTemplate != null) {
                        // Only a returnCode of "1000" leads to record processing; any other code
                        // shows the "no data" toast instead.
                        if ("1000".equals(pageTemplate.getReturnCode())) {
                            if (downloadTasks != null && downloadTasks.size() > 0) {
                                downloadTasks.clear();
                            }
                            downloadTasks = new ArrayList<>();
                            // The new page's records replace the old ones. recordCount bounds the
                            // "next" button, and currentIndex is left as it was, having already
                            // been reset by "change batch" or never moved on the first load.
                            records = pageTemplate.getRecords();
                            if (records != null && records.size() > 0) {
                                recordCount = records.size();
                                // Clearing every path list makes the indices of the new page start
                                // again at 0, matching the positions in records.
                                if (headerImgLists != null && headerImgLists.size() > 0) {
                                    headerImgLists.clear();
                                }
                                if (headerBgPaths != null && headerBgPaths.size() > 0) {
                                    headerBgPaths.clear();
                                }
                                if (bodyImgLists != null && bodyImgLists.size() > 0) {
                                    bodyImgLists.clear();
                                }
                                if (bodyBgPaths != null && bodyBgPaths.size() > 0) {
                                    bodyBgPaths.clear();
                                }
                                if (footerImgLists != null && footerImgLists.size() > 0) {
                                    footerImgLists.clear();
                                }
                                if (footerBgPaths != null && footerBgPaths.size() > 0) {
                                    footerBgPaths.clear();
                                }
                                // Computes a ceiling division: total 12 with pageSize 5 gives (12
                                // + 4) / 5 = 3 pages. A non-numeric total throws
                                // NumberFormatException, which is not caught here; an empty total
                                // leaves the previous totals in place.
                                if (!StringUtils.isEmptyOrNull(pageTemplate.getTotal())) {
                                    total = Integer.parseInt(pageTemplate.getTotal());
                                    totalPages = (total + pageSize - 1) / pageSize;
                                }
                                if (pageTemplate != null && pageTemplate.getRecords() != null) {
                                    // Each record adds exactly one entry to the header and footer
                                    // lists on every branch. Body lists get an entry only when the
                                    // record has a body with a template element.
                                    for (ActiveRecordsBean record : pageTemplate.getRecords()) {
                                        ActiveTemplateBean header = record.getHeader();
                                        ActiveTemplateBean body = record.getBody();
                                        ActiveTemplateBean footer = record.getFooter();
                                        if (header != null) {
                                            TemplateElementBean templateElement = header.getTemplateElement();
                                            if (templateElement != null) {
                                                List<BgListBean> bgList = templateElement.getBgList();
                                                if (bgList != null && bgList.size() > 0) {
                                                    // Every cached file sits directly in the app cache
                                                    // directory, which is recreated if it is missing.
                                                    File cacheDir = activity.getCacheDir();
                                                    String cacheSrcPath = cacheDir.getAbsolutePath();
                                                    File cacheFile = new File(cacheSrcPath);
                                                    if (!cacheFile.exists()) {
                                                        cacheFile.mkdirs();
                                                    }
                                                    // Only the first background entry is used. The file
                                                    // name is the part after the last "/", so
                                                    // ".../bg/a.png" maps to cacheDir/a.png, and two
                                                    // URLs ending in the same name share one cache file.
                                                    String zb_backgroundImgUrl = bgList.get(0).getZb_backgroundImgUrl();
                                                    if (!StringUtils.isEmptyOrNull(zb_backgroundImgUrl)) {
                                                        String bgFileName = zb_backgroundImgUrl.substring(zb_backgroundImgUrl.lastIndexOf("/") + 1);
                                                        String bgPath = cacheSrcPath + "/" + bgFileName;
                                                        headerBgPaths.add(bgPath);
                                                        // Any URL containing "http" is kept as it is; others
                                                        // are treated as relative and prefixed with
                                                        // UrlConfig.httpUrl.
                                                        zb_backgroundImgUrl = zb_backgroundImgUrl.contains("http") ? zb_backgroundImgUrl : UrlConfig.httpUrl + zb_backgroundImgUrl;
                                                        File file = new File(bgPath);
                                                        // A file already in the cache is reused and not
                                                        // downloaded again, although its path is still
                                                        // recorded for display.
                                                        if (!file.exists()) {
                                                            //加文件加入下载列表
                                                            downloadTasks.add(new StringPair(zb_backgroundImgUrl, bgPath));
                                                        }
                                                    } else {
                                                        headerBgPaths.add("");
                                                    }
                                                } else {
                                                    headerBgPaths.add("");
                                                }
                                                // One entry per non-null object keeps image
                                                // positions in line with the element order: "" for
                                                // non-image objects or an empty src, otherwise the
                                                // cache path. A null object is skipped, and an
                                                // object with a null type throws
                                                // NullPointerException at the equals call.
                                                List<String> headerImgList = new ArrayList<>();
                                                List<ObjectsBean> objects = templateElement.getObjects();
                                                if (objects != null) {
                                                    for (ObjectsBean Bean : objects) {
                                                        if (Bean != null) {
                                                            File cacheDir = activity.getCacheDir();
                                                            final String cacheSrcPath = cacheDir.getAbsolutePath();
                                                            final File cacheFile = new File(cacheSrcPath);
                                                            if (!cacheFile.exists()) {
                                                                cacheFile.mkdirs();
                                                            }
                                                            if (!Bean.getType().equals("image")) {
                                                                headerImgList.add("");
                                                            } else {
                                                                String src = Bean.getSrc();
                                                                if (!StringUtils.isEmptyOrNull(src)) {
                                                                    int lastIndexOf = src.lastIndexOf("/");
                                                                    String substring = src.substring(lastIndexOf + 1);
                                                                    String path = cacheSrcPath + "/" + substring;
                                                                    headerImgList.add(path);
                                                                    src = src.contains("http") ? src : UrlConfig.httpUrl + src;
                                                                    File file = new File(path);
                                                                    if (!StringUtils.isEmptyOrNull(path) && !file.exists()) {
                                                                        //加文件加入下载列表
                                                                        downloadTasks.add(new StringPair(src, path));
                                                                    }
                                                                } else {
                                                                    headerImgList.add("");
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                headerImgLists.add(headerImgList);
                                            } else {
                                                headerBgPaths.add("");
                                                headerImgLists.add(new ArrayList<String>());
                                            }
                                        } else {
                                            headerBgPaths.add("");
                                            headerImgLists.add(new ArrayList<String>());
                                        }
                                        // Body handling mirrors the header, but nothing at all is
                                        // added when the body or its template element is null.
                                        if (body != null) {
                                            TemplateElementBean templateElement = body.getTemplateElement();
                                            if (templateElement != null) {
                                                List<BgListBean> bgList = templateElement.getBgList();
                                                if (bgList != null && bgList.size() > 0) {
                                                    File cacheDir = activity.getCacheDir();
                                                    String cacheSrcPath = cacheDir.getAbsolutePath();
                                                    File cacheFile = new File(cacheSrcPath);
                                                    if (!cacheFile.exists()) {
                                                        cacheFile.mkdirs();
                                                    }
                                                    String zb_backgroundImgUrl = bgList.get(0).getZb_backgroundImgUrl();
                                                    if (!StringUtils.isEmptyOrNull(zb_backgroundImgUrl)) {
                                                        String bgFileName = zb_backgroundImgUrl.substring(zb_backgroundImgUrl.lastIndexOf("/") + 1);
                                                        String bgPath = cacheSrcPath + "/" + bgFileName;
                                                        bodyBgPaths.add(bgPath);
                                                        zb_backgroundImgUrl = zb_backgroundImgUrl.contains("http") ? zb_backgroundImgUrl : UrlConfig.httpUrl + zb_backgroundImgUrl;
                                                        File file = new File(bgPath);
                                                        if (!file.exists()) {
                                                            //加文件加入下载列表
                                                            downloadTasks.add(new StringPair(zb_backgroundImgUrl, bgPath));
                                                        }
                                                    } else {
                                                        bodyBgPaths.add("");
                                                    }
                                                } else {
                                                    bodyBgPaths.add("");
                                                }
                                                List<String> bodyImgList = new ArrayList<>();
                                                List<ObjectsBean> objects = templateElement.getObjects();
                                                if (objects != null) {
                                                    for (ObjectsBean Bean : objects) {
                                                        if (Bean != null) {
                                                            File cacheDir = activity.getCacheDir();
                                                            String cacheSrcPath = cacheDir.getAbsolutePath();
                                                            File cacheFile = new File(cacheSrcPath);
                                                            if (!cacheFile.exists()) {
                                                                cacheFile.mkdirs();
                                                            }
                                                            if (!Bean.getType().equals("image")) {
                                                                bodyImgList.add("");
                                                            } else {
                                                                String src = Bean.getSrc();
                                                                if (!StringUtils.isEmptyOrNull(src)) {
                                                                    int lastIndexOf = src.lastIndexOf("/");
                                                                    String substring = src.substring(lastIndexOf + 1);
                                                                    String path = cacheSrcPath + "/" + substring;
                                                                    bodyImgList.add(path);
                                                                    src = src.contains("http") ? src : UrlConfig.httpUrl + src;
                                                                    File file = new File(path);
                                                                    if (!StringUtils.isEmptyOrNull(path) && !file.exists()) {
                                                                        //加文件加入下载列表
                                                                        downloadTasks.add(new StringPair(src, path));
                                                                    }
                                                                } else {
                                                                    bodyImgList.add("");
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                bodyImgLists.add(bodyImgList);
                                            }
                                        }
                                        // The footer list is created up front so that every branch
                                        // below adds a list, empty when the footer is not
                                        // processed.
                                        List<String> footerImgList = new ArrayList<>();
                                        //footer默认不展示
                                        if (footer != null && "1".equals(footer.getExist())) {
                                            TemplateElementBean templateElement = footer.getTemplateElement();
                                            if (templateElement != null) {
                                                List<BgListBean> bgList = templateElement.getBgList();
                                                if (bgList != null && bgList.size() > 0) {
                                                    File cacheDir = activity.getCacheDir();
                                                    String cacheSrcPath = cacheDir.getAbsolutePath();
                                                    File cacheFile = new File(cacheSrcPath);
                                                    if (!cacheFile.exists()) {
                                                        cacheFile.mkdirs();
                                                    }
                                                    String zb_backgroundImgUrl = bgList.get(0).getZb_backgroundImgUrl();
                                                    if (!StringUtils.isEmptyOrNull(zb_backgroundImgUrl)) {
                                                        String bgFileName = zb_backgroundImgUrl.substring(zb_backgroundImgUrl.lastIndexOf("/") + 1);
                                                        String bgPath = cacheSrcPath + "/" + bgFileName;
                                                        footerBgPaths.add(bgPath);
                                                        zb_backgroundImgUrl = zb_backgroundImgUrl.contains("http") ? zb_backgroundImgUrl : UrlConfig.httpUrl + zb_backgroundImgUrl;
                                                        File file = new File(bgPath);
                                                        if (!file.exists()) {
                                                            //加文件加入下载列表
                                                            downloadTasks.add(new StringPair(zb_backgroundImgUrl, bgPath));
                                                        }
                                                    } else {
                                                        footerBgPaths.add("");
                                                    }
                                                } else {
                                                    footerBgPaths.add("");
                                                }
                                                List<ObjectsBean> objects = templateElement.getObjects();
                                                if (objects != null) {
                                                    for (ObjectsBean Bean : objects) {
                                                        if (Bean != null) {
                                                            File cacheDir = activity.getCacheDir();
                                                            String cacheSrcPath = cacheDir.getAbsolutePath();
                                                            File cacheFile = new File(cacheSrcPath);
                                                            if (!cacheFile.exists()) {
                                                                cacheFile.mkdirs();
                                                            }
                                                            if (!Bean.getType().equals("image")) {
                                                                footerImgList.add("");
                                                            } else {
                                                                String src = Bean.getSrc();
                                                                if (!StringUtils.isEmptyOrNull(src)) {
                                                                    int lastIndexOf = src.lastIndexOf("/");
                                                                    String substring = src.substring(lastIndexOf + 1);
                                                                    String path = cacheSrcPath + "/" + substring;
                                                                    footerImgList.add(path);
                                                                    src = src.contains("http") ? src : UrlConfig.httpUrl + src;
                                                                    File file = new File(path);
                                                                    if (!StringUtils.isEmptyOrNull(path) && !file.exists()) {
                                                                        //加文件加入下载列表
                                                                        downloadTasks.add(new StringPair(src, path));
                                                                    }
                                                                } else {
                                                                    footerImgList.add("");
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                footerImgLists.add(footerImgList);
                                            } else {
                                                footerBgPaths.add("");
                                                footerImgLists.add(footerImgList);
                                            }
                                        } else {
                                            footerBgPaths.add("");
                                            footerImgLists.add(footerImgList);
                                        }
                                    }
                                }
                                // Each pair is submitted as its own task on the shared pool. The
                                // callback thread then blocks on every future in submission order,
                                // so the records are shown only after all downloads end; the
                                // returned integers are discarded.
                                if (downloadTasks != null && downloadTasks.size() > 0) {
                                    int size = downloadTasks.size();
                                    List<Future> futures = new ArrayList<>();
                                    try {
                                        for (int i = 0; i < size; i++) {
                                            ImageDownloadTask task = new ImageDownloadTask(i, downloadTasks.get(i));
                                            futures.add(THREAD_POOL.submit(task));
                                        }
                                        // wait for every download to finish
                                        for (Future future : futures) {
                                            ((Integer) future.get()).intValue();
                                        }
                                        System.out.println("fucture : mHandler1");
                                        // The records travel to resultHandler in message.obj, but
                                        // the handler reads the records field rather than the
                                        // message payload.
                                        Message message = resultHandler.obtainMessage();
                                        message.obj = records;
                                        message.what = 0;
                                        resultHandler.sendMessage(message);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                        // Restores the interrupt flag cleared by the interrupted
                                        // get before showing the error layout.
                                        Thread.currentThread().interrupt();
                                        // A failed or interrupted download stops the whole page;
                                        // the records are kept but never shown, and only the error
                                        // layout appears.
                                        showLoadError();
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                        showLoadError();
                                    }
                                } else {
                                    System.out.println("fucture : mHandler2");
                                    Message message = resultHandler.obtainMessage();
                                    message.obj = records;
                                    message.what = 0;
                                    resultHandler.sendMessage(message);
                                }
                            }
                            // Reached after any "1000" response, including one with no records, so
                            // the dialog closes even when nothing is displayed.
                            LoadingDialogManager.getInstance().dismiss();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialogManager.getInstance().dismiss();
                                    showToast("查询暂无数据,请稍后重试~");
                                }
                            });
                        }
                    } else {
                        // A null parse result, as from an empty body, shows the error layout
                        // rather than the no-data toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogManager.getInstance().dismiss();
                                rlNetError.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            Log.e("weihu", e.toString());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rlNetError.setVisibility(View.VISIBLE);
                    LoadingDialogManager.getInstance().dismiss();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Posts the error layout and dialog dismissal to the main thread, so it can be called from the
     * download wait on the callback thread.
     */
    private void showLoadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlNetError.setVisibility(View.VISIBLE);
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * Number of records on the current page, the exclusive upper bound for currentIndex in the
     * "next" handler.
     */
    private int recordCount = 0;
    /**
     * Position within records of the record on screen, used by "next" and by the banner and
     * source-file clicks.
     */
    private int currentIndex = 0;
    private int pageSize = 5;

    /**
     * Runs on the main thread and always shows record 0 of the newly loaded page, since this
     * Handler was created there.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && records != null && records.size() > 0) {
                showRecord(records.get(0), 0);
            }
        }
    };

    /**
     * Index in imgFiles of the file being uploaded; it grows by one after each accepted upload.
     */
    private int uploadIndex = 0;

    /**
     * Reads the launch extras, then starts either the upload chain, which ends in loadPage, or
     * loadPage directly when no images were passed.
     */
    @Override
    public void initViews() {
        if (uploadedFileIds != null && uploadedFileIds.size() > 0) {
            uploadedFileIds.clear();
        }
        if (getIntent() != null) {
            themeIds = getIntent().getLongArrayExtra("themeIdArr");
            text = getIntent().getStringExtra("txt");
            fontMap = (Map<String, String>) getIntent().getSerializableExtra("fontmap");
            imgFiles = (List<File>) getIntent().getSerializableExtra("imgFiles");
            // Missing counts default to -1, which keeps showRecord on the element-rendering path.
            replaceTextNumb=getIntent().getIntExtra("replaceTextNumb",-1);
            replacePicNumb=getIntent().getIntExtra("replacePicNumb",-1);
        }

        if (imgFiles != null && imgFiles.size() > 0) {
            LoadingDialogManager.getInstance().show(activity);
            uploadFile(imgFiles.get(uploadIndex));
        } else {
            loadPage(pageNumber, themeIds,replaceTextNumb,replacePicNumb);
        }
    }

    /**
     * 展示模板
     */
    private void showRecord(ActiveRecordsBean record, int position) {
        ActiveTemplateDateBean templateDate = record.getTemplateDate();
        // The body's count may be a float string such as "2.0", which becomes 2. This local hides
        // the field of the same name, and a null body throws NullPointerException here.
        int replacePicNumb = Float.valueOf(record.getBody().getReplacePicNumb()).intValue();
        int col = 1;
        // col is the number of body repeats needed to hold all images, a ceiling of size /
        // replacePicNumb: 5 files with 2 per body gives 2 and then 3 after the remainder. No files
        // or a count of 0 keeps col at 1.
        if (imgFiles != null && imgFiles.size() >= 0 && replacePicNumb > 0) {
            int size = imgFiles.size();
            if (size != 0) {
                col = size / replacePicNumb;
                if (size % replacePicNumb != 0) {
                    col = col + 1;
                }
            }
        }
        float exceptWidth = getResources().getDimension(R.dimen.dp_265);
        // Scale factor from template units to dp. If the dimension converts to about 265 dp and
        // the header width is "530", widthrate is 0.5, so a header height of "200" becomes 100 dp.
        // A null header throws NullPointerException here, before the null check below.
        float widthrate = DensityUtils.px2dp(activity, exceptWidth) / Float.parseFloat(record.getHeader().getWidth());
        float dp96 = getResources().getDimension(R.dimen.dp_96);

        ActiveTemplateBean header = record.getHeader();
        float headerHeight = 0;
        if (header != null) {
            float preHeight = Float.parseFloat(header.getHeight());
            String exist = header.getExist();
            // A missing or "0" exist flag contributes no height for the header, and the same rule
            // applies to the body and footer.
            if (StringUtils.isEmptyOrNull(exist) || "0".equals(exist)) {
                headerHeight = 0;
            } else {
                headerHeight = preHeight * widthrate;
            }
        }
        ActiveTemplateBean body = record.getBody();
        float bodyHeight = 0;
        float dp96Factor = 0;
        if (body != null) {
            String exist = body.getExist();
            if (StringUtils.isEmptyOrNull(exist) || "0".equals(exist)) {
                bodyHeight = 0;
                dp96Factor = 0;
            } else {
                float preHeight = Float.parseFloat(body.getHeight());
                // The body height is multiplied by col because the body repeats once per group of
                // images.
                bodyHeight = col * (preHeight * widthrate);
                // An extra 96 dp is added once whenever a body or a non-empty footer is shown, not
                // once per section.
                dp96Factor = DensityUtils.px2dp(activity, dp96);
            }
        }

        ActiveTemplateBean footer = record.getFooter();
        //default 0
        float footHeight = 0;
        if (footer != null) {
            String exist = footer.getExist();
            if (StringUtils.isEmptyOrNull(exist) || "0".equals(exist)) {
                footHeight = 0;
            } else {
                // With exist set, the footer must have a template element, or getObjects throws; a
                // footer without objects adds no height.
                TemplateElementBean templateElement = footer.getTemplateElement();
                List<ObjectsBean> objects = templateElement.getObjects();
                if (objects != null && objects.size() > 0) {
                    float preHeight = Float.parseFloat(footer.getHeight());
                    footHeight = preHeight * widthrate;
                    dp96Factor = DensityUtils.px2dp(activity, dp96);
                }
            }
        }
        float elementViewHeight = headerHeight + bodyHeight + footHeight + dp96Factor;
        // The summed height in dp is converted to pixels for the layout params, and the width
        // fills the parent.
        RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(activity, elementViewHeight));
        activeElementView.setLayoutParams(layoutparam);
        // This reads the field, not the local replacePicNumb. When both requested counts are 0,
        // the server's picture is loaded with Picasso in place of the rendered elements.
        if (this.replacePicNumb == 0 && replaceTextNumb == 0) {
            activeElementView.setVisibility(View.GONE);
            imgPrewpic.setVisibility(View.VISIBLE);
            String fileUrl = templateDate.getPictureUrl();
            // The same rule as the cached downloads applies: URLs containing "http" are kept, and
            // others get UrlConfig.httpUrl in front.
            fileUrl = fileUrl.contains("http")?fileUrl:UrlConfig.httpUrl+fileUrl;
            Picasso.with(activity).load(fileUrl).into(imgPrewpic);
        } else {
            activeElementView.setVisibility(View.VISIBLE);
            imgPrewpic.setVisibility(View.GONE);
            if (fontMap != null) {
                activeElementView.setFontMap(fontMap);
            }
            // The header lists have one entry per record, so position is always in range for them.
            // The body lists are indexed without a bound check.
            if (headerImgLists != null && headerImgLists.size() > 0) {
                activeElementView.setSrcImgListHeader(headerImgLists.get(position));
            }
            String thisHeaderBgPath;
            if (headerBgPaths != null && headerBgPaths.size() > 0) {
                thisHeaderBgPath = headerBgPaths.get(position);
            } else {
                thisHeaderBgPath = "";
            }
            if (bodyImgLists != null && bodyImgLists.size() > 0) {
                activeElementView.setSrcImgListBody(bodyImgLists.get(position));
            }
            String thisBodyBgPath;
            if (bodyBgPaths != null && bodyBgPaths.size() > 0) {
                thisBodyBgPath = bodyBgPaths.get(position);
            } else {
                thisBodyBgPath = "";
            }
            // The footer lists are bounds-checked against position. A record with footer exist "1"
            // but no template element adds an empty footer entry.
            if (footerImgLists != null && footerImgLists.size() > 0 && position < footerImgLists.size() && position >= 0) {
                activeElementView.setSrcImgListFooter(footerImgLists.get(position));
            }
            String thisFooterBgPath;
            if (footerBgPaths != null && footerBgPaths.size() > 0 && position < footerBgPaths.size() && position >= 0) {
                thisFooterBgPath = footerBgPaths.get(position);
            } else {
                thisFooterBgPath = "";
            }
            // An empty background path means that section has no background. The render listener
            // does nothing when rendering finishes.
            activeElementView.bindData(text,
                    imgFiles,
                    record,
                    thisHeaderBgPath,
                    thisBodyBgPath,
                    thisFooterBgPath,
                    new ActiveElementView.RenderListener() {
                        @Override
                        public void onFinished() {
                        }
                    });
        }
        // The scroll back to the top waits 100 ms, so it runs after the new layout height is
        // applied.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nestedScrollView.scrollTo(0, 0);
            }
        }, 100);
    }

    /**
     * 使用rxjava上传图片
     */
    private void uploadFile(File file) {
        // A missing file stops the chain: a toast is shown, the dialog is dismissed and loadPage
        // is never called.
        if (!file.exists()) {
            showToast(R.string.coverimg_upload_error);
            LoadingDialogManager.getInstance().dismiss();
            return;
        }
        VpRequestParams params = new Xsbparams();
        try {
            // Failures while adding the parts are only printed, and the request is still sent.
            params.put("fileData", file);
            params.put("filename", file.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The upload runs on the io scheduler, and its callbacks arrive on the main thread, which
        // makes the view changes below possible.
        ZbApiClient.getApi().uploadFile(params.createFileRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<UpLoadFileBean>(this, true) {
                    @Override
                    public void onNext(UpLoadFileBean response) {
                        // Only a returnCode of "1000" with a non-empty file id advances the chain;
                        // an empty id ends it without a further call.
                        if ("1000".equals(response.getReturnCode())) {
                            if (!StringUtils.isEmptyOrNull(response.getDataInfo().getFileId())) {
                                String fileId = response.getDataInfo().getFileId();
                                uploadedFileIds.add(fileId);
                                uploadIndex++;
                                // After the last file, the first page is requested, but only when
                                // themeIds is non-null.
                                if (uploadIndex >= imgFiles.size()) {
                                    if (themeIds != null) {
                                        pageNumber = 1;
                                        loadPage(pageNumber, themeIds,replaceTextNumb,replacePicNumb);
                                    }
                                } else {
                                    uploadFile(imgFiles.get(uploadIndex));
                                }
                            }
                        } else {
                            // Any other return code dismisses the dialog and ends the chain
                            // without loading templates.
                            LoadingDialogManager.getInstance().dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        rlNetError.setVisibility(View.VISIBLE);
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
    }
}
