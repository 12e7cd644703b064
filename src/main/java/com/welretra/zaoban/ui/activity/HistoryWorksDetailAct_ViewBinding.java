/*
 * Connects HistoryWorksDetailAct's layout to the activity. The constructor looks up the center
 * image and the detail row into the activity's fields. It also attaches one debounced click
 * listener each to the detail, back, save, share and delete views, all forwarding to
 * onViewClicked, which switches on the view id. Only rlDetail is both stored and clickable; the
 * other clickable views are not kept in fields.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;

public class HistoryWorksDetailAct_ViewBinding implements Unbinder {

    @UiThread
    public HistoryWorksDetailAct_ViewBinding(final HistoryWorksDetailAct target, View source) {
        // Each lookup throws if the id is absent from the layout or the view has the wrong type.
        // The quoted description names the field or method in that error.
        target.imgCenter = Utils.findRequiredViewAsType(source, R.id.img_center, "field 'imgCenter'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.rl_detail, "field 'rlDetail' and method 'onViewClicked'");
        target.rlDetail = Utils.castView(view, R.id.rl_detail, "field 'rlDetail'", RelativeLayout.class);
        // ButterKnife's DebouncingOnClickListener ignores further clicks on any view using it
        // until the main thread runs its posted re-enable. This means a quick double tap does not
        // start two deletes or saves.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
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
        view = Utils.findRequiredView(source, R.id.rl_share, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_delete, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Releases nothing, so the fields and click listeners stay in place after unbind.
     */
    @Override
    @CallSuper
    public void unbind() {
    }
}
