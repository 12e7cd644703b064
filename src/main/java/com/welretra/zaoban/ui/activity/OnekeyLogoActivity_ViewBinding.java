/*
 * Wires OnekeyLogoActivity's layout to its fields and click handler using ButterKnife helpers. The
 * constructor looks up each required view in source, casts it and assigns it to the matching
 * field. The three clickable views get debounced listeners that all forward to onViewClicked.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;

public class OnekeyLogoActivity_ViewBinding implements Unbinder {

    @UiThread
    public OnekeyLogoActivity_ViewBinding(final OnekeyLogoActivity target, View source) {
        // findRequiredViewAsType throws when the id is absent or the view has another type. The
        // string names the field in that error.
        target.etName = Utils.findRequiredViewAsType(source,  R.id.et_name, "field 'etName'", EditText.class);
        target.tvOnekey = Utils.findRequiredViewAsType(source,  R.id.tv_onekey, "field 'tvOnekey'", TextView.class);
        View view = Utils.findRequiredView(source,  R.id.rl_deletetxt, "field 'rldeletetxt' and method 'onViewClicked'");
        target.rldeletetxt = Utils.castView(view, R.id.rl_deletetxt, "field 'rldeletetxt'", RelativeLayout.class);
        // ButterKnife's DebouncingOnClickListener drops further clicks until the next frame, so a
        // double tap does not call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvCategory = Utils.findRequiredViewAsType(source,  R.id.tv_select_category, "field 'tvCategory'", TextView.class);
        target.imgSelectArrow = Utils.findRequiredViewAsType(source,  R.id.img_select_arrow, "field 'imgSelectArrow'", ImageView.class);
        view = Utils.findRequiredView(source,  R.id.rl_select_category, "field 'rlSelectCategory' and method 'onViewClicked'");
        target.rlSelectCategory = Utils.castView(view, R.id.rl_select_category, "field 'rlSelectCategory'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // rl_close has no field and only gets a click listener, which makes onViewClicked call
        // finish.
        view = Utils.findRequiredView(source,  R.id.rl_close, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Nothing is released here, so the fields and listeners stay set for as long as the activity
     * lives.
     */
    public void unbind() {
    }
}
