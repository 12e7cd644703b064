/*
 * Hosts a JS-bridge WebView that loads the URL passed in the launching intent. A cover view and a
 * loading dialog stay up until the page reports full progress; then the status bar is colored and
 * network images are allowed to load. A page's file input goes through onShowFileChooser to a
 * system image chooser, and onActivityResult sends the picked Uri back to the waiting WebView
 * callback. A result under request code 101 is size-checked and uploaded, and the server's data is
 * returned through jsResponseHandler. Back presses try a JS handler, then WebView history, then
 * the activity, and the lifecycle methods pause, resume and tear down the WebView.
 */
package com.welretra.zaoban.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tpnet.log.LogUtil;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.ActiveRecordsBean;
import com.welretra.zaoban.bean.PBObjectsBean;
import com.welretra.zaoban.bean.PBTemplateElementBean;
import com.welretra.zaoban.bean.UpLoadFileBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.jsbridge.BridgeWebView;
import com.welretra.zaoban.jsbridge.CallBackFunction;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.BaseActivity;
import com.welretra.zaoban.uitl.BitmapUtils;
import com.welretra.zaoban.uitl.FileUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.uitl.UriUtils;
import com.welretra.zaoban.widget.LoadingDialogManager;
import com.welretra.zaoban.widget.UploadVideoDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BrowserViewActivity extends BaseActivity {

    BridgeWebView webview;
    View webBgView;

    private List<String> imgFilePaths = new ArrayList<>();

    /**
     * Request code for the chooser started by openFileChooser; onActivityResult matches on it to
     * route the result to handleImageChooserResult.
     */
    public static int IMAGE_CHOOSER_REQUEST = 2;
    /**
     * Request code whose result goes to handleFileChooserResult and the single-Uri uploadCallback.
     */
    private int FILE_CHOOSER_REQUEST = 1;
    /**
     * Single-Uri callback answered by handleFileChooserResult and nulled after use, so a second
     * result with this request code does nothing.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Pending callback from onShowFileChooser; it is stored before the chooser starts and cleared
     * once answered.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * When hasJsBackHandler is true and jsBackFunction is non-empty, a back press calls that named
     * JS handler with jsBackData instead of navigating.
     */
    private boolean hasJsBackHandler = false;
    private String jsBackFunction = "";
    private String jsBackData = "";
    private String url;
    private IWXAPI wxApi;
    private String statusBarStyle;
    private boolean statusBarColorSet = false;
    private PBTemplateElementBean element;

    /**
     * Set by onPause after the reflective onPause call succeeds, so that onResume makes the
     * reflective onResume call once per such pause.
     */
    private boolean webviewPaused = false;
    /**
     * Receives the uploaded video's server data as JSON; while it is null, a successful upload
     * result goes nowhere.
     */
    private CallBackFunction jsResponseHandler;

    /**
     * Removes three named JavaScript interfaces from the WebView so page script cannot reach them.
     * removeJavascriptInterface exists from API 11, which is why initViews checks the SDK level
     * before calling this.
     */
    @TargetApi(11)
    private void removeJsInterfaces() {
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Routes results by request code. The image and file branches pass every result code through,
     * so their callbacks are answered even on cancel, while code 101 acts only on RESULT_OK. For
     * 101 the picked Uri is resolved to a file path: an empty path shows a failure toast, a size
     * above 20 from FileUtils.getFileSize shows the 20M limit toast, and otherwise the file is
     * uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER_REQUEST) {
            handleFileChooserResult(intent, resultCode);
        } else if (requestCode == IMAGE_CHOOSER_REQUEST) {
            handleImageChooserResult(intent, resultCode);
        } else if (requestCode == 101 && Activity.RESULT_OK == resultCode) {
            String filePath = UriUtils.getPath(BrowserViewActivity.this, intent.getData());
            if (StringUtils.isEmptyOrNull(filePath)) {
                ToastUtils.showStyledToast(AppUtil.getResString(activity, R.string.video_selection_failed));
            } else {
                double sizeMB = FileUtils.getFileSize(filePath, 3);
                if (sizeMB > 20) {
                    ToastUtils.showStyledToast("上传视频大小不能超过20M");
                    return;
                }

                uploadVideo(filePath);
            }
        }
    }

    public BrowserViewActivity() {
    }

    /**
     * Three-step fallback: the page's JS back handler first, then WebView history, and only when
     * neither applies does the activity handle back. The JS reply is ignored, so any navigation in
     * that case is left to the page's handler.
     */
    @Override
    public void onBackPressed() {
        if (hasJsBackHandler && !StringUtils.isEmptyOrNull(jsBackFunction)) {

            webview.callHandler(jsBackFunction, jsBackData, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });

        } else if (webview.canGoBack()) {

            webview.goBack();

        } else {
            super.onBackPressed();
        }
    }
    /**
     * The WebView is detached from its parent, then stopped, stripped of JavaScript, history and
     * child views, and destroyed. Any Throwable from destroy is swallowed so teardown finishes,
     * and webviewPaused is reset.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview != null) {
            ViewParent parent = webview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webview);
            }

            webview.stopLoading();
            webview.getSettings().setJavaScriptEnabled(false);
            webview.clearHistory();
            webview.clearView();
            webview.removeAllViews();
            try {
                webview.destroy();
            } catch (Throwable ex) {
            }
        }
        webviewPaused = false;
    }

    /**
     * Pauses the WebView with the direct call and also through a reflective lookup of its
     * no-argument onPause. webviewPaused becomes true only if the reflective call returns, because
     * an exception skips that line.
     */
    @Override
    public void onPause() {
        super.onPause();
        webview.onPause();

        try {
            if (webview != null) {
                webview.getClass()
                        .getMethod("onPause", (Class[]) null)
                        .invoke(webview, (Object[]) null);

                webviewPaused = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        webview.onResume();
    }

    /**
     * The reflective onResume runs only after a successful reflective onPause. Clearing the flag
     * afterwards means a later resume with no pause in between skips it.
     */
    @Override
    public void onResume() {
        super.onResume();
        webview.onResume();

        try {
            if (webviewPaused) {
                if (webview != null) {
                    webview.getClass()
                            .getMethod("onResume", (Class[]) null)
                            .invoke(webview, (Object[]) null);
                }
                webviewPaused = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the launch extras, recompresses inline PNG images in the element, configures the
     * WebView, installs the chrome client and then loads url. The loading dialog and the cover
     * view shown here are removed only by the progress callback.
     */
    @Override
    public void initViews() {
        WebSettings webviewSettings = webview.getSettings();

        webviewSettings.setJavaScriptEnabled(true);
        webviewSettings.setBuiltInZoomControls(true);
        // Network images stay blocked while the page loads and are unblocked at full progress, so
        // the page renders before its images are fetched.
        webviewSettings.setBlockNetworkImage(true);

        webview.isHardwareAccelerated();

        // hide the scroll bars
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);

        url = getIntent().getStringExtra("url");
        String imgPath = getIntent().getStringExtra("imgPath");
        String type = getIntent().getStringExtra("type");
        int w = getIntent().getIntExtra("w", 0);
        int h = getIntent().getIntExtra("h", 0);
        String text = getIntent().getStringExtra("text");
        List<String> imgPaths = (List<String>) getIntent().getSerializableExtra("imgFilePaths");
        element = (PBTemplateElementBean) getIntent().getSerializableExtra("element");
        ActiveRecordsBean record = (ActiveRecordsBean) getIntent().getSerializableExtra("record");

        // Each object whose src contains a base64 PNG data URI has its payload, the text after the
        // first comma, recompressed by BitmapUtils.compressImage. Width and height are truncated
        // to int and passed as height then width; for example, a width of "120.7" becomes 120. The
        // data URI prefix is put back on the result. A width or height that Float.parseFloat
        // cannot read throws NumberFormatException, which is not caught here.
        if (element!=null){
            List<PBObjectsBean> objectsBeans = element.getObjects();
            if (objectsBeans != null && objectsBeans.size() > 0){
                for (PBObjectsBean objectsBean : objectsBeans) {
                    if (!StringUtils.isEmptyOrNull(objectsBean.getSrc()) && objectsBean.getSrc().contains("data:image/png;base64,")) {
                        String src = objectsBean.getSrc();

                        String imageData0 = src.substring(objectsBean.getSrc().indexOf(",") + 1);
                        int width = (int) Float.parseFloat(objectsBean.getWidth());
                        int height = (int) Float.parseFloat(objectsBean.getHeight());
                        String s = BitmapUtils.compressImage(imageData0, height, width);

                        objectsBean.setSrc("data:image/png;base64,"+s);
                    }
                }

            }
        }

        webBgView.setVisibility(View.VISIBLE);
        LoadingDialogManager.getInstance().show(activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets HTTPS pages load passive HTTP content such as images, but
            // blocks active HTTP content such as scripts.
            webviewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Appends an app marker to the default user agent, giving
        // "<default>-1/zaoban/<versionName>-", which lets loaded pages recognise this app.
        webviewSettings.setUserAgentString(webviewSettings.getUserAgentString() + "-1/zaoban/" + AppUtil.getVersionName(this) + "-");

        configureAppCache(webviewSettings);

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);

                // Progress 100 ends the loading phase. The dialog is dismissed, and unless
                // statusBarColorSet is true the status bar becomes #202020 when statusBarStyle
                // equals "black" (ignoring case) and #ffffff for any other value, including null.
                // Then the cover view is hidden and images are unblocked. This block runs each
                // time progress reaches 100, for example on a later page load.
                if (progress == 100) {

                    LoadingDialogManager.getInstance().dismiss();

                    if (!statusBarColorSet) {
                        if ("black".equalsIgnoreCase(statusBarStyle)) {
                            setStatusBarColor(BrowserViewActivity.this, "#202020");
                        } else {
                            setStatusBarColor(BrowserViewActivity.this, "#ffffff");
                        }
                    }

                    webBgView.setVisibility(View.GONE);
                    webviewSettings.setBlockNetworkImage(false);
                }
            }

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the app will answer filePathCallback;
                // handleImageChooserResult does so for every chooser result, with an empty array
                // on cancel. fileChooserParams is not read, so the chooser always asks for images.
                BrowserViewActivity.this.openFileChooser(filePathCallback);
                return true;
            }
        });

        webview.loadUrl(url);
        webview.invalidate();

        if (android.os.Build.VERSION.SDK_INT >= 11) {
            removeJsInterfaces();
        }

        // Creates the WeChat API client and registers the app ID with WeChat before any WeChat SDK
        // call from this activity.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Enables the WebView application cache in the app's cache directory, capped at 1024 * 1024 *
     * 5 = 5,242,880 bytes (5 MB).
     */
    private void configureAppCache(WebSettings webSettings) {

        webSettings.setAppCacheEnabled(true);
        String dir = this.getApplicationContext().getCacheDir().getPath();
        webSettings.setAppCachePath(dir);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 5);
    }

    /**
     * Answers uploadCallback once: a missing intent or a result other than OK sends null,
     * otherwise the intent's data Uri is sent. The callback is then nulled so that a repeated
     * result returns at the top.
     */
    public void handleFileChooserResult(Intent intent, int resultCode) {
        if (uploadCallback == null) return;
        Uri result;

        if (intent == null || resultCode != RESULT_OK) {
            result = null;
        } else {
            result = intent.getData();
        }

        uploadCallback.onReceiveValue(result);
        uploadCallback = null;
    }

    private void openFileChooser(ValueCallback<Uri[]> fileChooserSelectCallback) {
        this.filePathCallback = fileChooserSelectCallback;

        Intent intentContent = new Intent(Intent.ACTION_GET_CONTENT);
        intentContent.addCategory(Intent.CATEGORY_OPENABLE);
        intentContent.setType("image/*");

        Intent intent = new Intent(Intent.ACTION_CHOOSER);
        intent.putExtra(Intent.EXTRA_INTENT, intentContent);
        intent.putExtra(Intent.EXTRA_TITLE, AppUtil.getResString(activity,R.string.pic_select));

        startActivityForResult(intent, IMAGE_CHOOSER_REQUEST);
    }

    /**
     * On API 21+ the translucent flag is cleared and system bar backgrounds are drawn, so that
     * setStatusBarColor takes effect. On API 19-20 the bar is made translucent and a tint view
     * paints the color behind it, and below 19 nothing changes. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    public static void setStatusBarColor(Activity activity, String statusColor) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            //设置状态栏颜色
            window.setStatusBarColor(Color.parseColor(statusColor));

        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            setTranslucentStatusBar(activity);

            statusbar.tint.compat.StatusBarTintHelper tintManager = new statusbar.tint.compat.StatusBarTintHelper(activity);
            tintManager.setTintEnabled(true);//使用颜色

            //设置颜色
            tintManager.setTintColor(Color.parseColor(statusColor));
        }

    }

    /**
     * On API 21+ the bar becomes transparent, and the layout flags let content draw under it while
     * keeping stable insets; on API 19-20 the translucent flag is set instead. setStatusBarColor
     * calls this in its API 19-20 branch before applying the tint.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatusBar(Activity activity) {

        // KITKAT...之间
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                option |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }

            window.getDecorView().setSystemUiVisibility(option);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();

            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Answers a pending filePathCallback whatever the result: a picked Uri becomes a one-element
     * array, while a cancel or a missing Uri becomes an empty array. The callback is then cleared,
     * so a result arriving with no pending request returns at the top.
     */
    public void handleImageChooserResult(Intent intent, int resultCode) {
        if (filePathCallback == null) return;

        Uri result;

        if (intent != null && resultCode == RESULT_OK) {
            result = intent.getData();
        } else {
            result = null;
        }
        if (result != null) {
            filePathCallback.onReceiveValue(new Uri[]{result});
        } else {
            filePathCallback.onReceiveValue(new Uri[]{});
        }

        filePathCallback = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.browser_webview_activity;
    }

    @Override
    public void initData() {

    }

    /**
     * A missing file stops with a toast before the dialog opens. The file and its name go into a
     * multipart body; a failure while adding them is only printed, and the request is still sent.
     * The call runs on the io scheduler with callbacks on the main thread, and both onNext and
     * onError hide the upload dialog.
     */
    private void uploadVideo(String path) {
        File uploadFile = new File(path);
        if (!uploadFile.exists()){
            ToastUtils.showStyledToast(AppUtil.getResString(activity,R.string.video_upload_error));
            return;
        }
        UploadVideoDialog.showDialog(this, AppUtil.getResString(activity,R.string.upload_video), false);

        VpRequestParams pa = new Xsbparams();
        try {
            pa.put("fileData", uploadFile);
            pa.put("filename", uploadFile.getName());
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        ZbApiClient.getApi().uploadFile(pa.createFileRequestBody())
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())   //请求完成后在主线程中执行
                .subscribe(new ProgressSubscriber<UpLoadFileBean>(this, true) {
                               @Override
                               public void onNext(UpLoadFileBean upLoadFileBean) {
                                   // Return code "1000" marks success. In that case, when both the
                                   // data and jsResponseHandler are present, the data is
                                   // serialized with Gson and passed to the handler. Any other
                                   // code shows the upload-failed toast.
                                   if ("1000".equals(upLoadFileBean.getReturnCode())) {
                                       if (upLoadFileBean.getDataInfo()!=null && jsResponseHandler != null){
                                           Gson gson = new Gson();
                                           String resultJsonStr = gson.toJson(upLoadFileBean.getDataInfo());
                                           jsResponseHandler.onCallBack(resultJsonStr);
                                       }
                                   } else {
                                       ToastUtils.showStyledToast(AppUtil.getResString(BrowserViewActivity.this.activity,R.string.net_error_upload_video_failed));
                                   }
                                   UploadVideoDialog.hideDialog();
                               }

                               @Override
                               public void onError(Throwable e) {
                                   super.onError(e);
                                   LogUtil.error("TAG", "api-upLoadFile: e =" + e.toString());
                                   ToastUtils.showStyledToast(AppUtil.getResString(BrowserViewActivity.this.activity,R.string.net_error_upload_video_failed));
                                   UploadVideoDialog.hideDialog();
                               }
                           }
                );
    }
}
