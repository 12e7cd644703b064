/*
 * Passes a click on to onSingleClick only if more than 1000 ms have passed since the last accepted
 * click. Rejected clicks leave the timer unchanged, and the first click always passes. The timer
 * belongs to the instance, so views sharing one listener share the throttle.
 */
package com.welretra.zaoban.listener;

import android.view.View;

import java.util.Calendar;

/**
 * 1秒内只响应一次点击
 * 防止按钮重复点击
 */

public abstract class OnSingleClickListener implements View.OnClickListener {

    //上次点击的时间
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        //得到现在的系统时间
        long currentTime = Calendar.getInstance().getTimeInMillis();
        //判断用户是否在短时间内多次点击，
        //如果是，则不响应点击事件
        if (currentTime - lastClickTime > 1000) {
            //上次点击的时间改变
            lastClickTime = currentTime;
            //将控件作为参数传递 回调响应点击事件的抽象方法
            onSingleClick(v);
        }
    }
    //将onClick事件传递给需要的View，实际点击谁，点击的就是谁

    public abstract void onSingleClick(View v);
}
