/*
 * Hosts a JavaScript-bridge web view that loads a page URL taken from the launching intent. Before
 * loading, it adds a theme query parameter when the URL is on the app's own H5 host. It registers
 * named handlers that the page calls to navigate, pick and upload a video, save or share images,
 * copy text, start a WeChat payment and take over the back key. Replies go back through each
 * handler's CallBackFunction; some are parked in fields or on the application until an activity
 * result or network response arrives. Leaving goes through finishToHome, which runs an auto-login
 * token refresh when logged in before opening the home or tag screen.
 */
package com.welretra.zaoban.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.support.annotation.Nullable;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tpnet.log.LogUtil;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.PayInfoBean;
import com.welretra.zaoban.bean.ActiveRecordsBean;
import com.welretra.zaoban.bean.AutoLoginBean;
import com.welretra.zaoban.bean.PBTemplateElementBean;
import com.welretra.zaoban.bean.PayResponseBean;
import com.welretra.zaoban.bean.UpLoadFileBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.common.ZbApplication;
import com.welretra.zaoban.jsbridge.BridgeHandler;
import com.welretra.zaoban.jsbridge.BridgeWebView;
import com.welretra.zaoban.jsbridge.CallBackFunction;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.ui.base.BaseActivity;
import com.welretra.zaoban.uitl.BitmapUtils;
import com.welretra.zaoban.uitl.FileUtils;
import com.welretra.zaoban.uitl.ShareHelper;
import com.welretra.zaoban.uitl.PermissionUtils;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.uitl.UriUtils;
import com.welretra.zaoban.widget.LoadingDialogManager;
import com.welretra.zaoban.widget.ShareDialog;
import com.welretra.zaoban.widget.UploadVideoDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import statusbar.tint.helper.StatusBarTintHelper;

/**
 * Web container for H5 pages: setup happens in initViews, page-to-native calls are wired in
 * registerJsHandlers, and chooser, video and payment results are routed back to the page later.
 */
public class AdWebActivity extends BaseActivity {

    /**
     * Bridge web view that loads the page and dispatches every handler registered in
     * registerJsHandlers; the lifecycle methods and initViews all work on it.
     */
    BridgeWebView webview;

    /**
     * Cover view shown while the page loads and hidden once progress reaches 100.
     */
    View webBgView;

    /**
     * Share button container; it is shown only when both the needAppTitle and needShare extras
     * equal "1".
     */
    LinearLayout llShare;
    /**
     * Top bar, shown only when the needAppTitle extra equals "1"; otherwise it is GONE.
     */
    RelativeLayout rl_top;
    /**
     * Request code for the image chooser opened from onShowFileChooser; onActivityResult sends its
     * result to handleImageResult.
     */
    public static int REQUEST_IMAGE_CHOOSER = 2;
    /**
     * Page URL from the intent. initViews may append themeName to it, and the share button may
     * prefix UrlConfig.httpUrl, changing the field for later clicks too.
     */
    private String url;

    /**
     * Intent "text" extra; clientActiveQuickMake sends it to the page as the single header entry
     * of textArr.
     */
    private String text;
    /**
     * Only the value "1" enables the share button.
     */
    private String needShare;
    /**
     * Used both as the top bar title and as the share dialog title.
     */
    private String shareTitle;
    private String shareSubtitle;
    private String shareThumbnailUrl;
    private String needAppTitle;
    TextView tvTitle;

    /**
     * Serialized with Gson for clientActiveQuickMake; when null, the page receives JSON null under
     * "ele".
     */
    private ActiveRecordsBean activeRecords;
    /**
     * Serialized with Gson into the DoQuickMake reply; when null it is written as null.
     */
    private PBTemplateElementBean templateElement;
    /**
     * Each entry becomes one "body" object in the imageArr sent by clientActiveQuickMake.
     */
    private List<String> imageList = new ArrayList<>();
    /**
     * Callback from onShowFileChooser. handleImageResult answers it once and clears it, so each
     * chooser request gets exactly one reply.
     */
    private ValueCallback<Uri[]> uploadCallbacks;
    /**
     * Single-Uri chooser callback answered by handleFileResult; while it is null, results with
     * fileChooserRequestCode are ignored.
     */
    private ValueCallback<Uri> fileCallback;

    /**
     * Request code whose results onActivityResult sends to handleFileResult.
     */
    private int fileChooserRequestCode = 1;
    /**
     * Back-key takeover state set by the h5TakeOverBack handler; onBackPressed uses it only when
     * h5Handle is also non-empty.
     */
    private boolean h5TakeOverEnabled = false;
    /**
     * Name of the page-side handler that onBackPressed calls instead of navigating.
     */
    private String h5Handle = "";
    /**
     * Argument passed to h5Handle on each back press.
     */
    private String h5Param = "";
    /**
     * Layout resource the base class inflates for this screen.
     */
    @Override
    public int getLayoutId() {
        return R.layout.ad_webview_activity;
    }

    /**
     * Nothing to prepare; all setup is done in initViews.
     */
    @Override
    public void initData() {

    }

    /**
     * WeChat API instance created and registered in initViews.
     */
    private IWXAPI wxApi;
    /**
     * App style from preferences: "black" (any case) picks the dark theme and status bar, and any
     * other value picks white.
     */
    private String appStyle;
    /**
     * Set when onPause has paused the web view through reflection, so onResume resumes it that way
     * only after a matching pause.
     */
    private boolean pausedByWebView = false;
    /**
     * Progress HUD shown while an external app is opened; hideHudDelayed dismisses it after 6
     * seconds.
     */
    private KProgressHUD hud;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch by request code: fileChooserRequestCode (1), REQUEST_IMAGE_CHOOSER (2), and 101
        // for the video picker started by chooseVideo.
        if (requestCode == fileChooserRequestCode) {
            // handle file version below lolipop
            handleFileResult(data, resultCode);
        } else if (requestCode == REQUEST_IMAGE_CHOOSER) {
            //handle image version above lolipop
            handleImageResult(data, resultCode);
        } else if (requestCode == 101) {
            // On cancel, nothing happens and the page's chooseVideo callback gets no reply.
            if (resultCode == RESULT_OK) {
                // Resolves the content Uri to a file path; an empty result stops here with a
                // toast.
                String filePath = UriUtils.getPath(this, data.getData());
                if (StringUtils.isEmptyOrNull(filePath)) {
                    ToastUtils.showStyledToast(AppUtil.getResString(activity, R.string.video_selection_failed));
                    return;
                }
                // A size value above 20 is rejected with a toast naming a 20 MB limit, before any
                // upload starts.
                double fileSize = FileUtils.getFileSize(filePath, 3);
                if (fileSize > 20) {
                    ToastUtils.showStyledToast("上传视频大小不能超过20M");
                    return;
                }
                // Only a readable path within the limit reaches the upload, which answers
                // uploadCallback.
                uploadVideo(filePath);
            }
        }

    }

    /**
     * Page callback saved by chooseVideo and answered by uploadVideo with the upload result JSON;
     * a later chooseVideo call replaces it.
     */
    private CallBackFunction uploadCallback;

    /**
     * Order of precedence: the page's registered takeover handler first, then web history, and
     * only then leaving the screen.
     */
    @Override
    public void onBackPressed() {

        //如果h5接管,并且存在正确的处理方法
        if (h5TakeOverEnabled && !StringUtils.isEmptyOrNull(h5Handle)) {
            // The native side does nothing else here: the page decides what back means, and its
            // reply is ignored.
            webview.callHandler(h5Handle, h5Param, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        } else {

            //如果web能返回，一直返回
            if (webview.canGoBack()) {
                webview.goBack();
            } else {

                // finishToHome starts navigation, or an async auto-login that navigates later, and
                // then the default back handling also runs.
                finishToHome();
                super.onBackPressed();
            }


        }
    }

    @Override
    protected void onDestroy() {
        // Teardown after super: the web view is detached, stopped and cleared before destroy,
        // since destroy expects it to be out of the view tree.
        super.onDestroy();

        if (webview != null) {
            // destroy()先要从父控件中移除
            ViewParent parent = webview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webview);
            }

            webview.stopLoading();
            webview.getSettings().setJavaScriptEnabled(false);
            webview.clearHistory();
            webview.clearView();
            webview.removeAllViews();

            // Any failure while destroying is swallowed so that closing the activity still
            // completes.
            try {
                webview.destroy();
            } catch (Throwable ex) {

            }

        }
        // Reset so a stale pause flag is not left behind.
        pausedByWebView = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page span opened in onResume under the same page name.
        StatService.onPageEnd(this, "广告页面");
        // Pauses the web view directly; the reflective call below invokes the same public onPause
        // by name and records the pause in pausedByWebView.
        webview.onPause();
        try {
            if (webview != null) {
                Method method = webview.getClass().getMethod("onPause");
                method.invoke(webview, (Object[]) null);
                pausedByWebView = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes the web view when the activity returns from the stopped state; onResume follows
        // and resumes it again.
        webview.onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the analytics page span that onPause closes.
        StatService.onPageStart(this, "广告页面");
        webview.onResume();
        try {
            // The reflective resume runs only after a reflective pause, then clears the flag.
            if (pausedByWebView) {
                if (webview != null) {
                    Method method = webview.getClass().getMethod("onResume");
                    method.invoke(webview, (Object[]) null);
                }
                pausedByWebView = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back image leaves through finishToHome, the same path as the goBack bridge call.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finishToHome();
                break;
            default:
                break;
        }
    }

    /**
     * Removes any JavaScript interfaces bound under these three names; initViews calls this on API
     * 11 and later.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeJsInterfaces() {
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");

    }

    /**
     * 跳出界面
     */
    private void finishToHome() {
        //返回之前,如果已经登录,执行自动登录刷新token
        if (isLoggedIn()) {
            // Logged in: autoLogin refreshes the token and navigates once the server responds.
            // Otherwise HomeAct opens directly.
            autoLogin();
        } else {
            navigateTo(HomeAct.class);
        }
    }

    /**
     * 注册js调用java 的各种方法
     */
    private void registerJsHandlers() {


        //返回
        webview.registerHandler("goBack", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Leaves immediately, ignoring any web history, unlike the back key.
                finishToHome();
            }

        });

        // Accepted but ignored, so the call succeeds with no reply.
        webview.registerHandler("loadingCon", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

            }

        });
        //返回主页
        webview.registerHandler("goHome", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.debug("TAG", "goHome");
                // Posts the "event_home" string on the default EventBus first, then reopens
                // HomeAct with CLEAR_TOP and finishes this screen.
                EventBus.getDefault().post("event_home");
                Intent intent = new Intent(AdWebActivity.this, HomeAct.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

        });

        //跳转作品发布页
        webview.registerHandler("publish", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.debug("TAG", "publish");
                // Opens the design screen and closes this one; data is ignored.
                navigateTo(PersonalDesignAct.class);
                finish();
            }

        });

        //选择视频
        webview.registerHandler("chooseVideo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Kept for uploadVideo; the reply arrives only after pick, size check and upload
                // all succeed.
                AdWebActivity.this.uploadCallback = function;
                Intent intent = new Intent();
                intent.setType("video/*");//选择视频
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                // 101 matches the video branch in onActivityResult.
                startActivityForResult(intent, 101);
            }

        });


        //保存base64图片到相册
        webview.registerHandler("saveBase64ToAlbum", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.debug("TAG", "saveBase64ToAlbum");
                // Empty data gets no reply at all.
                if (!StringUtils.isEmptyOrNull(data)) {
                    try {
                        JSONObject json = new JSONObject(data);
                        String base64Image = json.getString("url");

                        // The millisecond timestamp keeps each save from overwriting an earlier
                        // one in baseDir.
                        String filePath = UrlConfig.baseDir + "matting-" + System.currentTimeMillis() + ".png";

                        //将抠出的图片保存至相册
                        saveBase64Image(activity, base64Image, filePath);
                        // Status 1 after the save; status 0 on any failure, including a missing
                        // "url" key or bad base64.
                        function.onCallBack("{status:1}");
                    } catch (Exception e) {
                        function.onCallBack("{status:0}");
                        e.printStackTrace();
                    }
                }
            }

        });

        //智能抠图结果返回
        webview.registerHandler("cutoutResultFromQuickMake", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.debug("TAG", "cutoutResultFromQuickMake");
                if (!StringUtils.isEmptyOrNull(data)) {
                    try {
                        JSONObject json = new JSONObject(data);
                        // Decodes the page's "image" base64 and writes it as a PNG into the cache
                        // directory; the quality value 70 has no effect on PNG output.
                        String base64Image = json.getString("image");
                        Bitmap matting_bitmap = BitmapUtils.base64ToBitmap(base64Image);

                        String filePath = getCacheDir() + File.separator + "matting-img-" + System.currentTimeMillis() + ".png";
                        File file = new File(filePath);
                        FileOutputStream fos = new FileOutputStream(file);
                        matting_bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos);
                        fos.flush();
                        fos.close();

                        // Hands the saved file path back to the caller through setResult before
                        // finishing.
                        Intent mIntent = new Intent();
                        mIntent.putExtra("filePath", filePath);
                        AdWebActivity.this.setResult(RESULT_OK, mIntent);
                        finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Finish also runs for empty data and after exceptions, so this screen closes
                // whichever way the handler goes.
                finish();
            }

        });


        //js 获取模板元素数据
        webview.registerHandler("DoQuickMake", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.debug("TAG", "DoQuickMake");
                // Reply built by string concatenation: Gson output under element and a literal
                // null type, for example "{element:null,type:null}" when templateElement is null.
                function.onCallBack("{element:" + new Gson().toJson(templateElement) + ",type:" + null + "}");
            }

        });

        //js 获取  我的作品数据
        webview.registerHandler("clientActiveQuickMake", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.debug("TAG", "clientActiveQuickMake");
                String eleJson = new Gson().toJson(activeRecords);
                try {
                    // A null activeRecords becomes JSONObject.NULL, so the page gets "ele":null
                    // rather than a missing key.
                    Object eleObj = activeRecords == null ? JSONObject.NULL : new JSONObject(eleJson);
                    JSONObject callbackObj = new JSONObject();
                    callbackObj.put("ele", eleObj);

                    JSONArray textJsonArr = new JSONArray();
                    JSONObject headObj = new JSONObject();
                    // textArr holds at most one header object at index 0, and is an empty array
                    // when text is empty.
                    if (!StringUtils.isEmptyOrNull(text)) {
                        headObj.put(" type", "header");
                        headObj.put("text", text);
                        textJsonArr.put(0, headObj);
                    }
                    callbackObj.put("textArr", textJsonArr);

                    JSONArray imgJsonArr = new JSONArray();
                    // One body object per imageList entry, keeping the list's order and indices.
                    for (int i = 0; i < imageList.size(); i++) {
                        JSONObject imgObj = new JSONObject();
                        imgObj.put(" type", "body");
                        imgObj.put("src", imageList.get(i));
                        imgJsonArr.put(i, imgObj);
                    }
                    callbackObj.put("imageArr", imgJsonArr);
                    function.onCallBack(callbackObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });


        //点击充值按钮
        webview.registerHandler("fixedRecharge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.debug("TAG", "fixedRecharge");
                if (!StringUtils.isEmptyOrNull(data)) {
                    try {
                        JSONObject json = new JSONObject(data);
                        String payUrl = json.getString("url") + "&token=" + SpUtils.getString(activity, "anothertoken") + "&from=2";
                        if (!StringUtils.isEmptyOrNull(payUrl)) {
                            Intent pay = new Intent(AdWebActivity.this, AdWebActivity.class)
                                    .putExtra("url", payUrl);
                            startActivity(pay);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Only logs; the page gets no reply.
        webview.registerHandler("goToVideo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.debug("TAG", "goToVideo");

            }
        });


        //跳转制作页
        webview.registerHandler("goTemplatePage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Finishes this screen, logs an analytics event, then opens a new instance on the
                // creation page with the token and from=2.
                AdWebActivity.this.finish();
                Map<String, String> maps = new HashMap<String, String>();
                StatService.onEvent(activity, "my_0001", "新建作品", 1, maps);
                startActivity(new Intent(activity, AdWebActivity.class)
                        .putExtra("url", UrlConfig.h5Url + "/creat/choose?token=" + SpUtils.getString(activity, "anothertoken") + "&from=2"));

            }
        });

        webview.registerHandler("quickCopy", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // copyStr defaults to "", so when the key is missing the clipboard is set to an
                // empty string and the reply is status 0.
                try {
                    JSONObject json = new JSONObject(data);
                    String copyStr = "";
                    if (json.has("copyStr") && json.getString("copyStr") != null){
                        copyStr = json.getString("copyStr");
                    }
                    // 得到剪贴板管理器
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(copyStr);
                    if (json.has("copyStr") && json.getString("copyStr") != null) {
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
                    JSONObject jsonObject = new JSONObject(data);
                    String imgUrl = jsonObject.getString("imgUrl");
                    // Glide loads the image asynchronously; the reply comes later from
                    // saveBitmapToGallery, while this catch covers only parsing and starting the
                    // load.
                    Glide.with(activity)
                            .load(imgUrl)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    // The cast expects Glide to deliver a BitmapDrawable for the
                                    // URL.
                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    saveBitmapToGallery(bitmap, activity, function);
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
                    JSONObject json = new JSONObject(data);
                    String color = json.getString("color");
                    if (!StringUtils.isEmptyOrNull(color)) {
                        // Marks the colour as page-chosen so the default colour applied at
                        // progress 100 does not overwrite it.
                        statusColorSet = true;
                        setStatusBarColor(AdWebActivity.this,color);
                        AppUtil.setStatusBarDarkFont(AdWebActivity.this,false);

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        webview.registerHandler("doShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject json = null;
                try {
                    json = new JSONObject(data);
                    //分享图片地址（如果是base64 需要转成图片文件地址）
                    String imageUrl = "";
                    if (json.has("imageUrl") && json.getString("imageUrl") != null) {
                        imageUrl = json.getString("imageUrl");
                    }
                    //分享标题
                    String title = "";
                    if (json.has("title") && json.getString("title") != null) {
                        title = json.getString("title");
                    }
                    //分享内容
                    String content = "";
                    if (json.has("content") && json.getString("content") != null) {
                        content = json.getString("content");
                    }
                    //网页地址
                    String url = "";
                    if (json.has("url") && json.getString("url") != null) {
                        url = json.getString("url");
                    }
                    //分享的平台 1 QQ 2 QQ空间 3 微信 4 朋友圈
                    String type = "";
                    if (json.has("type") && json.getString("type") != null) {
                        type = json.getString("type");
                    }

                    //分享类型
                    String share_type = "";
                    if (json.has("shareType") && json.getString("shareType") != null) {
                        share_type = json.getString("shareType");
                    }

                    //如果图片是base64格式的,生成图片文件,调用分享
                    if (!StringUtils.isEmptyOrNull(imageUrl) && imageUrl.contains("data:image")) {
                        String filePath = UrlConfig.baseDir + "shareimg-" + System.currentTimeMillis() + ".png";
                        int index = imageUrl.indexOf(",", 0);
                        String realBase64 = imageUrl.substring(index + 1, imageUrl.length());
                        byte[] b = Base64.decode(realBase64, Base64.DEFAULT);
                        FileOutputStream fos = new FileOutputStream(filePath);
                        fos.write(b);
                        fos.close();

                        imageUrl = filePath;
                    }
                    // A fresh ShareHelper per call, given the page callback for the share result
                    // and with its own toasts turned off.
                    AdWebActivity.this.shareHelper = new ShareHelper(activity);
                    shareHelper.setCallback(function);
                    shareHelper.setShareContent(title, content, imageUrl, url,share_type);
                    shareHelper.setShowToast(false);
                    /* 1 qq
                     * 2 qq空间
                     * 3 微信
                     * 4 朋友圈 */
                    switch (Integer.valueOf(type)) {
                        case 1:
                            // QQ sharing first needs storage read permission. If it is missing,
                            // the permission is requested with code 0 and the handler returns
                            // without sharing or replying, so the page must call again.
                            if (!PermissionUtils.hasPermission(AdWebActivity.this, "android:read_external_storage", Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                ActivityCompat.requestPermissions(AdWebActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                                return;
                            }
                            shareHelper.sharePlatform(QQ.NAME);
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


        // 跳转微信支付
        webview.registerHandler("gotoPay", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Stores the page callback on the application so the payment result, which arrives
                // outside this activity, can still answer it.
                ZbApplication.getInstance().setJsBridge(function);
                PayResponseBean payResponseBean = new Gson().fromJson(data, PayResponseBean.class);
                String payType = payResponseBean.getPayData().getDataInfo().getPayType();
                // Only pay type "16" is handled; other types get no action and no reply.
                if ("16".equals(payType)) {
                    String payInfo = payResponseBean.getPayData().getDataInfo().getPayInfo();
                    if (!StringUtils.isEmptyOrNull(payInfo)) {
                        wechatPay(payInfo);
                    } else {
                        ToastUtils.showStyledToast("亲，网络不给力，请稍后重试~");
                    }
                }
            }
        });

        // 处理h5接管返回键的标识
        webview.registerHandler("h5TakeOverBack", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Locals shadow the fields; the fields change only after the JSON parses.
                String h5Handle = "";
                String param = "";
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.has("h5Handle")) {
                        h5Handle = json.getString("h5Handle");
                    }
                    if (json.has("param")) {
                        param = json.getString("param");
                    }
                    // An empty h5Handle turns takeover off; a non-empty one turns it on with the
                    // given param. A parse error leaves the earlier state unchanged.
                    if (StringUtils.isEmptyOrNull(h5Handle)) {
                        h5TakeOverEnabled = false;
                        AdWebActivity.this.h5Handle = "";

                    } else {
                        h5TakeOverEnabled = true;
                        AdWebActivity.this.h5Handle = h5Handle;
                        h5Param = param;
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
                    JSONObject json = new JSONObject(data);
                    String url = json.getString("action");
                    if (!StringUtils.isEmptyOrNull(url)) {
                        if (AppUtil.isAppInstalled("com.taobao.taobao")) {
                            // The delayed dismiss is scheduled before show, and the HUD stays up
                            // for at most 6 seconds while the other app starts.
                            hud = KProgressHUD.create(activity)
                                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setDimAmount(0.5f);
                            hideHudDelayed();
                            hud.show();
                            //已安装淘宝客户端,跳转淘宝app
                            if (!url.contains("http")) {
                                url = "taobao://" + url;
                            }
                            if (url.startsWith("https://")) {
                                url = url.replaceFirst("https://", "taobao://");
                            }

                            if (url.startsWith("http://")) {
                                url = url.replaceFirst("http://", "taobao://");
                            }

                            final Intent intent = new Intent();
                            intent.setAction("Android.intent.action.VIEW");
                            intent.setData(Uri.parse(url));
                            // The explicit component makes the intent go to that app's detail
                            // activity rather than through intent resolution.
                            intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                            activity.startActivity(intent);

                        } else {
                            //没安装淘宝客户端,跳转网页
                            if (!url.contains("http")) {
                                url = "https://" + url;
                            }

                            AdWebActivity.this.startActivity(new Intent(AdWebActivity.this, BrowserViewActivity.class)
                                    .putExtra("url", url));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webview.registerHandler("goExpertWechat", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The Handler is bound to the calling thread's looper, and after 6000 ms it dismisses
     * whichever HUD the field holds at that time.
     */
    private void hideHudDelayed() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hud.dismiss();
            }
        }, 6000);   //6秒
    }

    /**
     * 微信支付
     */
    private void wechatPay(String payInfo) {

        try {

            // Empty pay info returns without replying to the stored bridge callback.
            if (StringUtils.isEmptyOrNull(payInfo)) {
                return;
            }
            // Copies the server's signed order fields into a WeChat PayReq, converting the
            // timestamp to a string; packageValue is the fixed value the WeChat SDK expects.
            PayInfoBean payInfoBean = new Gson().fromJson(payInfo, PayInfoBean.class);
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            PayReq request = new PayReq();
            request.appId = payInfoBean.getAppid();
            request.partnerId = payInfoBean.getPartnerid();
            request.prepayId = payInfoBean.getPrepayid();
            request.nonceStr = payInfoBean.getNoncestr();
            request.timeStamp = String.valueOf(payInfoBean.getTimestamp());
            request.packageValue = "Sign=WXPay";
            request.sign = payInfoBean.getSign();
            request.extData = "app data";
            // When the request cannot be sent, the page is told status 0 at once; when it is sent,
            // the payment result arrives elsewhere.
            if (!api.sendReq(request)) { // 未拉起微信：告诉页面未支付
                ZbApplication.getInstance().getJsBridge().onCallBack("{status:0}");
            }
        } catch (Exception e) {
            // Exceptions are only logged, so the page gets no reply in that case.
            LogUtil.debug("TAG", "wechatPay e=" + e.getMessage());
        }
    }


    /**
     * Posts the saved token and, on the main thread, stores any new token when the return code is
     * "1000", toasting otherwise. Either way it opens HomeAct if a tag was chosen, else TagAct,
     * and finishes; on a network error it opens HomeAct.
     */
    public void autoLogin() {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        ZbApiClient.getApi().autoLogin(params.createRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<AutoLoginBean>(activity, true) {
                    @Override
                    public void onNext(AutoLoginBean autoLoginBean) {

                        if (autoLoginBean != null) {
                            if ("1000".equals(autoLoginBean.getReturnCode())) {
                                if (!StringUtils.isEmptyOrNull(autoLoginBean.getDataInfo())) {
                                    SpUtils.putString(AdWebActivity.this.activity, "token", autoLoginBean.getDataInfo());
                                }
                            } else {
                                showToast("亲，网络不给力，请稍后重试~");
                            }
                        } else {
                            showToast("亲，网络不给力，请稍后重试~");
                        }
                        Map<String, String> maps = new HashMap<String, String>();
                        StatService.onEvent(AdWebActivity.this.activity, "event_auto_login", "自动登录", 1, maps);
                        //是否标记过标签
                        if (SpUtils.getBoolean(AdWebActivity.this.activity, "hasSelctTag")) {
                            navigateTo(HomeAct.class);
                        } else {
                            navigateTo(TagAct.class);
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast("亲，网络不给力，请稍后重试~");
                        navigateTo(HomeAct.class);
                        finish();
                    }
                });
    }


    @Override
    public void initViews() {
        // Network images stay blocked until progress reaches 100, so the page's text can render
        // first.
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setBlockNetworkImage(true);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        url = getIntent().getStringExtra("url");
        appStyle = SpUtils.getString(activity, "appstyle");
        if (!StringUtils.isEmptyOrNull(url) && url.contains(UrlConfig.h5BaseUrl)) {
            String curTheme = "";
            if ("black".equalsIgnoreCase(appStyle)){
                curTheme = "default";
            }else{
                curTheme = "white";
            }
            StringBuffer sb = new StringBuffer(url);
            if (url.contains("?")){
                sb.append("&themeName=");
                sb.append(curTheme);
            }else{
                sb.append("?themeName=");
                sb.append(curTheme);
            }
            url = sb.toString();

        }

        getIntent().getStringExtra("imgPath");
        text = getIntent().getStringExtra("text");

        needShare = getIntent().getStringExtra("needShare");
        shareTitle = getIntent().getStringExtra("shareTitle");
        shareSubtitle = getIntent().getStringExtra("shareSubtitle");
        shareThumbnailUrl = getIntent().getStringExtra("shareThumbnailUrl");

        //设置导航栏
        needAppTitle = getIntent().getStringExtra("needAppTitle");
        // The title bar and share button appear only when needAppTitle is exactly "1"; needShare
        // then chooses whether the share button is visible.
        if (!StringUtils.isEmptyOrNull(needAppTitle) && "1".equals(needAppTitle)) {
            rl_top.setVisibility(View.VISIBLE);
            tvTitle.setText(shareTitle);
            //处理分享
            if (!StringUtils.isEmptyOrNull(needShare)) {
                if ("1".equals(needShare)) {
                    llShare.setVisibility(View.VISIBLE);
                    llShare.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {


                            // Relative thumbnail and page paths get UrlConfig.httpUrl prefixed,
                            // e.g. "/a.png" becomes httpUrl + "/a.png"; the fields themselves are
                            // updated, so the prefix is added only once.
                            if (!StringUtils.isEmptyOrNull(shareThumbnailUrl)&&!shareThumbnailUrl.contains("http")){
                                shareThumbnailUrl = UrlConfig.httpUrl+shareThumbnailUrl;
                            }
                            String title = shareTitle;
                            String content = shareSubtitle;
                            if (!StringUtils.isEmptyOrNull(url)&&!url.contains("http")){
                                url = UrlConfig.httpUrl+url;
                            }
                            String shareUrl = url;
                            ShareDialog.Builder builder = new ShareDialog.Builder(activity);
                            builder.setShareTitle(title);
                            builder.setShareText(content);
                            builder.setImagePath(shareThumbnailUrl);
                            builder.setShareUrl(shareUrl);
                            // Tag "4" is passed to ShareDialog together with the title, text,
                            // image and URL.
                            builder.setShareTag("4");
                            builder.build().show();
                        }
                    });
                } else {
                    llShare.setVisibility(View.GONE);
                }

            }

        } else {
            rl_top.setVisibility(View.GONE);
        }

        webBgView.setVisibility(View.VISIBLE);
        // The loading dialog stays up until progress reaches 100.
        LoadingDialogManager.getInstance().show(activity);

        if (Build.VERSION.SDK_INT >= 21) {
            // Lets HTTPS pages load some HTTP content on API 21 and later.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //修改webview的UA
        String oldUA = settings.getUserAgentString();

        // Adds an app marker to the user agent, giving oldUA + "-1/zaoban/" + V + "-" where V is
        // the app's version name.
        settings.setUserAgentString(oldUA + "-1/zaoban/" + AppUtil.getVersionName(this) + "-");

        configWebSettings(settings);

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // At 100 the loading cover goes, images are unblocked, and the theme's status bar
                // colour is applied unless the page already set one through setStatusColor.
                if (newProgress == 100) {
                    LoadingDialogManager.getInstance().dismiss();

                    if (!statusColorSet) {
                        if ("black".equalsIgnoreCase(appStyle)){
                            setStatusBarColor(AdWebActivity.this,"#202020");
                            AppUtil.setStatusBarDarkFont(AdWebActivity.this,false);
                        }else{
                            setStatusBarColor(AdWebActivity.this,"#ffffff");
                            AppUtil.setStatusBarDarkFont(AdWebActivity.this,true);
                        }
                    }
                    webBgView.setVisibility(View.GONE);
                    settings.setBlockNetworkImage(false);
                }
            }

            @SuppressLint("NewApi")
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadsMsg, FileChooserParams fileChooserParams) {
                openImageChooser(uploadsMsg);
                return true;
            }


        });
        webview.loadUrl(url);
        webview.invalidate();


        // Handlers are registered right after loadUrl within this same call.
        registerJsHandlers();

        if (Build.VERSION.SDK_INT >= 11) {
            // On API 11 and later, the three interface names are removed from the web view.
            removeJsInterfaces();
        }

        // Registers the app with the WeChat SDK before any gotoPay call.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");


        // Copies the share logo resource to a file named share_icon.png.
        AppUtil.copyResToFile(activity, R.mipmap.share_common_logo, "share_icon.png", true);


    }


    /**
     * Set by setStatusColor; while true, the progress-100 default colour is skipped.
     */
    private boolean statusColorSet = false;

    /**
     * Default cache mode with an app cache in the application's cache directory, capped at 5 *
     * 1024 * 1024 = 5242880 bytes.
     */
    private void configWebSettings(WebSettings settings) {
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getPath());
        settings.setAppCacheMaxSize(5 * 1024 * 1024);
    }

    /**
     * Last ShareHelper created by doShare; each call replaces it.
     */
    private ShareHelper shareHelper;




    /**
     * Flag 0 is Base64.DEFAULT. The decoded bytes are written to imagePath and that file is handed
     * to AppUtil.saveToAlbum. Bad base64 or I/O errors throw to the caller, which replies status
     * 0.
     */
    public static void saveBase64Image(Context context, String base64Image, String imagePath)
            throws Exception {
        // 解码
        byte[] decodedBytes = Base64.decode(base64Image, 0);
        FileOutputStream fos = new FileOutputStream(imagePath);
        fos.write(decodedBytes);
        fos.close();

        File file = new File(imagePath);
        AppUtil.saveToAlbum(context, file, file.getName());

    }

    /**
     * resultCode -1 is RESULT_OK. Any other result, or no intent, delivers null so the page's
     * pending request still completes, and the callback is then cleared.
     */
    public void handleFileResult(Intent resultIntent, int resultCode) {
        if (fileCallback == null) {
            return;
        }
        Uri uri = (resultIntent != null && resultCode == -1 ? resultIntent.getData() : null);
        fileCallback.onReceiveValue(uri);
        fileCallback = null;
    }

    private void openImageChooser(ValueCallback<Uri[]> uploadMsg) {
        this.uploadCallbacks = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "图片选择");
        startActivityForResult(chooserIntent, REQUEST_IMAGE_CHOOSER);
    }

    /**
     * Writes the bitmap as a PNG named by the current millisecond into the external cache "zbimg"
     * folder, replies status 1 or 0, then passes the file to AppUtil.saveToAlbum.
     */
    private void saveBitmapToGallery(Bitmap bm, Context context, CallBackFunction function) {
        File appDir = new File(activity.getExternalCacheDir(), "zbimg");
        if (!appDir.exists()) {
            // mkdir creates only the last folder level, which is enough here because the external
            // cache directory is the parent.
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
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
     * From Lollipop on, the window colours the status bar itself; on KitKat a translucent bar is
     * tinted through StatusBarTintHelper; below KitKat nothing changes. Color.parseColor throws on
     * an unparsable string such as "red1".
     */
    public static void setStatusBarColor(Activity activity, String statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(statusColor));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4到5.0
            setTranslucentStatusBar(activity);
            StatusBarTintHelper tintManager = new StatusBarTintHelper(activity);
            tintManager.setTintEnabled(true);
            tintManager.setTintColor(Color.parseColor(statusColor));
        }
    }

    /**
     * Only one Uri is returned. A cancelled pick sends an empty array rather than nothing, so the
     * WebView is not left waiting, and the callback is cleared after each answer.
     */
    public void handleImageResult(Intent resultIntent, int resultCode) {
        if (uploadCallbacks == null) {
            return;
        }
        Uri uri = (resultIntent != null && resultCode == -1 ? resultIntent.getData() : null);
        if (uri != null) {
            uploadCallbacks.onReceiveValue(new Uri[]{uri});
        } else {
            uploadCallbacks.onReceiveValue(new Uri[]{});
        }
        uploadCallbacks = null;
    }

    /**
     * On Lollipop and later, draws a transparent bar with the layout extending under it; on
     * KitKat, it sets the translucent-status window flag.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 上传视频
     */
    private void uploadVideo(String filePath) {
        //上传视频文件
        File upLoadFile = new File(filePath);
        // A path that does not resolve to an existing file ends here with a toast and no reply to
        // the page.
        if (!upLoadFile.exists()) {
            ToastUtils.showStyledToast(AppUtil.getResString(AdWebActivity.this.activity, R.string.video_upload_error));
            return;
        }
        // The upload dialog opens before the request and is hidden in both onNext and onError.
        UploadVideoDialog.showDialog(this, AppUtil.getResString(activity, R.string.upload_video), false);
        VpRequestParams uploadParams = new Xsbparams();
        try {
            // Failures while adding parameters are only logged, and the request is sent anyway.
            uploadParams.put("fileData", upLoadFile);
            uploadParams.put("filename", upLoadFile.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZbApiClient.getApi().uploadFile(uploadParams.createFileRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<UpLoadFileBean>(this, true) {
                    @Override
                    public void onNext(UpLoadFileBean upLoadFileBean) {

                        // Return code "1000" with non-null dataInfo sends that data as JSON to the
                        // page's chooseVideo callback; other codes show a toast without replying.
                        if ("1000".equals(upLoadFileBean.getReturnCode())) {
                            if (upLoadFileBean.getDataInfo() != null) {
                                String responseJson = new Gson().toJson(upLoadFileBean.getDataInfo());
                                AdWebActivity.this.uploadCallback.onCallBack(responseJson);
                            }
                        } else {
                            ToastUtils.showStyledToast(AppUtil.getResString(AdWebActivity.this.activity, R.string.net_error_upload_video_failed));
                        }
                        UploadVideoDialog.hideDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.debug("TAG", "api-upLoadFile: e =" + e.toString());
                        // Network failures show the same upload-failed toast and close the dialog;
                        // the page's callback is not answered.
                        ToastUtils.showStyledToast(AppUtil.getResString(AdWebActivity.this.activity, R.string.net_error_upload_video_failed));
                        UploadVideoDialog.hideDialog();

                    }
                });
    }
}
