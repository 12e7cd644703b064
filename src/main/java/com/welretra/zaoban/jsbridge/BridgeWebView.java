/*
 * Requests go both ways as string calls matched by callback ids: page-to-app calls arrive on a
 * JavaScript background thread and are reposted to the main thread before the handlers map is
 * read, and app-to-page calls keep their callback in callbacks until respond removes it. Every
 * script the app runs is built from JSON-quoted strings and also posted to the main thread.
 */
package com.welretra.zaoban.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 带 JS 桥的 WebView，所有回调都在主线程执行。
 * 页面调 app：window.ZbBridge.callHandler(name, data, callbackId)，交给 registerHandler 注册的处理者；
 * 处理者的回答经 window.zbBridge.onResponse(callbackId, data) 回到页面（callbackId 为空时不回）。
 * app 调页面：callHandler 执行 window.zbBridge.handle(name, data, callbackId)，
 * 页面用 window.ZbBridge.respond(callbackId, data) 回答。
 */
public class BridgeWebView extends WebView {

    /**
     * Handlers by name; registering the same name again replaces the earlier handler.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Counter for app-side ids, giving app_1, app_2 and so on for successive calls.
     */
    private int nextCallbackId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // Exposes PageInterface to page scripts as window.ZbBridge.
        addJavascriptInterface(new PageInterface(), "ZbBridge");
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void callHandler(String name, String data, CallBackFunction callback) {
        String callbackId = "app_" + (++nextCallbackId);
        callbacks.put(callbackId, callback);
        // JSONObject.quote turns each argument into an escaped string literal, so quotes or
        // newlines in data cannot break the script.
        runScript("handle(" + JSONObject.quote(name) + "," + JSONObject.quote(data) + "," + JSONObject.quote(callbackId) + ")");
    }

    private void runScript(final String call) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The guard makes the expression evaluate to undefined, not throw, while the page
                // has not defined zbBridge.
                evaluateJavascript("window.zbBridge && window.zbBridge." + call, null);
            }
        });
    }

    private class PageInterface {

        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(name);
                    if (handler == null) {
                        // Unknown names are dropped with no reply, so the page's callback never
                        // fires.
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String response) {
                            if (callbackId != null && callbackId.length() > 0) {
                                runScript("onResponse(" + JSONObject.quote(callbackId) + "," + JSONObject.quote(response) + ")");
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // remove makes each callback fire at most once; an unknown or repeated id is
                    // ignored.
                    CallBackFunction callback = callbacks.remove(callbackId);
                    if (callback != null) {
                        callback.onCallBack(data);
                    }
                }
            });
        }
    }
}
