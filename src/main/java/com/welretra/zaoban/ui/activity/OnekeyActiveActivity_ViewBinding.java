/*
 * Binds the one-key activity page's views into OnekeyActiveActivity's fields. It attaches click
 * handlers to the four ids in the activity's @OnClick list (delete text, select category, close
 * and select image), and each calls onViewClicked, which switches on the view id. The delete and
 * category views are also stored in fields: each is found once, cast into its field, and given a
 * listener on the same view. tvOnekey is only bound here, and the activity's initData sets its
 * click handling with a single-click listener.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;

public class OnekeyActiveActivity_ViewBinding implements Unbinder {
  @UiThread
  public OnekeyActiveActivity_ViewBinding(final OnekeyActiveActivity target, View source) {
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.tvOnekey = Utils.findRequiredViewAsType(source, R.id.tv_onekey, "field 'tvOnekey'", TextView.class);
    View view;
    // The description names both the field and the method, so a missing-view error points to both
    // uses.
    view = Utils.findRequiredView(source, R.id.rl_deletetxt, "field 'rldeletetxt' and method 'onViewClicked'");
    target.rldeletetxt = Utils.castView(view, R.id.rl_deletetxt, "field 'rldeletetxt'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Required lookups throw at bind time when an id is missing or the view has a different type.
    target.imgSelectArrow = Utils.findRequiredViewAsType(source, R.id.img_select_arrow, "field 'imgSelectArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_select_category, "field 'rlSelectCategory' and method 'onViewClicked'");
    target.rlSelectCategory = Utils.castView(view, R.id.rl_select_category, "field 'rlSelectCategory'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_select_category, "field 'tvCategory'", TextView.class);
    target.tvImgSelectCount = Utils.findRequiredViewAsType(source, R.id.tv_imgselect_count, "field 'tvImgSelectCount'", TextView.class);
    target.tv_select_img = Utils.findRequiredViewAsType(source, R.id.tv_select_img, "field 'tv_select_img'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_close, "method 'onViewClicked'");
    // The debounced listener ignores a repeat tap that arrives before the previous one is
    // processed, so a double tap on close calls finish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_select_img, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * This binding has no fields, so there is nothing to clear.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
