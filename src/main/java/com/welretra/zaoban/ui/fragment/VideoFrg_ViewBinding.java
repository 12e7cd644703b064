/*
 * Binds VideoFrg's views by id. The ll_bg view becomes the llNodata field and is also a click
 * target, and the recycler view and refresh layout fill the other two fields. Clicks go through a
 * DebouncingOnClickListener, which ignores clicks that come in quick succession, and call
 * onViewClicked, which starts a refresh.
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

public class VideoFrg_ViewBinding implements Unbinder {
    @UiThread
    public VideoFrg_ViewBinding(final VideoFrg target, View source) {
        View view;
        // The view is looked up and then cast in two steps, because the same view also receives
        // the click listener below.
        view = Utils.findRequiredView(source, R.id.ll_bg, "field 'llNodata' and method 'onViewClicked'");
        target.llNodata = Utils.castView(view, R.id.ll_bg, "field 'llNodata'", LinearLayout.class);
        
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", SkinRecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
