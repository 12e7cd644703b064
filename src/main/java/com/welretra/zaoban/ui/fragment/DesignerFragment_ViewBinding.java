/*
 * Attaches DesignerFragment's recycler view, swipe-refresh layout and no-data layout to its
 * package-private fields by id. Each lookup fails with an exception naming the field if its id is
 * missing or of the wrong type. unbind does nothing, so the fields keep their views.
 */
package com.welretra.zaoban.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;

public class DesignerFragment_ViewBinding implements Unbinder {

    @UiThread
    public DesignerFragment_ViewBinding(DesignerFragment target, View view) {
        target.recyclerViewStar = Utils.findRequiredViewAsType(view, R.id.rv_production, "field 'recyclerViewStar'", RecyclerView.class);
        target.designRefreshLayout = Utils.findRequiredViewAsType(view, R.id.design_refreshLayout, "field 'designRefreshLayout'", SwipeRefreshLayout.class);
        target.llNodata = Utils.findRequiredViewAsType(view, R.id.ll_nodata, "field 'llNodata'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
