/*
 * Connects PosterPublishActivity to its inflated layout. It looks up each view by id, stores the
 * preview image and the material row in the activity's fields, and routes clicks from all six
 * views to onViewClicked, which switches on the view id. Each lookup fails at once, with a message
 * naming the field or method, if the id is absent from the layout. The click listeners are
 * ButterKnife's debouncing ones, so taps that arrive too close together are ignored.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;

public class PosterPublishActivity_ViewBinding implements Unbinder {
    @UiThread
    public PosterPublishActivity_ViewBinding(final PosterPublishActivity target, View source) {
        View view;
        // The description string appears only in the error raised when the view is missing.
        view = Utils.findRequiredView(source, R.id.img_prewpic, "field 'img_prewpic' and method 'onViewClicked'");
        target.img_prewpic = Utils.castView(view, R.id.img_prewpic, "field 'img_prewpic'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_psd, "field 'rlPsd' and method 'onViewClicked'");
        target.rlPsd = Utils.castView(view, R.id.rl_psd, "field 'rlPsd'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The back, home, share and save views are wired for clicks only; no field keeps them.
        view = Utils.findRequiredView(source, R.id.imgback, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_lauch, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_publis, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_save, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {

    }
}
