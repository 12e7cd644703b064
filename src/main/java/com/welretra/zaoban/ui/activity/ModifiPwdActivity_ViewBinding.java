/*
 * Connects a ModifiPwdActivity to its layout. It looks up the phone, password and code inputs, the
 * show-password icon, the get-code label and the submit button, and stores them in the target's
 * fields. It gives the submit button and three container views debounced click listeners, all of
 * which call target.onViewClicked, which picks the action by view id.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;

public class ModifiPwdActivity_ViewBinding implements Unbinder {
    @UiThread
    public ModifiPwdActivity_ViewBinding(final ModifiPwdActivity target, View source) {
        View view;
        // findRequiredViewAsType finds and casts in one step, and throws if the id is missing or
        // the view has another type.
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
        target.ivShowpwd = Utils.findRequiredViewAsType(source, R.id.iv_showpwd, "field 'ivShowpwd'", ImageView.class);
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
        target.tvGetCode = Utils.findRequiredViewAsType(source, R.id.tv_get_code, "field 'tvGetCode'", TextView.class);
        // tvModifi is both stored and clickable, so it uses the separate find-then-cast form that
        // keeps the View reference for setOnClickListener.
        view = Utils.findRequiredView(source, R.id.tv_modifi, "field 'tvModifi' and method 'onViewClicked'");
        target.tvModifi = Utils.castView(view, R.id.tv_modifi, "field 'tvModifi'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // rl_showpwd, rl_get_code and img_back get click listeners only. The password toggle and
        // the code request reach onViewClicked through these containers, not through ivShowpwd or
        // tvGetCode.
        view = Utils.findRequiredView(source, R.id.rl_showpwd, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_get_code, "method 'onViewClicked'");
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
    public void unbind() {}

}
