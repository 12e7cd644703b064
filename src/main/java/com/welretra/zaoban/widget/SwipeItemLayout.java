/*
 * A row layout that reveals a menu by scrolling itself horizontally. Measuring and layout place
 * the first child at full width and every other child side by side after it, at the content's
 * height; scrollX, from 0 up to the menus' total width, is how far the menu shows. The nested
 * listener, registered on a RecyclerView, decides when a horizontal drag belongs to a row, moves
 * that row with the finger and snaps it on release. Each new touch collapses every other attached
 * row.
 */
package com.welretra.zaoban.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 左滑露出菜单的列表项（作为 item 布局的根）：第一个子 View 是内容，占满宽度；
 * 其余子 View 是菜单，依次排在内容右边，高度与内容相同。滑动由 OnSwipeItemTouchListener 驱动。
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At least one child is required; with no children, getChildAt(0) is null and measuring
        // fails.
        View content = getChildAt(0);
        // The content is measured first because its height becomes the exact height of every menu.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // Each menu's width follows its own layout width, such as 80dp or wrap_content,
            // resolved against the row's width spec.
            menu.measure(getChildMeasureSpec(widthMeasureSpec, 0, menu.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // The row takes the full spec width even under wrap_content, and the content's height.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content gets the row's own width, so the menus start at its right edge and stay
            // off screen until scrolled: with width 1080 and menus of 200 and 160, they lie at
            // 1080-1280 and 1280-1440.
            int width = i == 0 ? r - l : child.getMeasuredWidth();
            // Every child gets the row's full height, whatever it measured.
            child.layout(left, 0, left + width, b - t);
            left += width;
        }
    }

    /**
     * Sum of the measured menu widths; it is 0 when there is only content and is meaningful only
     * after a measure pass.
     */
    private int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    private void moveTo(int x) {
        // Clamps to the menu range: with a 360 px menu, moveTo(500) scrolls to 360 and moveTo(-40)
        // to 0.
        scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
    }

    /**
     * 交给 RecyclerView.addOnItemTouchListener：横向拖动打开/关闭菜单，松手时过半即打开，
     * 按下别的项时收起已打开的项。
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * How far a finger must move, in px, before the motion counts as a drag; taken from the
         * system view configuration.
         */
        private final int touchSlop;
        /**
         * The row under the last down event, or null if the touch began elsewhere; shared by both
         * handlers for one gesture.
         */
        private SwipeItemLayout item;
        private float downX, downY;
        /**
         * The row's scroll at touch down, so a drag on an open row continues from its open
         * position.
         */
        private int downScroll;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Only a direct RecyclerView child that is itself a SwipeItemLayout counts, so
                    // this layout must be the item's root.
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    item = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // Every other attached row closes at once, without animation.
                    for (int i = 0; i < rv.getChildCount(); i++) {
                        View other = rv.getChildAt(i);
                        if (other instanceof SwipeItemLayout && other != item) {
                            ((SwipeItemLayout) other).moveTo(0);
                        }
                    }
                    downX = e.getX();
                    downY = e.getY();
                    downScroll = item == null ? 0 : item.getScrollX();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(e.getX() - downX);
                    // A drag starts only on a row, past the slop and more sideways than vertical:
                    // with a slop of 16, 20 px sideways and 5 down starts it, while 20 sideways
                    // and 25 down leaves the touch to vertical scrolling.
                    if (item != null && !dragging && dx > touchSlop && dx > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        // Stops the RecyclerView's parent from taking the rest of the gesture.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                default:
                    break;
            }
            // Returning true sends the rest of the gesture to onTouchEvent below instead of the
            // RecyclerView's own scrolling.
            return dragging;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (item == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Moving left increases the scroll: from closed, a finger 100 px left of its
                    // start scrolls to 100, within moveTo's clamp.
                    item.moveTo(downScroll + (int) (downX - e.getX()));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Snaps on release: with a 360 px menu, scroll 200 opens fully to 360 and
                    // scroll 150 closes to 0; exactly half, 180, closes.
                    item.moveTo(item.getScrollX() > item.getMenuWidth() / 2 ? item.getMenuWidth() : 0);
                    dragging = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
