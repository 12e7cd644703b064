/*
 * Hosts an H5 page in a bridge-enabled WebView and lets that page call native features through
 * named handlers: navigation, saving images, clipboard, sharing, payment, video upload and opening
 * other apps. initViews sets up the view, reads the page URL and caller data from the launching
 * intent, installs the chrome client and loads the page, then registers the handlers. File inputs
 * on the page go to a system chooser or an image picker, and onActivityResult routes each result
 * by request code back to the stored ValueCallback or to a bridge callback. State that spans calls
 * includes the pending file callback, the video-upload callback, the back-key takeover fields, and
 * statusColorSet, which decides whether the default status-bar colours are applied when loading
 * finishes.
 */
package com.welretra.zaoban.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tpnet.log.LogUtil;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.PayInfoBean;
import com.welretra.zaoban.bean.ActiveRecordsBean;
import com.welretra.zaoban.bean.PBObjectsBean;
import com.welretra.zaoban.bean.PBTemplateElementBean;
import com.welretra.zaoban.bean.PayResponseBean;
import com.welretra.zaoban.bean.UpLoadFileBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.common.ZbApplication;
import com.welretra.zaoban.jsbridge.BridgeHandler;
import com.welretra.zaoban.jsbridge.BridgeWebView;
import com.welretra.zaoban.jsbridge.CallBackFunction;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.BaseActivity;
import com.welretra.zaoban.uitl.BitmapUtils;
import com.welretra.zaoban.uitl.FileUtils;
import com.welretra.zaoban.uitl.PermissionUtils;
import com.welretra.zaoban.uitl.ShareHelper;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.uitl.UriUtils;
import com.welretra.zaoban.widget.LoadingDialogManager;
import com.welretra.zaoban.widget.UploadVideoDialog;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import systembar.tint.compat.StatusBarTintManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5 java 交互 页面
 */
public class WebJsViewActivity extends BaseActivity {
    /**
     * Bridge-enabled view that hosts the page. Every handler in registerJsHandlers is registered
     * on it, and onPause, onResume, onRestart and onDestroy forward the activity lifecycle to it.
     */
    BridgeWebView webview;

    /**
     * Single-Uri file callback answered by onFileChosen when a result arrives under
     * fileChooserRequestCode; it is set to null after one delivery.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback stored by onShowFileChooser. Each result path in onActivityResult and
     * cancelFileChooser answers it, with a Uri or an empty array, and then sets it to null, so the
     * page's file input is released before the next request.
     */
    private ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Request code 1; onActivityResult hands results with this code to onFileChosen.
     */
    private int fileChooserRequestCode = 1;
    /**
     * Request code 2, used by openFileChooser for the generic system chooser that serves zip
     * uploads.
     */
    public static int chooserRequestCode = 2;

    /**
     * SDK handle created and registered in initViews; wechatPay builds its own separate handle for
     * payment requests.
     */
    private IWXAPI wxApi;

    /**
     * Cover view shown while the page loads and hidden once onProgressChanged reports 100.
     */
    View webBgView;


    /**
     * Set by the h5TakeOverBack handler. When it is true and h5Handle is non-empty, onBackPressed
     * calls the page handler named h5Handle, passing h5Param, instead of navigating.
     */
    private boolean h5TakeOver = false;
    private String h5Handle = "";
    private String h5Param = "";

    /**
     * Rebuilt on every doShare call, so only the most recent share request holds a callback.
     */
    private ShareHelper shareHelper;
    /**
     * Image paths supplied by the caller; clientActiveQuickMake sends one imageArr entry per path.
     */
    private List<String> imgFilePaths = new ArrayList<>();
    /**
     * Caller text sent as the single header entry of textArr by clientActiveQuickMake.
     */
    private String text;
    /**
     * Page URL taken from the intent, with the themeName parameter appended in initViews.
     */
    private String url;
    /**
     * Local image file that cutoutImageFromQuickMake reads and returns to the page as a base64
     * data URL.
     */
    private String imagePath;
    /**
     * Template element sent to the page by DoQuickMake; initViews recompresses its embedded base64
     * PNG images first.
     */
    private PBTemplateElementBean element;
    /**
     * Record serialised with Gson and sent as the "ele" object by clientActiveQuickMake.
     */
    private ActiveRecordsBean activeRecord;
    /**
     * Callback saved by chooseVideo and answered later by uploadVideo, once the server accepts the
     * file.
     */
    private CallBackFunction jsCallback;

    /**
     * Stored style preference. "black" selects the dark status bar and the "default" page theme;
     * any other value, including null, selects white.
     */
    private String appStyle;

    /** 状态栏颜色  */
    private boolean statusColorSet = false;

    /**
     * Spinner shown before the external shopping app is launched; hideProgressLater dismisses it
     * six seconds later.
     */
    private KProgressHUD progressHud;

    @Override
    public int getLayoutId() {
        return R.layout.pub_webview_activity;
    }


    /**
     * Called by the base activity to build the page. Network images stay blocked from the start
     * until onProgressChanged reaches 100, where they are unblocked together with hiding the cover
     * and the loading dialog.
     */
    @Override
    public void initViews() {
        WebSettings webSettings = webview.getSettings();
        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);//设置使用够放大缩小
        webSettings.setBlockNetworkImage(true);//设置不加载图片
        webview.setHorizontalScrollBarEnabled(false);//水平不显示
        webview.setVerticalScrollBarEnabled(false); //垂直不显示

        url = getIntent().getStringExtra("url");
        appStyle = SpUtils.getString(activity, "appstyle");

        // The comparison is made on the literal, so a null appStyle is safe and maps to "white".
        String theme = "black".equalsIgnoreCase(appStyle) ? "default" : "white";

        //theme控制主题风格 默认(default) 银白色(white)
        if (!StringUtils.isEmptyOrNull(url)) {
            // The parameter is appended with "&", so an incoming "…/p?a=1" becomes
            // "…/p?a=1&themeName=white". A null or empty URL is left unchanged.
            url = new StringBuffer(url).append("&themeName=").append(theme).toString();
        }

        imagePath = getIntent().getStringExtra("imgPath");
        getIntent().getStringExtra("type");
        getIntent().getIntExtra("w", 0);
        getIntent().getIntExtra("h", 0);
        text = getIntent().getStringExtra("text");
        // Unchecked cast of the serialised extra. The result replaces the empty list the field
        // started with.
        imgFilePaths = (List<String>) getIntent().getSerializableExtra("imgFilePaths");

        element = (PBTemplateElementBean) getIntent().getSerializableExtra("element");
        activeRecord = (ActiveRecordsBean) getIntent().getSerializableExtra("record");
        // Rewrites every object whose src holds a base64 PNG data URL, so the page later receives
        // smaller images through DoQuickMake.
        if(element != null) {
            List<PBObjectsBean> objects = element.getObjects();
            if (objects != null && objects.size() > 0) {
                for (PBObjectsBean pbObjectsBean : objects) {
                    if(!StringUtils.isEmptyOrNull(pbObjectsBean.getSrc())
                            && pbObjectsBean.getSrc().contains("data:image/png;base64,")) {
                        // Keeps only the payload after the first comma, dropping the
                        // "data:image/png;base64," prefix before compressing.
                        String temp = pbObjectsBean.getSrc().substring(pbObjectsBean.getSrc().indexOf(",") + 1);
                        // Height and width must parse as numbers; Float.parseFloat throws
                        // otherwise, and the cast truncates, so "120.7" becomes 120. The height is
                        // passed before the width, and the prefix is restored around the
                        // compressed payload.
                        pbObjectsBean.setSrc("data:image/png;base64," + BitmapUtils.compressImage(temp, (int) Float.parseFloat(pbObjectsBean.getHeight()), (int) Float.parseFloat(pbObjectsBean.getWidth())));
                    }
                }
            }
        }


        // 防止网页没有加载完成时出现难看的白屏效果
        webBgView.setVisibility(View.VISIBLE);
        // The shared loading dialog stays up until progress reaches 100 in onProgressChanged.
        LoadingDialogManager.getInstance().show(activity);

        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later, compatibility mode lets an https page load some http
            // sub-resources instead of blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        String userAgentString = webSettings.getUserAgentString();
        // Appends a marker to the stock user agent, so "Mozilla/5.0 …" becomes "Mozilla/5.0
        // …-1/zaoban/<versionName>-", letting the page detect this app and its version.
        String newUserAgent = userAgentString + "-1/zaoban/" + AppUtil.getVersionName(this) + "-";
        webSettings.setUserAgentString(newUserAgent);
        configWebSettings(webSettings);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Completion work runs only at 100: dismiss the dialog, apply the default bar
                // colours, hide the cover and unblock images.
                if (newProgress == 100) {
                    LoadingDialogManager.getInstance().dismiss();
                    // Skipped once the page has chosen its own colour through setStatusColor, so
                    // the default does not overwrite it.
                    if (!statusColorSet) {
                        if ("black".equalsIgnoreCase(appStyle)) {
                            setStatusBarColor(WebJsViewActivity.this, "#202020");
                            AppUtil.setStatusBarDarkFont(WebJsViewActivity.this, false);
                        } else {
                            setStatusBarColor(WebJsViewActivity.this, "#ffffff");
                            AppUtil.setStatusBarDarkFont(WebJsViewActivity.this, true);
                        }
                    }
                    webBgView.setVisibility(View.GONE);
                    webSettings.setBlockNetworkImage(false);
                }
            }

            // For Android >= 5.0  <input type="file">标签  选择上传文档
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is stored before any picker opens, because the result arrives
                // asynchronously in onActivityResult or through cancelFileChooser.
                if (filePathCallback != null) {
                    uploadMessageArray = filePathCallback;
                    // 开启回调函数，选择文件成功之后调用
                    if (Build.VERSION.SDK_INT >= 21) {
                        String arrayListStr = Arrays.asList(fileChooserParams.getAcceptTypes()).toString();
                        if (!StringUtils.isEmptyOrNull(arrayListStr) && arrayListStr.contains("application/zip")) {
                            WebJsViewActivity.this.openFileChooser();
                        } else {
                            // Non-zip requests go to the image picker. Without camera permission,
                            // checkCameraPermission asks first and either opens the picker or
                            // cancels the callback.
                            if (XXPermissions.isHasPermission(WebJsViewActivity.this, Manifest.permission.CAMERA)) {
                                openImagePicker();
                            } else {
                                checkCameraPermission();
                            }
                        }
                    }
                }
                // Returning true tells the WebView that the app has taken charge of the callback.
                return true;
            }

        });
        webview.loadUrl(url);
        webview.invalidate();
        registerJsHandlers();

        if (Build.VERSION.SDK_INT >= 11) {
            // Removes three JavaScript interface names that some system WebView versions add on
            // their own, leaving the bridge's own channel for page-to-native calls.
            removeJsInterfaces();
        }

        // Creates the SDK handle and registers the app id with it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // Installs the global image loader that the image picker uses to draw thumbnails through
        // Picasso; each initViews call replaces any earlier loader.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Picasso.with(context)
                        .load(path)
                        .into(imageView);
            }
        });
    }

    /**
     * LOAD_DEFAULT follows the HTTP cache headers. The application cache lives in the app cache
     * directory and is capped at 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    private void configWebSettings(WebSettings settings) {
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getPath());
        settings.setAppCacheMaxSize(5 * 1024 * 1024);

    }

    //选择文件
    private void openFileChooser() {
        // Asks for any openable content of any MIME type, wrapped in the system chooser. The
        // result returns under chooserRequestCode, and onActivityResult passes its single Uri to
        // the page.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        startActivityForResult(chooserIntent, chooserRequestCode);
    }
    
    //选择图片
    private void openImagePicker() {
        // Single-selection picker with no crop step and a camera tile.
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选, 默认true
                .multiSelect(false)
                // 确定按钮文字
                .btnText("Confirm")
                // 确定按钮文字颜色
                .btnTextColor(Color.WHITE)
                // 状态栏颜色
                .statusBarColor(Color.parseColor("#222222"))
                // 返回图标ResId
                .backResId(R.mipmap.back)
                // 标题
                .title("选择图片")
                // 标题文字颜色
                .titleColor(Color.WHITE)
                // TitleBar背景色
                .titleBgColor(Color.parseColor("#222222"))
                // 图片列表界面标题
                .allImagesText("所有图片")
                // 隐藏裁剪
                .needCrop(false)
                // 显示相机项, 默认显示
                .needCamera(true)
                .build();
        // 310 must match the onActivityResult branch that reads the "result" path list.
        ISNav.getInstance().toListActivity(this, config, 310);
    }

    /**
     * Each handler is keyed by the name the page calls and receives the page's raw data string,
     * usually JSON. Most replies are literal strings such as {status:1} for success and {status:0}
     * for failure. Some handlers send no reply at all on some paths.
     */
    private void registerJsHandlers() {
        webview.registerHandler("goBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Closes the activity directly, without stepping back through the web history.
                WebJsViewActivity.this.finish();
            }
        });
        webview.registerHandler("loadingCon", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

            }
        });
        // 去首页
        webview.registerHandler("goHome", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.log("TAG", "goHome");
                // The event is posted before HomeAct starts. With FLAG_ACTIVITY_CLEAR_TOP, an
                // existing HomeAct in the task is brought forward and the activities above it are
                // finished; this activity does not finish itself.
                EventBus.getDefault().post("event_home");
                Intent intent = new Intent(WebJsViewActivity.this, HomeAct.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        // 去个人作品
        webview.registerHandler("publish", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.log("TAG", "publish");
                // navigateTo is a base-class helper; this activity is finished right after it, so
                // back does not return here.
                navigateTo(PersonalDesignAct.class);
                WebJsViewActivity.this.finish();
            }
        });

        // 选择视频，上传后把结果回调给h5
        webview.registerHandler("chooseVideo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The callback is kept because the reply comes only after the file is picked,
                // size-checked and uploaded in uploadVideo.
                jsCallback = function;
                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Request code 101 selects the video branch in onActivityResult.
                startActivityForResult(intent, 101);

            }
        });

        //base64图片 转 图片保存到相册接口
        webview.registerHandler("saveBase64ToAlbum", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.log("TAG", "saveBase64ToAlbum");
                // Expects {"url": "<base64>"}. The value is handed unchanged to Base64.decode
                // inside saveBase64File. Empty or null data produces no reply.
                if (!StringUtils.isEmptyOrNull(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        String imgPath = object.getString("url");
                        // The file is named "matting-<currentTimeMillis>.png" under
                        // UrlConfig.imageDir.
                        String filePath = UrlConfig.imageDir + "matting-" + System.currentTimeMillis() + ".png";
                        saveBase64File(activity, imgPath, filePath);

                        function.onCallBack("{status:1}");
                    } catch (Exception e) {
                        // Any failure (bad JSON, missing key, decode or write error, album copy)
                        // is answered with {status:0}.
                        function.onCallBack("{status:0}");
                        e.printStackTrace();
                    }
                }
            }
        });

        // 抠图传base64给h5 json格式
        webview.registerHandler("cutoutImageFromQuickMake", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.log("TAG", "cutoutImageFromQuickMake");
                // A reply is sent only when imagePath names an existing file; otherwise the page
                // receives nothing.
                if (!StringUtils.isEmptyOrNull(imagePath) && new File(imagePath).exists()) {
                    // The result is a data URL, for example "data:image/png;base64,iVBOR…", and is
                    // returned as {"image": …}.
                    String base64str = "data:image/png;base64," + BitmapUtils.imageToBase64(imagePath);

                    JSONObject object = null;
                    try {
                        object = new JSONObject();
                        object.put("image", base64str);
                        function.onCallBack(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // 接收抠图结果 并退出
        webview.registerHandler("cutoutResultFromQuickMake", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.log("TAG", "cutoutResultFromQuickMake");
                // This local imagePath shadows the field.
                String imagePath = "";
                if (!StringUtils.isEmptyOrNull(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        String base64 = object.getString("image");
                        Bitmap bitmap = BitmapUtils.base64ToBitmap(base64);
                        // Decodes the page's {"image": …} value into a bitmap and writes it to
                        // "matting-img-<currentTimeMillis>.png" in the app cache directory.
                        imagePath = getCacheDir() + File.separator + "matting-img-" + System.currentTimeMillis() + ".png";
                        File file = new File(imagePath);
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            // PNG is lossless, so Android ignores the quality value 70 for this
                            // format.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
                            out.flush();
                        } finally {
                            // Closed in finally, so the stream is released even when compress or
                            // flush throws.
                            out.close();
                        }

                        Intent intent = new Intent();
                        // The caller receives the saved path under "filePath" with RESULT_OK.
                        intent.putExtra("filePath", imagePath);
                        WebJsViewActivity.this.setResult(RESULT_OK, intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Runs on every path, so the activity closes even for empty data or a failure; in
                // those cases no result was set and the caller sees RESULT_CANCELED.
                WebJsViewActivity.this.finish();
            }
        });


        webview.registerHandler("DoQuickMake", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                LogUtil.log("TAG", "DoQuickMake");
                // The reply is built by concatenation: Gson's JSON for element between unquoted
                // keys, and the null concatenates to the text "null". A typical reply is
                // {element:{…},type:null}; a null element gives {element:null,type:null}.
                String temp = "{element:" + new Gson().toJson(element) + ",type:" + null + "}";
                // {element:json,type:int}
                function.onCallBack(temp);
            }
        });
        webview.registerHandler("clientActiveQuickMake", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.log("TAG", "clientActiveQuickMake");
                // With a null activeRecord Gson produces "null", the JSONObject constructor below
                // throws JSONException, and the page gets no reply.
                String json = new Gson().toJson(activeRecord);
                try {
                    //{ele:json,textArr:json,imageArr:json}
                    JSONObject eleObject = new JSONObject(json);
                    JSONObject temp = new JSONObject();
                    temp.put("ele", eleObject);

                    JSONArray textArr = new JSONArray();
                    JSONObject textObject = new JSONObject();
                    if(!StringUtils.isEmptyOrNull(text)) {
                        // The key is written with a leading space (" type"), exactly as the page
                        // receives it. textArr stays empty when text is empty or null.
                        textObject.put(" type", "header");
                        textObject.put("text", text);
                        textArr.put(0, textObject);
                    }
                    temp.put("textArr", textArr);

                    JSONArray imageArr = new JSONArray();
                    // One entry per caller path, in order, each tagged "body"; for two paths
                    // imageArr holds indexes 0 and 1.
                    for (int i = 0; i < imgFilePaths.size(); i++) {
                        JSONObject imgeObj = new JSONObject();
                        imgeObj.put(" type", "body");
                        imgeObj.put("src", imgFilePaths.get(i));
                        imageArr.put(i, imgeObj);
                    }
                    temp.put("imageArr", imageArr);

                    function.onCallBack(temp.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        webview.registerHandler("fixedRecharge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.log("TAG", "fixedRecharge");
                if (!StringUtils.isEmptyOrNull(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        String url = object.getString("url");
                        // Credentials are added only when isH5Url matches the app's own H5 host.
                        // For example, "…/pay?x=1" becomes "…/pay?x=1&token=<token>&from=2".
                        if (isH5Url(url)) {
                            url += "&token=" + SpUtils.getString(WebJsViewActivity.this.activity, "anothertoken") + "&from=2";
                        }
                        if(!StringUtils.isEmptyOrNull(url)) {
                            // Opens a fresh instance of this activity, which appends themeName in
                            // its own initViews, and closes the current one.
                            WebJsViewActivity.this.startActivity(new Intent(WebJsViewActivity.this, WebJsViewActivity.class)
                                    .putExtra("url", url));

                            WebJsViewActivity.this.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        webview.registerHandler("goToVideo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.log("TAG", "goToVideo");
            }
        });

        webview.registerHandler("goTemplatePage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // finish only schedules the close, so the statistics event and startActivity below
                // still run.
                WebJsViewActivity.this.finish();
                //百度统计
                HashMap<String, String> event = new HashMap<String, String>();
                // Reports one occurrence of the event id "my_0001" with its label and an empty
                // attribute map to the statistics service.
                StatService.onEvent(activity, "my_0001", "新建作品", 1, event);

                WebJsViewActivity.this.startActivity(new Intent(WebJsViewActivity.this.activity, WebJsViewActivity.class)
                        .putExtra("url", UrlConfig.h5Url + "/creat/choose?token=" + SpUtils.getString(WebJsViewActivity.this.activity, "anothertoken") + "&from=2"));
            }
        });

        // 一键复制
        webview.registerHandler("quickCopy", new BridgeHandler() {
            //data:{"copyStr":'Hello'} json
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject object = new JSONObject(data);
                    String text = "";
                    // Missing copyStr copies an empty string and replies {status:0}. Invalid JSON
                    // is caught below with the same reply.
                    if (object.has("copyStr") && object.getString("copyStr") != null) {
                        text = object.getString("copyStr");
                    }

                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Uses the legacy android.content.ClipboardManager, which takes plain text
                    // through setText.
                    clipboard.setText(text);
                    if (object.has("copyStr") && object.getString("copyStr") != null) {
                        function.onCallBack("{status:1}");
                    } else {
                        function.onCallBack("{status:0}");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    function.onCallBack("{status:0}");
                }
            }
        });


        webview.registerHandler("loadImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject object = new JSONObject(data);
                    String imgUrl = object.getString("imgUrl");
                    // Glide loads imgUrl asynchronously, so the reply comes from the target
                    // callback rather than from this handler.
                    Glide.with(activity)
                            .load(imgUrl)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    // Only bitmap-backed drawables can be written to a file; any
                                    // other Drawable type is answered with {status:0}.
                                    if (!(resource instanceof BitmapDrawable)) {
                                        function.onCallBack("{status:0}");
                                        return;
                                    }
                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    saveBitmapToAlbum(bitmap, WebJsViewActivity.this.activity, function);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    function.onCallBack("{status:0}");
                }
            }
        });

        webview.registerHandler("setStatusColor", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject object = new JSONObject(data);
                    // The colour must be a string that Color.parseColor accepts, such as
                    // "#ff6600"; anything else throws IllegalArgumentException, which is caught
                    // here.
                    String color = object.getString("color");
                    if(!StringUtils.isEmptyOrNull(color)) {
                        // The flag is set before parsing, so even a colour that fails to parse
                        // keeps onProgressChanged from applying the default.
                        statusColorSet = true;
                        setStatusBarColor(WebJsViewActivity.this, color);
                        // Light status-bar icons are used whatever colour the page sends.
                        AppUtil.setStatusBarDarkFont(WebJsViewActivity.this, false); //背景色为深色
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 分享
        webview.registerHandler("doShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject object = new JSONObject(data);

                    String imageUrl = "";
                    String title = "";
                    String content = "";
                    String url = "";
                    String type = "";
                    String shareType = "";
                    // Every field is optional and defaults to "". type must still be numeric,
                    // because Integer.valueOf("") throws and the page gets {status:0}.
                    if (object.has("imageUrl") && object.getString("imageUrl") != null) {
                        imageUrl = object.getString("imageUrl");
                    }
                    if (object.has("title") && object.getString("title") != null) {
                        title = object.getString("title");
                    }
                    if (object.has("content") && object.getString("content") != null) {
                        content = object.getString("content");
                    }
                    if (object.has("url") && object.getString("url") != null) {
                        url = object.getString("url");
                    }
                    if (object.has("type") && object.getString("type") != null) {
                        type = object.getString("type");
                    }
                    if (object.has("shareType") && object.getString("shareType") != null) {
                        shareType = object.getString("shareType");
                    }

                    // A data-URL image is decoded to "shareimg-<currentTimeMillis>.png" under
                    // UrlConfig.imageDir, and the local path replaces the URL, since the share
                    // helper receives a path or URL rather than inline data.
                    if (!StringUtils.isEmptyOrNull(imageUrl) && imageUrl.contains("data:image")) {
                        String filePath = UrlConfig.imageDir + "shareimg-" + System.currentTimeMillis() + ".png";
                        // Takes everything after the first comma, dropping the
                        // "data:image/...;base64" prefix.
                        String temp = imageUrl.substring(imageUrl.indexOf(",", 0) + 1, imageUrl.length());
                        byte[] decodedString = Base64.decode(temp, Base64.DEFAULT);
                        FileOutputStream fos = new FileOutputStream(filePath);
                        fos.write(decodedString);
                        fos.close();
                        imageUrl = filePath;
                    }

                    shareHelper = new ShareHelper(WebJsViewActivity.this.activity);
                    // The page's callback is handed to ShareHelper, so the share outcome is
                    // reported from there.
                    shareHelper.setCallback(function);
                    shareHelper.setShareContent(title, content, imageUrl, url, shareType);
                    shareHelper.setShowToast(false);
                    // Platform codes: 1 QQ, 2 QZone, 3 WeChat, 4 WeChat Moments. Any other number
                    // does nothing.
                    switch (Integer.valueOf(type)) {
                        case 1:
                            if (!PermissionUtils.hasPermission(WebJsViewActivity.this, "android:read_external_storage",
                                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                // Without storage read permission the permission is requested
                                // (request code 0) and nothing is shared on this call.
                                ActivityCompat.requestPermissions(WebJsViewActivity.this
                                        , new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        0);
                            } else {
                                shareHelper.sharePlatform(QQ.NAME);
                            }
                            break;
                        case 2:
                            shareHelper.sharePlatform(QZone.NAME);
                            break;
                        case 3:
                            shareHelper.sharePlatform(Wechat.NAME);
                            break;
                        case 4:
                            shareHelper.sharePlatform(WechatMoments.NAME);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    function.onCallBack("{status:0}");
                }
            }
        });


        // 充值 javaJson串 ：支付拉起接口
        webview.registerHandler("gotoPay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The callback is stored on the application object so it outlives this handler;
                // wechatPay replies through it when the payment request cannot be sent.
                ZbApplication.getInstance().setJsBridge(function);

                PayResponseBean responseBean = new Gson().fromJson(data, PayResponseBean.class);
                String payType = responseBean.getPayData().getDataInfo().getPayType();
                // Only payType "16" is acted on. Other types get no reply.
                if("16".equals(payType)) {
                    String payInfo = responseBean.getPayData().getDataInfo().getPayInfo();
                    if(!StringUtils.isEmptyOrNull(payInfo)) {
                        wechatPay(payInfo);
                    } else {
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                    }
                }
            }
        });

        //二级页面 h5接管返回事件
        webview.registerHandler("h5TakeOverBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject object = new JSONObject(data);
                    String h5Handle = "";
                    String param = "";
                    if(object.has("h5Handle")) {
                        h5Handle = object.getString("h5Handle");
                    }
                    if(object.has("param")) {
                        param = object.getString("param");
                    }

                    // A missing or empty h5Handle turns takeover off. For example,
                    // {"h5Handle":"closePopup","param":"x"} makes the next back press call the
                    // page handler "closePopup" with "x".
                    if(StringUtils.isEmptyOrNull(h5Handle)) { //不接管
                        h5TakeOver = false;
                        WebJsViewActivity.this.h5Handle = "";
                    } else {
                        h5TakeOver = true;
                        WebJsViewActivity.this.h5Handle = h5Handle;
                        WebJsViewActivity.this.h5Param = param;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webview.registerHandler("openTaoBaoPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject object = new JSONObject(data);
                    String action = object.getString("action");
                    if(!StringUtils.isEmptyOrNull(action)) {
                        // The shopping app is opened only when its package is installed; otherwise
                        // the link opens in BrowserViewActivity.
                        if(AppUtil.isAppInstalled("com.taobao.taobao")) {
                            progressHud = KProgressHUD.create(activity)
                                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setDimAmount(0.5f);
                            // The dismissal is scheduled before show; it fires six seconds later
                            // whether or not the app launch succeeds.
                            hideProgressLater();
                            progressHud.show();

                            if (!action.contains("http")) {
                                action = "taobao://" + action;
                            }
                            if(action.startsWith("https://")) {
                                action = action.replaceFirst("https://", "taobao://");

                            } else if(action.startsWith("http://")) {
                                action = action.replaceFirst("http://", "taobao://");
                            }

                            Intent intent = new Intent();
                            intent.setAction("Android.intent.action.VIEW");
                            Uri content_url = Uri.parse(action);
                            intent.setData(content_url);
                            intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                            activity.startActivity(intent);

                        } else {
                            if (!action.contains("http")) {
                                action = "https://" + action;
                            }

                            startActivity(new Intent(WebJsViewActivity.this, BrowserViewActivity.class)
                                    .putExtra("url", action));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // 跳转到微信
        webview.registerHandler("goExpertWechat", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    WebJsViewActivity.this.startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://")));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    private boolean isH5Url(String target) {
        if (StringUtils.isEmptyOrNull(target)) {
            return false;
        }
        Uri targetUri = Uri.parse(target);
        Uri baseUri = Uri.parse(UrlConfig.h5Url);
        String host = targetUri.getHost();
        String scheme = targetUri.getScheme();
        if (host == null || scheme == null || baseUri.getHost() == null) {
            return false;
        }
        boolean schemeOk = "https".equalsIgnoreCase(scheme) || scheme.equalsIgnoreCase(baseUri.getScheme());
        return schemeOk && host.equalsIgnoreCase(baseUri.getHost());
    }

    /**
     * Routes results by request code: 1 to onFileChosen, chooserRequestCode (2) to the page's file
     * input, 101 to the video upload, and 310 to the image picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == fileChooserRequestCode) {
            onFileChosen(intent, resultCode);
        }
        // For Android >= 5.0   <input type="file">  选择
        else if (requestCode == chooserRequestCode) {
            Uri data = null;
            // A cancelled or empty result is delivered as an empty array, so the page's input is
            // released instead of left waiting.
            if (intent != null && resultCode == Activity.RESULT_OK) {
                data = intent.getData();
            }
            // 上传文件
            if (data != null) {
                uploadMessageArray.onReceiveValue(new Uri[]{data});
            } else {
                uploadMessageArray.onReceiveValue(new Uri[]{});
            }

            // Cleared after delivery so a later chooser request starts with a fresh callback.
            uploadMessageArray = null;
        } else if (requestCode  == 101) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = intent.getData();
                String path = UriUtils.getPath(this, uri);
                if(StringUtils.isEmptyOrNull(path)) {
                    ToastUtils.showStyledToast(AppUtil.getResString(activity, R.string.video_selection_failed));
                } else {
                    // The size is compared against 20, the limit named in the toast; larger files
                    // are rejected and the page's video callback is never answered.
                    double fileSize = FileUtils.getFileSize(path, 3);
                    if(fileSize > 20) {
                        ToastUtils.showStyledToast("上传视频大小不能超过20M");
                        return;
                    }
                    uploadVideo(path);
                }
            }

        } else if(requestCode == 310) {
            if(resultCode == RESULT_OK && intent != null) {
                List<String> imageList = intent.getStringArrayListExtra("result");
                if(imageList != null && imageList.size() > 0) {
                    // Only the first picked path is used, because the picker is configured for
                    // single selection.
                    String filePath = imageList.get(0);
                    File file = new File(filePath);

                    if (StringUtils.isEmptyOrNull(filePath) || !file.exists()) {
                        cancelFileChooser();
                        showToast("图片选取失败");
                    } else {
                        Uri uri = Uri.fromFile(new File(filePath));
                        if (uri != null) {
                            // 上传文件
                            uploadMessageArray.onReceiveValue(new Uri[]{uri});
                        } else {
                            uploadMessageArray.onReceiveValue(new Uri[]{});
                        }
                        uploadMessageArray = null;
                    }
                } else {
                    cancelFileChooser();
                    showToast("图片选取失败");
                }
            } else {
                // A cancelled picker or a missing result list still answers the callback with an
                // empty array through cancelFileChooser.
                cancelFileChooser();
                showToast("图片选取失败");
            }
        }
    }

    /**
     * Back goes first to the page's takeover handler, then through the web history, and finally to
     * the default behaviour, which closes the activity. Takeover stays on until the page sends
     * h5TakeOverBack with an empty handle.
     */
    @Override
    public void onBackPressed() {
        if (h5TakeOver && !StringUtils.isEmptyOrNull(h5Handle)
                ) {
            // The native callback is empty; the page does all of the back handling itself.
            webview.callHandler(h5Handle, h5Param, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        } else {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview != null) {
            // 先从父布局移除再销毁
            ViewParent parent = webview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webview);
            }

            webview.stopLoading();

            // JavaScript is turned off and history and content cleared before destroy, so no page
            // script runs during teardown.
            webview.getSettings().setJavaScriptEnabled(false);
            webview.clearHistory();
            webview.clearView();
            webview.removeAllViews();
            try {
                // Any Throwable from destroy is swallowed so teardown can finish.
                webview.destroy();
            } catch (Throwable ex) {

            }
        }
        jsPauseInvoked = false;
    }

    /** JS暂停音视频操作标记  */
    private boolean jsPauseInvoked = false;

    /**
     * Calls the view's onPause directly, then looks up the public onPause by name and invokes it
     * through reflection. jsPauseInvoked records that the reflective call succeeded, so onResume
     * mirrors it only in that case.
     */
    @Override
    public void onPause() {
        super.onPause();
        webview.onPause();
        try {
            if (webview != null) {
                webview.getClass().getMethod("onPause").invoke(webview, (Object[]) null);
                jsPauseInvoked = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes the view when the activity returns from the stopped state; onResume resumes it
        // again afterwards.
        webview.onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        webview.onResume();

        // The reflective onResume runs only after a matching successful reflective onPause, and
        // the flag is cleared so the pairing stays one-to-one.
        if (jsPauseInvoked) {
            try {
                if (webview != null) {
                    webview.getClass().getMethod("onResume").invoke(webview, (Object[]) null);
                }

                jsPauseInvoked = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeJsInterfaces() {
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Returns at once when no single-Uri callback is pending. A null intent or a non-OK result
     * delivers null; otherwise it delivers the intent's data Uri. The callback is then cleared.
     */
    public void onFileChosen(Intent intent, int resultCode) {
        if (null == uploadMessage)
            return;
        Uri result = intent == null || resultCode != RESULT_OK ? null
                : intent.getData();
        uploadMessage.onReceiveValue(result);
        uploadMessage = null;
    }

    /**
     * Decodes base64Data exactly as given, writes it to filePath, and then copies that file into
     * the album under its own file name. Decoding and I/O errors are thrown to the caller, which
     * turns them into {status:0}.
     */
    public static void saveBase64File(Context context, String base64Data, String filePath) throws Exception {
        byte[] decodedString = Base64.decode(base64Data, Base64.DEFAULT);
        FileOutputStream fos = new FileOutputStream(filePath);
        fos.write(decodedString);
        fos.close();

        final File file = new File(filePath);
        AppUtil.saveToAlbum(context, file, file.getName());
    }

    /**
     * Writes the bitmap as PNG at quality 100 into "zbimg" under the external cache directory,
     * named "<currentTimeMillis>.png". The reply reflects only the file write; AppUtil.saveToAlbum
     * runs afterwards on either outcome.
     */
    private void saveBitmapToAlbum(Bitmap bitmap, Context context, CallBackFunction function) {
        File appDir = new File(activity.getExternalCacheDir(), "zbimg");
        if (!appDir.exists()) {
            // mkdir creates only the last directory level, which is enough because the external
            // cache directory itself is the parent.
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            function.onCallBack("{status:1}");
        } catch (Exception e) {
            e.printStackTrace();
            function.onCallBack("{status:0}");
        }

        AppUtil.saveToAlbum(activity, file, file.getName());
    }


    /**
     * On API 21 and later the bar colour is set directly on the window. On API 19 and 20 the bar
     * is made translucent and a tint view painted in the colour is placed behind it. Below API 19
     * nothing changes. Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
     * on anything else.
     */
    public static void setStatusBarColor(Activity activity, String color) {
        int currentvalue = Build.VERSION.SDK_INT;
        if (currentvalue >= 21) {
            final Window window = activity.getWindow();
            // Translucent status must be cleared, and system-bar background drawing enabled, for
            // setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(color));
        } else if (currentvalue >= 19) {
            setTranslucentStatusBar(activity);
            // A new tint manager is created on each call on API 19 and 20.
            StatusBarTintManager tintManager = new StatusBarTintManager(activity);
            //激活
            tintManager.setTintEnabled(true);

            tintManager.setTintColor(Color.parseColor(color));
        }
    }

    /**
     * On API 21 and later it makes the bar transparent and lays content out beneath it; on API 19
     * and 20 it sets the translucent-status flag. Here it is called only from the API 19 and 20
     * branch of setStatusBarColor, so only the flag branch runs on that path.
     */
    @TargetApi(19)
    public static void setTranslucentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    // 调起微信支付
    private void wechatPay(String data) {
        try {
            if(StringUtils.isEmptyOrNull(data)) {
                return;
            }
            PayInfoBean bean = new Gson().fromJson(data, PayInfoBean.class);

            IWXAPI msgApi = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");

            PayReq request = new PayReq();
            request.appId = bean.getAppid();
            request.partnerId = bean.getPartnerid();
            request.prepayId= bean.getPrepayid();
            request.nonceStr= bean.getNoncestr();
            request.timeStamp= String.valueOf(bean.getTimestamp());
            // "Sign=WXPay" is the fixed package value the WeChat SDK expects for app payments.
            request.packageValue = "Sign=WXPay";
            request.sign= bean.getSign();
            request.extData = "app data"; // optional
            // When sendReq returns false the page gets {status:0} through the callback stored by
            // gotoPay; when it returns true no reply is sent here.
            if (!msgApi.sendReq(request)) { // 未拉起微信：告诉页面未支付
                ZbApplication.getInstance().getJsBridge().onCallBack("{status:0}");
            }

        } catch (Exception e) {
            // Parse or SDK exceptions are only logged, so the page gets no reply on this path.
            LogUtil.log("TAG", "wechatPay e=" + e.getMessage());
        }
    }


    /**
     * Checks that the file exists, shows the upload dialog, builds a multipart body and uploads it
     * on the IO scheduler, with results delivered on the main thread.
     */
    private void uploadVideo(String filePath) {
        final File file = new File(filePath);
        if(!file.exists()) {
            ToastUtils.showStyledToast(AppUtil.getResString(activity, R.string.video_upload_error));
            return;
        }
        //显示上传进度
        UploadVideoDialog.showDialog(this, AppUtil.getResString(activity, R.string.upload_video), false);
        VpRequestParams params = new Xsbparams();
        try {
            // Failures while adding parameters are logged and the upload still goes ahead with
            // whatever was added.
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
                    public void onNext(UpLoadFileBean o) {
                        // Return code "1000" means success, and the dataInfo object is sent to the
                        // page as JSON through the callback saved by chooseVideo. Success with a
                        // null dataInfo sends nothing; any other code shows a toast.
                        if ("1000".equals(o.getReturnCode())) {
                            if (o.getDataInfo() != null) {

                                String json = new Gson().toJson(o.getDataInfo());
                                jsCallback.onCallBack(json);
                            }
                        } else {
                            ToastUtils.showStyledToast(AppUtil.getResString(activity, R.string.net_error_upload_video_failed));
                        }
                        // The dialog is hidden on both the success and error paths.
                        UploadVideoDialog.hideDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.log("TAG", "api-upLoadFile: e =" + e.toString());
                        ToastUtils.showStyledToast(AppUtil.getResString(activity, R.string.net_error_upload_video_failed));
                        UploadVideoDialog.hideDialog();
                    }

                });
    }



    /**
     * Asks for the camera first, then for the storage group. Only when both requests report grants
     * does the image picker open; a denial at either step cancels the pending file callback with
     * an empty array.
     */
    public void checkCameraPermission() {
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        XXPermissions.with(WebJsViewActivity.this)
                                // 申请多个权限
                                .permission(Permission.Group.STORAGE)//权限组
                                .request(new OnPermission() {   //成功回调

                                    @Override
                                    public void hasPermission(List<String> granted, boolean all) {
                                        openImagePicker();
                                    }

                                    @Override
                                    public void noPermission(List<String> denied, boolean never) {
                                        cancelFileChooser();
                                    }
                                })  ;
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        cancelFileChooser();
                    }
                });
    }

    /**
     * Guarded by the null check, so repeated calls answer the page's callback at most once.
     */
    private void cancelFileChooser() {
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(new Uri[]{});
            uploadMessageArray = null;
        }
    }

    /**
     * The Handler is bound to the looper of the calling thread, here the main thread. progressHud
     * is read only when the runnable fires, so if openTaoBaoPage runs again within six seconds,
     * the newer spinner is the one dismissed.
     */
    private void hideProgressLater() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressHud.dismiss();
            }
        }, 6000);
    }

}
