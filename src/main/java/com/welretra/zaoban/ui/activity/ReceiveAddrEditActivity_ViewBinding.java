/*
 * Connects the address edit layout to ReceiveAddrEditActivity. It looks up four views by id and
 * assigns them to the activity's fields. It then attaches click listeners to the back button, the
 * area row and the submit row, and each listener passes the clicked view to onViewClicked, which
 * tells them apart by id.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.welretra.zaoban.R;

public class ReceiveAddrEditActivity_ViewBinding implements Unbinder {
  @UiThread
  public ReceiveAddrEditActivity_ViewBinding(final ReceiveAddrEditActivity target, View source) {
    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // given text names the field in that error.
    target.etAddress = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    target.etName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etPhone = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.tvArea = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    // DebouncingOnClickListener drops clicks that arrive in rapid succession before forwarding the
    // view to the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.rl_area, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The submit row goes to the same onViewClicked, which runs validation and then either the add
    // or the update request.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.rl_add, "method 'onViewClicked'");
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
