/*
 * Binds the template list screen's title text, sliding tab strip and pager from the inflated
 * layout into the target's fields. It then sends taps on four views (back, all categories, share
 * and search) to the target's single onViewClicked handler, which tells them apart by view id. The
 * constructor runs once on the UI thread when the target is bound.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.welretra.zaoban.R;
import com.welretra.zaoban.widget.SkinViewPager;

public class NewTemplateListAct_ViewBinding implements Unbinder {
  @UiThread
  public NewTemplateListAct_ViewBinding(final NewTemplateListAct target, View source) {
    // Each required lookup throws if the id is absent or the view has another type, so a layout
    // change shows up at bind time rather than as a later null.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.slidingtablayout, "field 'slidingTabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'viewPager'", SkinViewPager.class);
    View view;
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a double tap on back or share fires once.
    view = Utils.findRequiredView(source, R.id.rl_back, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_all_category, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_share, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_search, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * The binding keeps no fields of its own, so there is nothing to release here.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
