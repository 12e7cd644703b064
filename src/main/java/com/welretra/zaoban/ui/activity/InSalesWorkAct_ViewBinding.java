/*
 * Binds InSalesWorkAct's view pager and sliding tab layout into its fields. It sends clicks on the
 * back and new buttons to InSalesWorkAct.onViewClicked, which switches on the view id. The two
 * fields must be set before initViews attaches the adapter to them.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.welretra.zaoban.R;

public class InSalesWorkAct_ViewBinding implements Unbinder {

    @UiThread
    public InSalesWorkAct_ViewBinding(final InSalesWorkAct target, View source) {
        // Throws if vp or slidingtablayout is missing or has another type; the quoted field name
        // appears in that error.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'viewPager'", ViewPager.class);
        target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.slidingtablayout, "field 'slidingTabLayout'", SlidingTabLayout.class);
        View view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Shares the debounce state with the back button's listener, so a tap on one right after a
        // tap on the other is dropped.
        view = Utils.findRequiredView(source, R.id.tv_new, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
