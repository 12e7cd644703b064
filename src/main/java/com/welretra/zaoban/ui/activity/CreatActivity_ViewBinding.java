/*
 * Binds CreatActivity's title TextView into mTv_Title and sends debounced clicks on img_back to
 * its ViewOnclick method; both views must exist in the layout.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;

public class CreatActivity_ViewBinding implements Unbinder {
  @UiThread
  public CreatActivity_ViewBinding(final CreatActivity target, View source) {
    target.mTv_Title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTv_Title'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "method 'ViewOnclick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ViewOnclick(p0);
      }
    });
  }

  /**
   * Unbinding does nothing, so the listener stays attached.
   */
  @Override
  public void unbind() {
  }
}
