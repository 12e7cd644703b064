/*
 * Binds the three views SearchResultFrg uses to their ids in the inflated layout, writing the
 * fragment's package-private fields directly.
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

public class SearchResultFrg_ViewBinding implements Unbinder {
    @UiThread
    public SearchResultFrg_ViewBinding(SearchResultFrg target, View source) {
        // findRequiredViewAsType fails if the id is missing or the view is of another class, and
        // the quoted field name appears in that error.
        target.llNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata,
                "field 'llNodata'", LinearLayout.class);
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView,
                "field 'recycleView'", SkinRecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout,
                "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    /**
     * Does nothing, so the fragment's view fields keep their references after unbind.
     */
    @Override
    @CallSuper
    public void unbind() {
    }
}
