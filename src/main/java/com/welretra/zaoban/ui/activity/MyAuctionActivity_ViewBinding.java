/*
 * Connects a MyAuctionActivity to its layout. It stores the list, the refresh container, the
 * no-data text and the no-data layout in the target's fields. It gives img_back and tv_title
 * debounced click listeners that call target.onViewClicked, which picks the action by view id.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;

public class MyAuctionActivity_ViewBinding implements Unbinder {
    @UiThread
    public MyAuctionActivity_ViewBinding(final MyAuctionActivity target, View source) {
        View view;
        target.rvMyauction = Utils.findRequiredViewAsType(source, R.id.rv_myauction, "field 'rvMyauction'", RecyclerView.class);
        target.myauctionRefreshLayout = Utils.findRequiredViewAsType(source, R.id.myauction_refreshLayout, "field 'myauctionRefreshLayout'", SwipeRefreshLayout.class);
        target.tvNodata = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tvNodata'", TextView.class);
        target.llNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'llNodata'", LinearLayout.class);
        // Both click targets are kept only as listener sources, not fields. The activity closes
        // itself on img_back and takes no action on tv_title.
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_title, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {}

}
