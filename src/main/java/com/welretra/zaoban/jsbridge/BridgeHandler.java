/*
 * Runs on the main thread; never calling function leaves the page unanswered.
 */
package com.welretra.zaoban.jsbridge;

/**
 * 处理页面发来的一次调用，用 function 回答页面。
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
