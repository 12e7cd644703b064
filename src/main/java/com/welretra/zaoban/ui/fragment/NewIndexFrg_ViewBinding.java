/*
 * Binds views of the fragment's layout to its package-visible fields and routes clicks on three
 * views to onViewClicked through debouncing listeners. Each lookup is required, so a missing id
 * fails with the given description. The view with id ll_bg is stored as llNodata, so tapping the
 * no-data view starts a refresh in onViewClicked.
 */
package com.welretra.zaoban.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welretra.zaoban.R;
import com.welretra.zaoban.widget.SkinRecyclerView;

public class NewIndexFrg_ViewBinding implements Unbinder {
  @UiThread
  public NewIndexFrg_ViewBinding(final NewIndexFrg target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.ll_bg, "field 'llNodata' and method 'onViewClicked'");
    target.llNodata = Utils.castView(view, R.id.ll_bg, "field 'llNodata'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_float_btn, "field 'imgfloatBtn' and method 'onViewClicked'");
    target.imgfloatBtn = Utils.castView(view, R.id.img_float_btn, "field 'imgfloatBtn'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The list and refresh layout are only looked up and cast; they get no click listener.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", SkinRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // The search bar is not stored in a field; only its click listener is set.
    view = Utils.findRequiredView(source, R.id.ll_search, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * The overridden unbind() is empty, so nothing set in the constructor is cleared by it.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
