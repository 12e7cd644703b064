/*
 * Binds HomeAct's tab layout and view pager from the given root view into the activity's fields.
 * It routes clicks on the add button to HomeAct.onViewClicked through a debounced listener.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.welretra.zaoban.R;
import com.welretra.zaoban.widget.HomeViewPager;

public class HomeAct_ViewBinding implements Unbinder {

    @UiThread
    public HomeAct_ViewBinding(final HomeAct target, View source) {
        // Both lookups throw if the id is missing or the view is not of the requested type, for
        // example if view_pager is not a HomeViewPager.
        target.commonTabLayout = Utils.findRequiredViewAsType(source, R.id.commonTabLayout, "field 'commonTabLayout'", CommonTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", HomeViewPager.class);
        View view = Utils.findRequiredView(source, R.id.img_add, "method 'onViewClicked'");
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
