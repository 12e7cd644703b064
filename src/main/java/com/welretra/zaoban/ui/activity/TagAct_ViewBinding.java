/*
 * Binds TagAct's grid and finish button by id and routes clicks on the button to
 * TagAct.onViewClicked through ButterKnife's debouncing click listener; unbind does no work.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;

public class TagAct_ViewBinding implements Unbinder {
    @UiThread
    public TagAct_ViewBinding(final TagAct target, View view) {
        target.gridView = Utils.findRequiredViewAsType(view, R.id.gridView, "field 'gridView'", GridView.class);
        // The found button serves both as the tvGoin field and as the click target, so the view
        // parameter is reused for it.
        view = Utils.findRequiredView(view, R.id.tv_goin, "field 'tvGoin' and method 'onViewClicked'");
        target.tvGoin = Utils.castView(view, R.id.tv_goin, "field 'tvGoin'", TextView.class);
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
