/*
 * Binds a BannerPublishActivity to its view tree. The preview image and the template row are
 * stored into the activity's fields, and taps on them and on back, home, publish and save all go
 * to the activity's onViewClicked. The two stored views are each found once and then cast to their
 * types. Every lookup is required, so a layout missing one of the six ids makes the constructor
 * throw.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;

public class BannerPublishActivity_ViewBinding implements Unbinder {
  @UiThread
  public BannerPublishActivity_ViewBinding(final BannerPublishActivity target, View source) {
    View view;
    // The preview is found once, type-checked as an ImageView and given a listener, so the field
    // and the click target are one view.
    view = Utils.findRequiredView(source, R.id.img_prewpic, "field 'img_prewpic' and method 'onViewClicked'");
    target.img_prewpic = Utils.castView(view, R.id.img_prewpic, "field 'img_prewpic'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_psd, "field 'rlPsd' and method 'onViewClicked'");
    target.rlPsd = Utils.castView(view, R.id.rl_psd, "field 'rlPsd'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The four views from here on are click-only and are not kept in fields.
    view = Utils.findRequiredView(source, R.id.imgback, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_lauch, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_publis, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_save, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
