/*
 * Attaches the views of AuthenticLightFrg's layout to its package-private fields by id and routes
 * taps on the ll_bg view, which serves as llNodata, to onViewClicked through a debouncing
 * listener.
 */
package com.welretra.zaoban.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welretra.zaoban.R;
import com.welretra.zaoban.widget.SkinRecyclerView;

public class AuthenticLightFrg_ViewBinding implements Unbinder {

    @UiThread
    public AuthenticLightFrg_ViewBinding(final AuthenticLightFrg target, View view) {

        // findRequiredView fails with an exception naming the field and method if the layout lacks
        // ll_bg.
        View view1 = Utils.findRequiredView(view, R.id.ll_bg, "field 'llNodata' and method 'onViewClicked'");
        target.llNodata = Utils.castView(view1, R.id.ll_bg, "field 'llNodata'", LinearLayout.class);
        // The debouncing listener drops taps that arrive in quick succession, so one tap starts
        // one refresh.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'mRecyclerView'", SkinRecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    /**
     * Does nothing, so the target's view fields keep their references after unbinding.
     */
    @Override
    @CallSuper
    public void unbind() {
    }
}
