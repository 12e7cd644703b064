// Stands in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.internal.InternalClassics:
// the classic header's row of an arrow image and a title.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class InternalClassics extends LinearLayout {
    public static final int ID_IMAGE_ARROW = View.generateViewId();

    protected final ImageView mArrowView;
    protected final TextView mTitleText;
    protected final LinearLayout mTextColumn;

    public InternalClassics(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        // Only an arrow and a title are built here; the library's version also has a progress
        // image that is shown while refreshing.
        mArrowView = new ImageView(context);
        mArrowView.setId(ID_IMAGE_ARROW);
        mArrowView.setImageResource(android.R.drawable.arrow_down_float);
        addView(mArrowView);
        mTextColumn = new LinearLayout(context);
        mTextColumn.setOrientation(VERTICAL);
        mTextColumn.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextColumn.setPadding(pad, 0, 0, 0);
        mTitleText = new TextView(context);
        mTextColumn.addView(mTitleText);
        addView(mTextColumn);
    }

    public View getView() {
        return this;
    }
}
