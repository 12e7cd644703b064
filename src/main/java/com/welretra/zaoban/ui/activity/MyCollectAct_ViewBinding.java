/*
 * Wires MyCollectAct to its layout. It looks up the no-data container, the recycler and the
 * refresh layout by ID into the activity's fields, and routes clicks on img_back to onViewClicked
 * through a debouncing click listener.
 */
package com.welretra.zaoban.ui.activity;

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

public class MyCollectAct_ViewBinding implements Unbinder {
    @UiThread
    public MyCollectAct_ViewBinding(final MyCollectAct target, View source) {
        // findRequiredViewAsType throws if the ID is missing or the view has another type; the
        // quoted text names the field in that error.
        target.llNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'llNodata'", LinearLayout.class);
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recycleView'", SkinRecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Nothing is released here; the activity's fields keep their views.
     */
    @Override
    @CallSuper
    public void unbind() {
    }
}
