package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.c;

import com.welretra.zaoban.R;

public class LoginActivity_ViewBinding implements Unbinder {
    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        target.etPhone = c.b(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etPassword = c.b(source, R.id.et_password, "field 'etPassword'", EditText.class);
        target.ivShowpwd = c.b(source, R.id.iv_showpwd, "field 'ivShowpwd'", ImageView.class);
        target.imgHead = c.b(source, R.id.img_head, "field 'imgHead'", ImageView.class);
        View view;
        view = c.a(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
        target.tvLogin = c.a(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivRegistinfo = c.b(source, R.id.iv_registinfo, "field 'ivRegistinfo'", CheckBox.class);
        view = c.a(source, R.id.rl_showpwd, "method 'onViewClicked'");
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
        view = c.a(source, R.id.tv_regist, "method 'onViewClicked'");
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
        view = c.a(source, R.id.tv_forgetpwd, "method 'onViewClicked'");
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
        view = c.a(source, R.id.img_qq, "method 'onViewClicked'");
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
        view = c.a(source, R.id.img_wechat, "method 'onViewClicked'");
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
        view = c.a(source, R.id.rl_cancle, "method 'onViewClicked'");
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
        view = c.a(source, R.id.tv_registinfo1, "method 'onViewClicked'");
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
        view = c.a(source, R.id.tv_registinfo2, "method 'onViewClicked'");
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {}
}
