/*
 * Attaches FansFrg's list, swipe layout, empty-state text and container by finding each by id in
 * the given root view and assigning it to the fragment's matching field.
 */
package com.welretra.zaoban.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;

public class FansFrg_ViewBinding implements Unbinder {
  @UiThread
  public FansFrg_ViewBinding(FansFrg target, View source) {
    // findRequiredViewAsType fails if the id is missing or has another view type, and the quoted
    // text names the field in that error.
    target.rvAuctioning = Utils.findRequiredViewAsType(source, R.id.rv_auctioning, "field 'rvAuctioning'", RecyclerView.class);
    target.auctioningRefreshLayout = Utils.findRequiredViewAsType(source, R.id.auctioning_refreshLayout, "field 'auctioningRefreshLayout'", SwipeRefreshLayout.class);
    target.tvNodata = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tvNodata'", TextView.class);
    target.llNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'llNodata'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
