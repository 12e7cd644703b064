/*
 * Connects SettingActivity's layout to the activity. It looks up the cache label and the checkbox
 * by id into the target's fields, and gives seven rows a click listener that forwards to
 * target.onViewClicked. Each lookup is required, so the constructor fails if an id is missing from
 * source, and it must run after the layout is inflated. unbind() does nothing, so the fields keep
 * their views after it is called.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.welretra.zaoban.R;

public class SettingActivity_ViewBinding implements Unbinder {
  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    target.tvCahcesize = Utils.findRequiredViewAsType(source, R.id.tv_cahcesize, "field 'tvCahcesize'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    // One local is reused for every row; each listener captures only target, so reassigning view
    // does not change earlier listeners.
    View view;
    view = Utils.findRequiredView(source, R.id.ll_privacy, "method 'onViewClicked'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a quick
    // double tap opens a screen or dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_cache, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_contact, "method 'onViewClicked'");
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
    view = Utils.findRequiredView(source, R.id.ll_complain, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_course, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_logout, "method 'onViewClicked'");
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
