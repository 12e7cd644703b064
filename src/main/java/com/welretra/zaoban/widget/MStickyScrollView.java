/*
 * A sticky scroll view that, on every scroll change, passes the offsets to an optional listener.
 * It then tells the listener whether the vertical scroll has passed the view's own height (header
 * hidden) or not (header shown).
 */
package com.welretra.zaoban.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.amar.library.ui.StickyScrollView;

public class MStickyScrollView extends StickyScrollView {
    /**
     *1.定义个监听接口
     */
    public interface ScrollViewListener {
        void onScrolled(int x, int y, int oldX, int oldY);
        //条件判断类型(滑到头和滑到中间)
        void onHeaderHidden();
        void onHeaderShown();
    }

    private ScrollViewListener listener = null;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, the base class has already handled the scroll and nothing is
        // reported.
        if (listener == null) {
            return;
        }
        // 判断滑动到中间还是到头
        listener.onScrolled(l,t,oldl,oldt);
        // For example, with a height of 800, scrollY 801 calls onHeaderHidden and scrollY 800
        // calls onHeaderShown. One of the two fires on every scroll change, not only when crossing
        // the height.
        if (getScrollY()>getHeight()) {
            // 滑动到中间  可以在调用地地方判断回调类型设置相应事件
            listener.onHeaderHidden();
        } else {
            // 滑动到头
            listener.onHeaderShown();
        }
    }
    //2.设置监听方法
    public void setScrollViewListener(ScrollViewListener listener) {
        this.listener = listener;
    }

    public MStickyScrollView(Context context) {
        super(context);
    }

    public MStickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MStickyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
