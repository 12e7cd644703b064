/*
 * Binds the views of DraftAct from the given source view into the activity's fields. It sends
 * clicks on btn_delete, tv_edit and img_back to DraftAct.onViewClicked, each through a debouncing
 * listener, so the activity separates them by view id.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welretra.zaoban.R;
import com.welretra.zaoban.widget.SkinRecyclerView;

public class DraftAct_ViewBinding implements Unbinder {
  @UiThread
  public DraftAct_ViewBinding(final DraftAct target, View source) {
    target.llNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'llNodata'", LinearLayout.class);
    View view;
    // A single lookup both fills btnDelt and receives the click listener. castView fails if that
    // view is not a Button.
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelt' and method 'onViewClicked'");
    target.btnDelt = Utils.castView(view, R.id.btn_delete, "field 'btnDelt'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tvEdit is bound in the same way, and its clicks drive the selection-mode toggle in
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recycleView'", SkinRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // img_back only gets a click listener and is not stored in any field of the activity.
    Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * unbind is empty, so the listeners and field references stay in place after it is called.
   */
  @Override
  public void unbind() {
  }
}
