/*
 * Assigns the tab strip, view pager and inspiration container of AllThemeActivity from the
 * inflated layout. Taps on the back button and the search bar both go to the activity's single
 * onViewClicked, which tells them apart by view id. Every lookup is required, so a layout missing
 * any of these ids fails at bind time.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.welretra.zaoban.R;
import com.welretra.zaoban.widget.SkinViewPager;

/**
 * 全部主题
 */
public class AllThemeActivity_ViewBinding implements Unbinder {
    @UiThread
    public AllThemeActivity_ViewBinding(final AllThemeActivity target, View source) {
        target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.slidingtablayout,
                "field 'slidingTabLayout'", SlidingTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp,
                "field 'viewPager'", SkinViewPager.class);
        target.llInspir = Utils.findRequiredViewAsType(source, R.id.ll_inspir,
                "field 'llInspir'", LinearLayout.class);


        View view;
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Both listeners call the same handler, so any new clickable id wired here also needs a
        // matching case in onViewClicked.
        view = Utils.findRequiredView(source, R.id.rl_search, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
