/*
 * Binds SocialInfoAct's pager and tab strip by id into its fields, and forwards clicks on the back
 * row to target.onViewClicked. The lookups are required, so the constructor fails if an id is
 * missing, and unbind() clears nothing.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.flyco.tablayout.SlidingTabLayout;
import com.welretra.zaoban.R;

public class SocialInfoAct_ViewBinding implements Unbinder {
  @UiThread
  public SocialInfoAct_ViewBinding(final SocialInfoAct target, View source) {
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'viewPager'", ViewPager.class);
    target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.slidingtablayout, "field 'slidingTabLayout'", SlidingTabLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rl_back, "method 'onViewClicked'");
    // Debounced, so a quick double tap on back reaches onViewClicked only once.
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
