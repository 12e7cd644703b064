/*
 * Adds no drawing or state of its own: both constructors pass their arguments straight to
 * RoundImageView, so all rendering comes from there.
 */
package com.welretra.zaoban.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 模板列表里的圆角图片，画法同 RoundImageView。
 */
public class XCRoundRectImageView extends RoundImageView {

    public XCRoundRectImageView(Context context) {
        super(context);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
