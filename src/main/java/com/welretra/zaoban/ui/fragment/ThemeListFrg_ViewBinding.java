/*
 * Binds ThemeListFrg's no-data layout, recycler view and refresh layout by id from the inflated
 * view, writing them straight into the fragment's package-visible fields. Each lookup fails with
 * the field's name in the message when the view is missing or of another type.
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

public class ThemeListFrg_ViewBinding implements Unbinder {
    @UiThread
    public ThemeListFrg_ViewBinding(ThemeListFrg target, View source) {
        target.llNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'llNodata'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", SkinRecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
