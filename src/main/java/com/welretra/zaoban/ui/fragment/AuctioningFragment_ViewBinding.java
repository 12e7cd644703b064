/*
 * Fills AuctioningFragment's four view fields from the inflated layout by id: the product
 * RecyclerView, its SwipeRefreshLayout, and the no-data text and container. findRequiredViewAsType
 * throws when a view is missing or has another type, so a layout mismatch fails at binding time,
 * before initData runs.
 */
package com.welretra.zaoban.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;

public class AuctioningFragment_ViewBinding implements Unbinder {

    @UiThread
    public AuctioningFragment_ViewBinding(AuctioningFragment target, View source) {
        target.rvAuctioning = Utils.findRequiredViewAsType(source, R.id.rv_auctioning, "field 'rvAuctioning'", RecyclerView.class);
        target.auctioningRefreshLayout = Utils.findRequiredViewAsType(source, R.id.auctioning_refreshLayout, "field 'auctioningRefreshLayout'", SwipeRefreshLayout.class);
        target.tvNodata = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tvNodata'", TextView.class);
        target.llNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'llNodata'", LinearLayout.class);
    }

    @Override
    public void unbind() {

    }
}
