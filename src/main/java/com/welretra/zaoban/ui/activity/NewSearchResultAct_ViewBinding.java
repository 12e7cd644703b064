/*
 * Wires NewSearchResultAct to its layout. It finds the tab strip, the pager, the search box and
 * two containers by ID into the activity's fields. Clicks on img_back and img_share both go to the
 * single onViewClicked, which tells them apart by view ID. Each click listener is a debouncing
 * one.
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
import com.welretra.zaoban.widget.SkinEditText;
import com.welretra.zaoban.widget.SkinViewPager;

public class NewSearchResultAct_ViewBinding implements Unbinder {
    @UiThread
    public NewSearchResultAct_ViewBinding(final NewSearchResultAct target, View source) {
        // findRequiredViewAsType throws if a view is missing or of another type; the quoted text
        // names the field in that message.
        target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.slidingtablayout, "field 'slidingTabLayout'", SlidingTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'viewPager'", SkinViewPager.class);
        target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", SkinEditText.class);
        target.llInspir = Utils.findRequiredViewAsType(source, R.id.ll_inspir, "field 'llInspir'", LinearLayout.class);
        target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The same local view variable is reused for the second click target.
        view = Utils.findRequiredView(source, R.id.img_share, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Nothing is released here; the activity's fields keep their views.
     */
    @Override
    @CallSuper
    public void unbind() {
    }
}
