/*
 * Binds ContactAcitivty's version TextView and sends debounced clicks on the back, agreement and
 * privacy views to its onViewClicked. Every lookup is required, so a layout that lacks any of
 * these ids fails here instead of leaving a null field.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;

public class ContactAcitivty_ViewBinding implements Unbinder {
  @UiThread
  public ContactAcitivty_ViewBinding(final ContactAcitivty target, View source) {
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    // The debouncing listener drops a quick second tap, so one tap can't finish the screen or open
    // a page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Unbinding does nothing, so the field stays set and the listeners stay attached.
   */
  @Override
  public void unbind() {
  }
}
