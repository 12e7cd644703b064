/*
 * Binds CreateBannerTemplActivity's pager, dot row and network-error layout, and sends debounced
 * clicks on imgback and tv_lauch to the activity's onViewClicked. All five ids are required in the
 * layout.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;
import com.welretra.zaoban.widget.ZBViewPager;

public class CreateBannerTemplActivity_ViewBinding implements Unbinder {
  @UiThread
  public CreateBannerTemplActivity_ViewBinding(final CreateBannerTemplActivity target,
      View source) {
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ZBViewPager.class);
    target.lldot = Utils.findRequiredViewAsType(source, R.id.ll_dot, "field 'lldot'", LinearLayout.class);
    target.rlNetError = Utils.findRequiredViewAsType(source, R.id.rl_net_error, "field 'rlNetError'", RelativeLayout.class);
    View view;
    // The back view is not kept in a field; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.imgback, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_lauch, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Unbinding does nothing, so the fields stay set and the listeners stay attached.
   */
  @Override
  public void unbind() {
  }
}
