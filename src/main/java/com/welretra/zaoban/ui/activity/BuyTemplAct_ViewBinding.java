/*
 * Binds BuyTemplAct's views: ll_bg becomes the no-data layout, recyclerView the list and
 * refreshLayout the refresh container. A click on img_back calls onViewClicked through
 * ButterKnife's DebouncingOnClickListener, which ignores repeat clicks that arrive before the
 * first one has been handled. unbind does nothing.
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

public class BuyTemplAct_ViewBinding implements Unbinder {
  @UiThread
  public BuyTemplAct_ViewBinding(BuyTemplAct target, View source) {
    target.llNodata = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'llNodata'", LinearLayout.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recycleView'", SkinRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
