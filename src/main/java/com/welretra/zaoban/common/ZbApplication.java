/*
 * Application subclass that sets up shared services. onCreate records the singleton and the
 * application context, then installs a Picasso instance that downloads through the OkHttp client
 * built by createHttpClient. initApp does the heavier startup: directories, push, EventBus,
 * resource copies and skin loading. It reads both static fields, so it must run after onCreate.
 * The singleton also carries a JS bridge callback that is set and read through it.
 */
package com.welretra.zaoban.common;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.mob.MobSDK;
import com.squareup.picasso.Picasso;
import com.welretra.zaoban.R;
import com.welretra.zaoban.jsbridge.CallBackFunction;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.net.OkHttpDownloader;

import java.io.File;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

import skin.support.SkinCompatManager;
import skin.support.design.app.SkinMaterialViewInflater;
import skin.support.flycotablayout.app.SkinFlycoTabLayoutInflater;

public class ZbApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate and again in onLowMemory; null before onCreate runs.
     */
    private static ZbApplication instance;
    /**
     * Holds the base context from attachBaseContext first, then the application context once
     * onCreate runs.
     */
    private static Context appContext;
    private Process process;

    /**
     * Callback kept on the singleton so it can be set in one place and read elsewhere; null until
     * setJsBridge is called.
     */
    private CallBackFunction jsBridge;


    /**
     * Initializing the context with null key and trust managers makes JSSE use the platform
     * defaults; any failure returns null.
     */
    private static SSLSocketFactory createTrustedSocketFactory() {
        SSLSocketFactory ssl = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sc.init(null, null,
                    new SecureRandom());
            ssl = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssl;
    }

    public static ZbApplication getInstance() {
        return instance;
    }

    public static OkHttpClient createHttpClient() {
        // Each call builds a new client with 20-second read, write and connect timeouts; hostnames
        // are checked by the platform's default HttpsURLConnection verifier.
        return new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .sslSocketFactory(ZbApplication.createTrustedSocketFactory())
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                }).build();

    }

    private void initPicasso() {
        Picasso.Builder builder = new Picasso.Builder(this);
        // Routes Picasso image loads through an OkHttp client with the same timeouts and TLS
        // setup.
        builder.downloader(new OkHttpDownloader(ZbApplication.createHttpClient()));
        builder.loggingEnabled(true);
        // Must come before the first use of the Picasso singleton, since the singleton can be set
        // only once.
        Picasso.setSingletonInstance(builder.build());
    }

    public static void initApp() {
        // Uses instance, so calling initApp before onCreate passes null here.
        ActivityCollector.getInstance().init(instance);
        MobSDK.submitPolicyGrantResult(true, null);
        File zaobanFile = new File(UrlConfig.baseDir);
        File imageFile = new File(UrlConfig.imageDir);
        File cacheFile = new File(UrlConfig.memoImageDir);
        File apkFile = new File(UrlConfig.downloadDir);
        // Creates each configured directory if it is absent; mkdirs also creates any missing
        // parents.
        if (!zaobanFile.exists()) {
            zaobanFile.mkdirs();
        }
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        if (!apkFile.exists()) {
            apkFile.mkdirs();
        }
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }
        // 初始化EventBus
        org.greenrobot.eventbus.EventBus.getDefault();
        // The push SDK is put in debug mode, then initialized with the application.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(instance);
        // Copies four bundled images to files with these names.
        AppUtil.copyResToFile(appContext, com.welretra.zaoban.R.mipmap.share_common_logo, "share_icon.png", true);
        AppUtil.copyResToFile(appContext, R.mipmap.pic_bidding, "share_icon2.png", true);
        AppUtil.copyResToFile(appContext, R.mipmap.onekey_watermark, "watermark_icon.png", true);
        AppUtil.copyResToFile(appContext, R.mipmap.icon_upload_img, "icon_upload_img.png", true);

        // Registers the skin engine for Material and tab-layout views, turns off status-bar and
        // window-background skinning, then loads.
        SkinCompatManager.withoutActivity(instance)
                .addInflater(new SkinMaterialViewInflater())
                .addInflater(new SkinFlycoTabLayoutInflater())
                .setSkinStatusBarColorEnable(false)                     //关闭状态栏换肤
                .setSkinWindowBackgroundEnable(false)                   //关闭window背景换肤
                .loadSkin();
        String appstyle = SpUtils.getString(appContext, "appstyle");
        // A stored style of "black" keeps the default theme; anything else, including no saved
        // value, loads the skin named white.
        if ("black".equalsIgnoreCase(appstyle)) {
            SkinCompatManager.getInstance().restoreDefaultTheme();
        } else {
            SkinCompatManager.getInstance().loadSkin("white", null, 1);
        }
    }

    public CallBackFunction getJsBridge() {
        return jsBridge;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appContext = base;
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded once onCreate starts.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        initPicasso();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Reassigns the singleton reference to this instance.
        instance = this;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (process != null) {
            process.destroy();
        }
    }

    public void setJsBridge(CallBackFunction jsBridge) {
        this.jsBridge = jsBridge;
    }

}
