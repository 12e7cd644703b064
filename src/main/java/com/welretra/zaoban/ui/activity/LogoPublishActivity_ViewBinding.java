/*
 * Connects a LogoPublishActivity to its layout. It looks up six views in the source view and
 * stores two of them in the target's fields: img_prewpic as an ImageView and rlPsd as a
 * RelativeLayout. Each of the six gets a debounced click listener that passes the tapped view to
 * target.onViewClicked, where the view id picks the action. The target's fields stay null until
 * this constructor has run.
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

public class LogoPublishActivity_ViewBinding implements Unbinder {
    @UiThread
    public LogoPublishActivity_ViewBinding(final LogoPublishActivity target, View source) {
        View view;
        // findRequiredView throws if the id is not in the layout, and the description string is
        // what that error message names.
        view = Utils.findRequiredView(source, R.id.img_prewpic, "field 'img_prewpic' and method 'onViewClicked'");
        target.img_prewpic = Utils.castView(view, R.id.img_prewpic, "field 'img_prewpic'", ImageView.class);
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still
        // pending, so a quick double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_psd, "field 'rlPsd' and method 'onViewClicked'");
        target.rlPsd = Utils.castView(view, R.id.rl_psd, "field 'rlPsd'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The remaining four views are click targets only and are not kept in fields, so the
        // activity can tell them apart only by their view id.
        view = Utils.findRequiredView(source, R.id.imgback, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_share, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_lauch, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_save, "method 'onViewClicked'");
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
