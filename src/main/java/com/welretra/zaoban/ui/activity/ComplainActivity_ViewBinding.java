/*
 * Binds ComplainActivity's et_complain input to etComplain and routes clicks on img_back and
 * tv_commit to the single onViewClicked method, which tells them apart by view id. Each listener
 * is a DebouncingOnClickListener, so repeat clicks arriving before one is handled are dropped.
 * unbind does nothing.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;

public class ComplainActivity_ViewBinding implements Unbinder {
  @UiThread
  public ComplainActivity_ViewBinding(ComplainActivity target, View source) {
    target.etComplain = Utils.findRequiredViewAsType(source, R.id.et_complain, "field 'etComplain'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_commit, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
