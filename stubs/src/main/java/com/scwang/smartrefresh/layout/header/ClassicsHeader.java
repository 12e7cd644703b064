// Stands in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.header.ClassicsHeader:
// the refresh header showing a title and the last update time in the given format.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The title is set once here and never follows the refresh state, unlike the library's header,
 * which changes its text as the state changes.
 */
public class ClassicsHeader extends InternalClassics implements RefreshHeader {
    private final TextView mLastUpdateText;
    private DateFormat mTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    private Date mLastTime;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitleText.setText("正在刷新...");
        mLastUpdateText = new TextView(context);
        mTextColumn.addView(mLastUpdateText);
        setLastUpdateTime(new Date());
    }

    public ClassicsHeader setTimeFormat(DateFormat format) {
        mTimeFormat = format;
        return setLastUpdateTime(mLastTime);
    }

    public ClassicsHeader setLastUpdateTime(Date time) {
        mLastTime = time;
        mLastUpdateText.setText(mTimeFormat.format(time));
        return this;
    }
}
