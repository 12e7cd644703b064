/*
 * Connects VideoPlayerAct's layout to the activity's fields and click handler. The constructor
 * looks up each view by id in source and casts it to the field's type. For seven views (author
 * row, replay, like, back, save, share row and share icon) it installs a listener that forwards
 * the click to onViewClicked. The last four have no field and are wired only for clicks.
 * DebouncingOnClickListener ignores further clicks until the main thread has handled the current
 * one, so a double tap cannot, for example, start two downloads.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pili.pldroid.player.widget.PLVideoView;
import com.welretra.zaoban.R;
import skin.support.circleimageview.widget.SkinCompatCircleImageView;

public class VideoPlayerAct_ViewBinding implements Unbinder {
  @UiThread
  public VideoPlayerAct_ViewBinding(VideoPlayerAct target, View source) {
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", PLVideoView.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tvProductName'", TextView.class);
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", SkinCompatCircleImageView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", TextView.class);
    View view;
    // findRequiredView throws IllegalStateException when the id is not found in source, and the
    // description string is used in that message.
    view = Utils.findRequiredView(source, R.id.ll_author_head, "field 'llAuthorHead' and method 'onViewClicked'");
    target.llAuthorHead = Utils.castView(view, R.id.ll_author_head, "field 'llAuthorHead'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvBrowerCount = Utils.findRequiredViewAsType(source, R.id.tv_brower_count, "field 'tvBrowerCount'", TextView.class);
    target.tvSharecount = Utils.findRequiredViewAsType(source, R.id.tv_sharecount, "field 'tvSharecount'", TextView.class);
    target.tvDianzan = Utils.findRequiredViewAsType(source, R.id.tv_dianzan, "field 'tvDianzan'", TextView.class);
    View view2;
    view2 = Utils.findRequiredView(source, R.id.img_replay, "field 'imgReplay' and method 'onViewClicked'");
    target.imgReplay = Utils.castView(view2, R.id.img_replay, "field 'imgReplay'", ImageView.class);
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    View view3;
    view3 = Utils.findRequiredView(source, R.id.img_dianzan, "field 'imgDianzan' and method 'onViewClicked'");
    target.imgDianzan = Utils.castView(view3, R.id.img_dianzan, "field 'imgDianzan'", ImageView.class);
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // view3 is reused for views that serve only as click targets.
    view3 = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view3 = Utils.findRequiredView(source, R.id.rl_save, "method 'onViewClicked'");
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view3 = Utils.findRequiredView(source, R.id.rl_share, "method 'onViewClicked'");
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view3 = Utils.findRequiredView(source, R.id.img_shared, "method 'onViewClicked'");
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * unbind clears nothing, so the fields keep their views and the listeners stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
