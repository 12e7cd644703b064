/*
 * Binds the activity's layout views into its package-visible fields by id, and fails with a
 * message naming the field when a required view is missing or has the wrong type. Five views
 * forward clicks to ViewOnclick through debouncing listeners: the edit button, the avatar-edit
 * text, the sex row, the back image and the logout button. That is why ViewOnclick switches on
 * view id.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;

import skin.support.circleimageview.widget.SkinCompatCircleImageView;

public class UserInfoUpdateActivity_ViewBinding implements Unbinder {


    @UiThread
    public UserInfoUpdateActivity_ViewBinding(final UserInfoUpdateActivity target, View source) {
        target.mImag_heard = Utils.findRequiredViewAsType(source, R.id.img_heard, "field 'mImag_heard'", SkinCompatCircleImageView.class);
        target.etNickname = Utils.findRequiredViewAsType(source, R.id.edt_nickname, "field 'etNickname'", EditText.class);
        target.etAge = Utils.findRequiredViewAsType(source, R.id.edt_age, "field 'etAge'", EditText.class);
        target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
        target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
        target.etZone = Utils.findRequiredViewAsType(source, R.id.edt_zone, "field 'etZone'", EditText.class);
        target.etIntroduce = Utils.findRequiredViewAsType(source, R.id.et_info, "field 'etIntroduce'", EditText.class);
        // A view that is both stored and clickable is looked up once, cast to the field's type and
        // then given a listener; the description string names both uses for the failure message.
        View editView = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEditAndSave' and method 'ViewOnclick'");
        target.tvEditAndSave = Utils.castView(editView, R.id.tv_edit, "field 'tvEditAndSave'", TextView.class);
        // The debouncing listener ignores further clicks until the main thread has handled the
        // first one, so a fast double tap does not run ViewOnclick twice in a row.
        editView.setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.ViewOnclick(v);
                    }
                });
        View editHeadView = Utils.findRequiredView(source, R.id.tv_editheard, "field 'tvEditHead' and method 'ViewOnclick'");
        target.tvEditHead = Utils.castView(editHeadView, R.id.tv_editheard, "field 'tvEditHead'", TextView.class);
        editHeadView.setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.ViewOnclick(v);
                    }
                });
        target.rlAge = Utils.findRequiredViewAsType(source, R.id.rl_age, "field 'rlAge'", RelativeLayout.class);
        View sexView = Utils.findRequiredView(source, R.id.rl_sex, "field 'rlSex' and method 'ViewOnclick'");
        target.rlSex = Utils.castView(sexView, R.id.rl_sex, "field 'rlSex'", RelativeLayout.class);
        sexView.setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.ViewOnclick(v);
                    }
                });
        target.rlAdress = Utils.findRequiredViewAsType(source, R.id.rl_address, "field 'rlAdress'", RelativeLayout.class);
        // Back and logout are not kept in fields; only their click listeners are attached.
        Utils.findRequiredView(source, R.id.img_back, "method 'ViewOnclick'")
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.ViewOnclick(v);
                    }
                });
        Utils.findRequiredView(source, R.id.btn_quitlogin, "method 'ViewOnclick'")
                .setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.ViewOnclick(v);
                    }
                });
    }

    /**
     * Does nothing, so the bound fields and the click listeners stay in place after unbinding.
     */
    @Override
    @CallSuper
    public void unbind() {
    }
}
