/*
 * Looks up the activity's views in the given layout root, stores them in its package-private
 * fields, and routes taps on four views to the single onViewClicked dispatcher. The constructor
 * does all the work and throws if a required id is absent or has the wrong type.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;

public class OnekeyBannerActivity_ViewBinding implements Unbinder {
  @UiThread
  public OnekeyBannerActivity_ViewBinding(final OnekeyBannerActivity target, View source) {
    // The description string is used in the exception message when the view is missing or of
    // another type.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.imgSel = Utils.findRequiredViewAsType(source, R.id.img_sel, "field 'imgSel'", ImageView.class);
    target.tvOnekey = Utils.findRequiredViewAsType(source, R.id.tv_onekey, "field 'tvOnekey'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rl_deletetxt, "field 'rldeletetxt' and method 'onViewClicked'");
    target.rldeletetxt = Utils.castView(view, R.id.rl_deletetxt, "field 'rldeletetxt'", RelativeLayout.class);
    // The debouncing listener drops repeat taps arriving in quick succession, so a double tap does
    // not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_select_category, "field 'tvCategory'", TextView.class);
    target.rl_uploadpic = Utils.findRequiredViewAsType(source, R.id.rl_uploadpic, "field 'rl_uploadpic'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_select_img, "field 'rl_select_img' and method 'onViewClicked'");
    target.rl_select_img = Utils.castView(view, R.id.rl_select_img, "field 'rl_select_img'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.imgSelectArrow = Utils.findRequiredViewAsType(source, R.id.img_select_arrow, "field 'imgSelectArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_select_category, "field 'rlSelectCategory' and method 'onViewClicked'");
    target.rlSelectCategory = Utils.castView(view, R.id.rl_select_category, "field 'rlSelectCategory'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The close view gets only a click handler and is not stored in any field.
    view = Utils.findRequiredView(source, R.id.rl_close, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Empty, so neither the field references nor the click listeners are cleared on unbind.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
