/*
 * BridgeWebView runs it on the main thread with the other side's reply string.
 */
package com.welretra.zaoban.jsbridge;

/**
 * 一次桥调用的回答。
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
