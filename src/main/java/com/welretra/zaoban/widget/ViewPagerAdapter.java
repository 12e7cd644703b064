/*
 * Abstract page adapter whose subclasses supply the page count, create page objects and match
 * views to them. Every other hook has a default that does nothing or returns a fixed value. The
 * ViewGroup overloads of startUpdate, finishUpdate and destroyItem forward to View overloads that
 * do nothing, so a subclass may override either form.
 */
package com.welretra.zaoban.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

/**
 * 适配器
 */
public abstract class ViewPagerAdapter {


    public ViewPagerAdapter() {
        new DataSetObservable();
    }

    public abstract int getCount();

    /**
     * Returns the object that isViewFromObject will later be asked to match against a page view.
     */
    @NonNull
    public abstract Object instantiateItem(@NonNull ViewGroup container, int position);

    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

    }

    public abstract boolean isViewFromObject(@NonNull View view, @NonNull Object object);

    /**
     * No state is saved by default, and restoreState ignores whatever it is given.
     */
    @Nullable
    public Parcelable saveState() {
        return null;
    }

    public void startUpdate(@NonNull ViewGroup container) {
        startUpdate((View) container);
    }

    /**
     * 开始更新
     */
    @Deprecated
    public void startUpdate(@NonNull View view) {

    }

    public void finishUpdate(@NonNull ViewGroup container) {
        finishUpdate((View) container);
    }

    /**
     * 完成更新
     */
    @Deprecated
    public void finishUpdate(@NonNull View view) {

    }

    void registerDataSetObserver(DataSetObserver observer) {
        synchronized (this) {
        }
    }

    @Deprecated
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {

    }

    /**
     * Casting to View selects the View overload, so overriding that overload still takes effect
     * through this one.
     */
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        destroyItem((View) container, position, object);
    }

    public float getPageWidth(int position) {
        return 1.f;
    }

    public int getItemPosition(@NonNull Object object) {
        return -1;
    }

    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {

    }
}
