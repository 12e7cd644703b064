/*
 * Connects ThemeListAct to its layout: the constructor looks up each required view by id, stores
 * it in the activity's package-private fields, and routes clicks on the back and share images to
 * onViewClicked. Each lookup throws if its id is missing from the layout, so construction fails
 * instead of leaving a null field.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welretra.zaoban.R;
import com.welretra.zaoban.widget.SkinRecyclerView;

public class ThemeListAct_ViewBinding implements Unbinder {
  @UiThread
  public ThemeListAct_ViewBinding(final ThemeListAct target, View source) {
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.llNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'llNodata'", LinearLayout.class);
    target.llTheme = Utils.findRequiredViewAsType(source, R.id.ll_theme, "field 'llTheme'", LinearLayout.class);
    // The anchor for the share popup is kept as a plain View, because it is only used as a
    // position reference.
    target.popStarVIew = Utils.findRequiredView(source, R.id.view, "field 'popStarVIew'");
    target.searchContentRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'searchContentRecyclerview'", SkinRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap on share starts only one
    // theme fetch.
    Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    Utils.findRequiredView(source, R.id.img_share, "method 'onViewClicked'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Nothing is released here; the activity keeps its view fields and listeners after unbind.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
