/*
 * Binds ReceiveAddrActivity to its layout. The list, the refresh layout and both no-data views are
 * looked up by id, checked against their expected types and stored in the activity's fields, and
 * the back and add-address views route their clicks to onViewClicked. A missing id or a view of
 * the wrong type fails at once, with a message naming the field. Clicks pass through debouncing
 * listeners, so taps that come too close together are ignored.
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

public class ReceiveAddrActivity_ViewBinding implements Unbinder {
    @UiThread
    public ReceiveAddrActivity_ViewBinding(final ReceiveAddrActivity target, View source) {
        View view;
        target.rvReceiveAddress = Utils.findRequiredViewAsType(source, R.id.rv_receive_address, "field 'rvReceiveAddress'", RecyclerView.class);
        target.receiveAddressRefreshLayout = Utils.findRequiredViewAsType(source, R.id.receive_address_refreshLayout, "field 'receiveAddressRefreshLayout'", SwipeRefreshLayout.class);
        target.tvNodata = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tvNodata'", TextView.class);
        target.llNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'llNodata'", LinearLayout.class);
        // img_back and rl_add_addr are wired for clicks only and are not kept in fields.
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_add_addr, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {

    }
}
