/*
 * Connects MattingPicActivity's annotated fields and click handler to the inflated layout. The
 * constructor looks up img and btn_select_pic in source and assigns them to the activity's fields.
 * Clicks on btn_select_pic and imgback both go through debouncing listeners to onViewClicked.
 * unbind reverses these steps and can run only once.
 */
package com.welretra.zaoban.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;

public class MattingPicActivity_ViewBinding implements Unbinder {
  private MattingPicActivity target;

  /**
   * Both clicked views are kept, so unbind can remove their listeners.
   */
  private View selectPicView;

  private View backView;

  public MattingPicActivity_ViewBinding(final MattingPicActivity target, View source) {
    this.target = target;

    View view;
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    // A required lookup fails at bind time if the id is missing, and the description names the
    // affected members in the error.
    view = Utils.findRequiredView(source, R.id.btn_select_pic, "field 'button' and method 'onViewClicked'");
    target.button = Utils.castView(view, R.id.btn_select_pic, "field 'button'", Button.class);
    selectPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgback, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MattingPicActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.button = null;

    // Removing the listeners stops the views from calling back into a destroyed activity.
    selectPicView.setOnClickListener(null);
    selectPicView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
