/*
 * Connects TemplateListAct to its inflated layout. The constructor assigns six views straight into
 * the activity's fields and attaches click listeners to four more. All four listeners call the one
 * onViewClicked method, which tells the views apart by id.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welretra.zaoban.R;
import com.welretra.zaoban.widget.SkinRecyclerView;

public class TemplateListAct_ViewBinding implements Unbinder {
  @UiThread
  public TemplateListAct_ViewBinding(TemplateListAct target, View source) {
    // findRequiredViewAsType throws an exception naming the field when the id is missing from the
    // layout or the view has another type, so a mismatched layout fails at binding time.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recycleViewCategory = Utils.findRequiredViewAsType(source, R.id.recycle_view_category, "field 'recycleViewCategory'", SkinRecyclerView.class);
    target.rlCategory = Utils.findRequiredViewAsType(source, R.id.rl_category, "field 'rlCategory'", RelativeLayout.class);
    // The empty-state field llNodata is bound to the id ll_bg.
    target.llNodata = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'llNodata'", LinearLayout.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recycleView'", SkinRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // One local variable is reused for each clickable view, and each view gets its own listener.
    View view;
    view = Utils.findRequiredView(source, R.id.rl_back, "method 'onViewClicked'");
    // DebouncingOnClickListener ignores a click that follows too closely on the previous one, so a
    // quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_all_category, "method 'onViewClicked'");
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
   * Nothing is released here: the activity's fields and the click listeners stay set after unbind
   * is called.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
