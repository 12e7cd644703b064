/*
 * Fills SearchTempActivity's search box, cancel text, history container and history list from the
 * root view into its fields. Debounced taps on the cancel text and the delete icon go to the
 * activity's onViewClicked, which switches on the view id. A lookup throws an exception naming the
 * field or method when the id is missing or the view has another type.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;
import com.welretra.zaoban.widget.SkinEditText;

public class SearchTempActivity_ViewBinding implements Unbinder {
  @UiThread
  public SearchTempActivity_ViewBinding(final SearchTempActivity target, View source) {
    View view;
    // The view is looked up once, then cast to TextView for the field and used for the listener.
    view = Utils.findRequiredView(source, R.id.search_cancel, "field 'searchCancel' and method 'onViewClicked'");
    target.searchCancel = Utils.castView(view, R.id.search_cancel, "field 'searchCancel'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", SkinEditText.class);
    target.searchRela = Utils.findRequiredViewAsType(source, R.id.search_rela, "field 'searchRela'", RelativeLayout.class);
    target.llHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
    target.searchHistoryRecycleview = Utils.findRequiredViewAsType(source, R.id.search_history_recycleview, "field 'searchHistoryRecycleview'", RecyclerView.class);
    // img_del is bound only for its tap and is not kept in a field.
    view = Utils.findRequiredView(source, R.id.img_del, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
