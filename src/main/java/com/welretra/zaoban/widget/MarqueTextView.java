/*
 * A TextView that always reports itself focused, so its marquee runs without real focus; the
 * constructors only pass through to TextView.
 */
package com.welretra.zaoban.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class MarqueTextView extends TextView {

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueTextView(Context context) {
        super(context);
    }

    public MarqueTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The four-argument TextView constructor exists only from API 21, which is why the NewApi
     * warning is suppressed.
     */
    @SuppressLint("NewApi")
    public MarqueTextView(Context context,AttributeSet attrs,int defStyleAttr,int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    /**
     * Marquee动画开启
     * 必须重写，并且要return true 告诉系统当前view 拥有焦点。
     */
    @Override
    public boolean isFocused() {
        // Each instance answers true whatever its real focus, so several of these views can scroll
        // at once.
        return true;
    }

}
