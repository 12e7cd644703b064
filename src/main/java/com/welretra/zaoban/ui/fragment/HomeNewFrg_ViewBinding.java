/*
 * Fills HomeNewFrg's viewPager and slidingTabLayout fields from the source view and routes clicks
 * on ll_xinjian to the fragment's onViewClicked. Each required lookup throws if its id is missing
 * or has the wrong type, so the layout must hold all three ids.
 */
package com.welretra.zaoban.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.welretra.zaoban.R;

public class HomeNewFrg_ViewBinding implements Unbinder {

  @UiThread
  public HomeNewFrg_ViewBinding(final HomeNewFrg target, View source) {
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'viewPager'",
        ViewPager.class);
    target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.slidingtablayout, "field 'slidingTabLayout'",
        SlidingTabLayout.class);
    View view = Utils.findRequiredView(source, R.id.ll_xinjian, "method 'onViewClicked'");
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before the previous one
    // has been handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {}
}
