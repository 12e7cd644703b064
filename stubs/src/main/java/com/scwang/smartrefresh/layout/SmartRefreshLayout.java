// Stands in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.SmartRefreshLayout (not served by any
// registry): hosts a refresh header above its content; a pull down at the top or autoRefresh() refreshes,
// scrolling a RecyclerView content to its end or autoLoadMore() loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Date;

/**
 * Takes the first RefreshHeader child as header, moving it to the top, and the first other child
 * as content. Refresh and load more never run at once: each starts only when neither flag is set,
 * and only its matching finish call, after the delay on the main thread, clears its flag. Unlike
 * the library, the header is only shown or hidden and never follows the finger, and scrolling
 * triggers load more only for a RecyclerView content.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RefreshHeader mRefreshHeader;
    private View mContent;
    private OnRefreshLoadMoreListener mListener;
    private boolean mRefreshing, mLoading;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mRefreshHeader == null) {
                mRefreshHeader = (RefreshHeader) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
        if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        autoLoadMore();
                    }
                }
            });
        }
        getRefreshHeader().getView().setVisibility(mRefreshing ? VISIBLE : GONE);
    }

    /** The header child, or a ClassicsHeader put above the content when the layout names none. */
    public RefreshHeader getRefreshHeader() {
        if (mRefreshHeader == null) {
            mRefreshHeader = new ClassicsHeader(getContext());
        }
        View header = mRefreshHeader.getView();
        if (indexOfChild(header) != 0) {
            removeView(header);
            addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            header.setVisibility(mRefreshing ? VISIBLE : GONE);
        }
        return mRefreshHeader;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mListener = listener;
    }

    public boolean autoRefresh() {
        if (mRefreshing || mLoading) {
            return false;
        }
        mRefreshing = true;
        getRefreshHeader().getView().setVisibility(VISIBLE);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    public boolean autoLoadMore() {
        if (mRefreshing || mLoading) {
            return false;
        }
        mLoading = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLoadMore(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshing = false;
                RefreshHeader header = getRefreshHeader();
                header.getView().setVisibility(GONE);
                if (header instanceof ClassicsHeader) {
                    ((ClassicsHeader) header).setLastUpdateTime(new Date());
                }
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
            }
        }, delayed);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // a pull down while the content is at its top belongs to the layout
            boolean atTop = mContent == null || !mContent.canScrollVertically(-1);
            return atTop && ev.getY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP
                && ev.getY() - mDownY > 60 * getResources().getDisplayMetrics().density) {
            autoRefresh();
        }
        return true;
    }
}
