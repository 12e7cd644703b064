/*
 * Base View for canvases that share one static thread pool. The pool has four threads and an
 * unbounded queue, so extra tasks wait instead of being rejected. Once idle for 30 seconds, even
 * the core threads exit.
 */
package com.welretra.zaoban.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 模板画布的基类：子类在 onDraw 中把渲染任务提交到 threadPool，再等待结果绘制。
 * 所有画布共用一个线程池，空闲线程 30 秒后退出。
 */
public class BaseCanvasView extends View {

    protected static final ThreadPoolExecutor threadPool =
            new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    static {
        // Keep-alive normally applies only to threads above the core size; without this call, the
        // four threads would stay alive for the life of the process.
        threadPool.allowCoreThreadTimeOut(true);
    }

    public BaseCanvasView(Context context) {
        super(context);
    }

    public BaseCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
