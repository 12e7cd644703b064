package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.c;

import com.welretra.zaoban.R;

/**
 * Wires BindingActivity's views by id and routes every click to its onViewClicked.
 */
public class BindingActivity_ViewBinding implements Unbinder {
  @UiThread
  public BindingActivity_ViewBinding(final BindingActivity target, View source) {
    // Field names and types here must match the package-private fields in BindingActivity.
    target.etPhone = c.b(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etCode = c.b(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.etPassword = c.b(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.tvGetCode = c.b(source, R.id.tv_get_code, "field 'tvGetCode'", TextView.class);
    target.ivShowpwd = c.b(source, R.id.iv_showpwd, "field 'ivShowpwd'", ImageView.class);
    target.togglebtn = c.b(source, R.id.togglebtn, "field 'togglebtn'", ToggleButton.class);
    target.etInvitation = c.b(source, R.id.et_invitation, "field 'etInvitation'", EditText.class);
    target.llInvitation = c.b(source, R.id.ll_invitation, "field 'llInvitation'", LinearLayout.class);
    target.ivRegistinfo = c.b(source, R.id.iv_registinfo, "field 'ivRegistinfo'", CheckBox.class);
    target.ll_invite = c.b(source, R.id.ll_invite, "field 'll_invite'", LinearLayout.class);
    target.ll_password = c.b(source, R.id.ll_password, "field 'll_password'", LinearLayout.class);
    View view;
    // tv_binding is used both as a field and as a click target, so a single lookup serves both.
    view = c.a(source, R.id.tv_binding, "field 'tvBinding' and method 'onViewClicked'");
    target.tvBinding = c.a(view, R.id.tv_binding, "field 'tvBinding'", TextView.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });
    // rl_get_code, rl_showpwd and img_back are click targets only and are not stored on the
    // target.
    view = c.a(source, R.id.rl_get_code, "method 'onViewClicked'");
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });
    view = c.a(source, R.id.rl_showpwd, "method 'onViewClicked'");
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });
    view = c.a(source, R.id.img_back, "method 'onViewClicked'");
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Nothing is cleared here, so the target keeps its view fields and listeners after unbind.
   */
  @Override
  public void unbind() {
  }
}
