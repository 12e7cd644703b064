/*
 * Binds three views of the inflated layout to fields of RecommendFrg by looking each one up in
 * source by id and casting it to the field's type. unbind is empty, so after unbinding the fields
 * still point at their views.
 */
package com.welretra.zaoban.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welretra.zaoban.R;
import com.welretra.zaoban.widget.SkinRecyclerView;

public class RecommendFrg_ViewBinding implements Unbinder {
    @UiThread
    public RecommendFrg_ViewBinding(RecommendFrg target, View source) {
        // Butter Knife's findRequiredViewAsType throws, with this field description in the
        // message, when the id is missing from source or the view has another type. A layout
        // change therefore fails here at bind time instead of leaving a null field.
        target.llNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'llNodata'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", SkinRecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
