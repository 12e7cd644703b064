/*
 * A ViewPager that takes a ViewPagerAdapter by wrapping it in an anonymous PagerAdapter. The
 * wrapper forwards five calls to it: count, creating and removing pages, the primary page, and
 * matching a view to its object.
 */
package com.welretra.zaoban.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 以本应用的 ViewPagerAdapter 提供页面的 ViewPager。
 */
public class ZBViewPager extends ViewPager {

    public ZBViewPager(Context context) {
        super(context);
    }

    public ZBViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overloads setAdapter(PagerAdapter) rather than overriding it. Each call sets a new
     * wrapper, so getAdapter returns the wrapper, not the given adapter.
     */
    public void setAdapter(final ViewPagerAdapter adapter) {
        // Calls not forwarded keep PagerAdapter's defaults, for example getItemPosition returns
        // POSITION_UNCHANGED and getPageTitle returns null.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is read from the wrapped adapter on each call rather than stored.
                return adapter.getCount();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                return adapter.instantiateItem(container, position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                adapter.destroyItem(container, position, object);
            }

            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                adapter.setPrimaryItem(container, position, object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return adapter.isViewFromObject(view, object);
            }
        });
    }

    /**
     * 页面切换的监听，设置后替换之前的监听。
     */
    public interface ZBPageChangeListener extends OnPageChangeListener {
    }
}
