/*
 * Assigns three InSalesTemplFrg fields from the source view: llNodata from ll_bg, recycleView from
 * recyclerView and mRefreshLayout from refreshLayout. Each required lookup throws if the id is
 * missing or has the wrong type, and no click handlers are attached.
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

public class InSalesTemplFrg_ViewBinding implements Unbinder {

  @UiThread
  public InSalesTemplFrg_ViewBinding(InSalesTemplFrg fragment, View source) {
    fragment.llNodata = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'llNodata'",
        LinearLayout.class);
    fragment.recycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recycleView'",
        SkinRecyclerView.class);
    fragment.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'",
        SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {}
}
