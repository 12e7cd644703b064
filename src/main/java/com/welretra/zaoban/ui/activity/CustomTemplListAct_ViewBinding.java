/*
 * Binds CustomTemplListAct's empty-state layout, grid and refresh layout, and sends debounced
 * clicks on the back, custom design, share and search views to its onViewClicked. Every lookup is
 * required, so the layout must contain all seven ids.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welretra.zaoban.R;
import com.welretra.zaoban.widget.SkinRecyclerView;

public class CustomTemplListAct_ViewBinding implements Unbinder {
  @UiThread
  public CustomTemplListAct_ViewBinding(final CustomTemplListAct target, View source) {
    // The empty-state field llNodata is bound from the id ll_bg.
    target.llNodata = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'llNodata'", LinearLayout.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recycleView'", SkinRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    View view;
    // The four clickable views are not kept in fields; only their click handlers are bound.
    view = Utils.findRequiredView(source, R.id.rl_back, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_custom, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_share, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_search, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Unbinding does nothing, so the fields stay set and the listeners stay attached.
   */
  @Override
  public void unbind() {
  }
}
