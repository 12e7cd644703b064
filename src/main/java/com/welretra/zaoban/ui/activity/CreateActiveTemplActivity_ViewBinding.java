/*
 * Binds CreateActiveTemplActivity's views: the back image, element view, preview image, banner,
 * network-error, change, next and psd layouts, and the scroll view. It also routes debounced
 * clicks on the back image, banner, psd layout and tv_lauch to the activity's onViewClicked. Every
 * lookup is required, so a missing id or a wrong view type fails during binding.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;
import com.welretra.zaoban.widget.ActiveElementView;

public class CreateActiveTemplActivity_ViewBinding implements Unbinder {
  @UiThread
  public CreateActiveTemplActivity_ViewBinding(final CreateActiveTemplActivity target,
      View source) {
    View view;
    // One lookup is used for both the field and the listener; castView then checks that the view
    // really is an ImageView.
    view = Utils.findRequiredView(source, R.id.imgback, "field 'imgback' and method 'onViewClicked'");
    target.imgback = Utils.castView(view, R.id.imgback, "field 'imgback'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.activeElementView = Utils.findRequiredViewAsType(source, R.id.activeElementView, "field 'activeElementView'", ActiveElementView.class);
    target.imgPrewpic = Utils.findRequiredViewAsType(source, R.id.img_prewpic, "field 'imgPrewpic'", ImageView.class);
    // Like the back image, the banner is stored as a field and also forwards its clicks to
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.rl_banner, "field 'rlBanner' and method 'onViewClicked'");
    target.rlBanner = Utils.castView(view, R.id.rl_banner, "field 'rlBanner'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlNetError = Utils.findRequiredViewAsType(source, R.id.rl_net_error, "field 'rlNetError'", RelativeLayout.class);
    target.rlChange = Utils.findRequiredViewAsType(source, R.id.rl_change, "field 'rlChange'", RelativeLayout.class);
    target.rlNext = Utils.findRequiredViewAsType(source, R.id.rl_next, "field 'rlNext'", RelativeLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'nestedScrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.rl_psd, "field 'rlPsd' and method 'onViewClicked'");
    target.rlPsd = Utils.castView(view, R.id.rl_psd, "field 'rlPsd'", RelativeLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_lauch is not kept in a field; only its click handler is bound.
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
