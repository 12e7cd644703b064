/*
 * Attaches ShortVideoDetailActivity's layout to the activity. The video view, title, avatar and
 * author text are looked up by id into the target's fields, and the author row and back button
 * forward clicks to target.onViewClicked. Every lookup is required, so a layout without one of
 * these ids fails in the constructor. unbind() leaves the fields set.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.pili.pldroid.player.widget.PLVideoView;
import com.welretra.zaoban.R;
import skin.support.circleimageview.widget.SkinCompatCircleImageView;

public class ShortVideoDetailActivity_ViewBinding implements Unbinder {
  @UiThread
  public ShortVideoDetailActivity_ViewBinding(final ShortVideoDetailActivity target, View source) {
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", PLVideoView.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tvProductName'", TextView.class);
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", SkinCompatCircleImageView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", TextView.class);
    View view;
    // The author row both fills llAuthorHead and gets a click listener; castView checks that it is
    // a LinearLayout before assigning it.
    view = Utils.findRequiredView(source, R.id.ll_author_head, "field 'llAuthorHead' and method 'onViewClicked'");
    target.llAuthorHead = Utils.castView(view, R.id.ll_author_head, "field 'llAuthorHead'", LinearLayout.class);
    // Debounced like the back button, so a rapid second tap on either one is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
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
