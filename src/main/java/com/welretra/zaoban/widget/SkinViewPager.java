/*
 * A ViewPager that follows skin changes through a background helper. Only two constructors exist,
 * because ViewPager offers no style-attribute constructor, so the helper loads its background
 * attributes with a default style of 0. applySkin re-applies the background for the current skin,
 * and setBackgroundResource passes code-set resources to the helper.
 */
package com.welretra.zaoban.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinViewPager extends ViewPager implements SkinCompatSupportable {
    private SkinCompatBackgroundHelper backgroundHelper;

    public SkinViewPager(@NonNull Context context) {
        this(context, null);
    }

    public SkinViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        backgroundHelper = new SkinCompatBackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attrs, 0);
    }

    @Override
    public void applySkin() {
        if (backgroundHelper != null) {
            backgroundHelper.applySkin();
        }
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        super.setBackgroundResource(resId);
        // The helper is only created after super() returns, hence the null check.
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(resId);
        }
    }
}
