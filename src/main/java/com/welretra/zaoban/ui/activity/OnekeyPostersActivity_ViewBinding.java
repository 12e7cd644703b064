/*
 * Looks up the activity's views by id and stores them in its package-visible fields. It attaches
 * debouncing click listeners to the clear, image, category and close views, all of which forward
 * to onViewClicked. It must run before any activity code that touches these fields, or those
 * fields are null.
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

public class OnekeyPostersActivity_ViewBinding implements Unbinder {
    @UiThread
    public OnekeyPostersActivity_ViewBinding(OnekeyPostersActivity target, View source) {
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.imgSel = Utils.findRequiredViewAsType(source, R.id.img_sel, "field 'imgSel'", ImageView.class);
        target.tvOnekey = Utils.findRequiredViewAsType(source, R.id.tv_onekey, "field 'tvOnekey'", TextView.class);
        // One View variable is reused for each clickable view; each gets its listener before the
        // variable is reassigned to the next lookup.
        View view = Utils.findRequiredView(source, R.id.rl_deletetxt, "field 'rldeletetxt' and method 'onViewClicked'");
        target.rldeletetxt = Utils.castView(view, R.id.rl_deletetxt, "field 'rldeletetxt'", RelativeLayout.class);
        // The debouncing listener drops a click that comes right after another handled click, so a
        // double tap cannot start the crop screen or finish the activity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tv_select_category, "field 'tvCategory'", TextView.class);
        target.rl_uploadpic = Utils.findRequiredViewAsType(source, R.id.rl_uploadpic, "field 'rl_uploadpic'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_select_img, "field 'rl_select_img' and method 'onViewClicked'");
        target.rl_select_img = Utils.castView(view, R.id.rl_select_img, "field 'rl_select_img'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.imgSelectArrow = Utils.findRequiredViewAsType(source, R.id.img_select_arrow, "field 'imgSelectArrow'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_select_category, "field 'rlSelectCategory' and method 'onViewClicked'");
        target.rlSelectCategory = Utils.castView(view, R.id.rl_select_category, "field 'rlSelectCategory'", RelativeLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        // The close view gets a click listener but is not stored in any field of the activity.
        view = Utils.findRequiredView(source, R.id.rl_close, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
