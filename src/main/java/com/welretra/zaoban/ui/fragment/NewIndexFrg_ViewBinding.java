package com.welretra.zaoban.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.c;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welretra.zaoban.R;
import com.welretra.zaoban.widget.SkinRecyclerView;

/**
 * Binds NewIndexFrg views and routes the ll_bg, img_float_btn and ll_search clicks to
 * onViewClicked.
 */
public class NewIndexFrg_ViewBinding implements Unbinder {
  @UiThread
  public NewIndexFrg_ViewBinding(final NewIndexFrg target, View source) {
    View view;
    view = c.a(source, R.id.ll_bg, "field 'llNodata' and method 'onViewClicked'");
    // ll_bg is stored as llNodata, so the empty-state view and the retry click target are one
    // view.
    target.llNodata = c.a(view, R.id.ll_bg, "field 'llNodata'", LinearLayout.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = c.a(source, R.id.img_float_btn, "field 'imgfloatBtn' and method 'onViewClicked'");
    target.imgfloatBtn = c.a(view, R.id.img_float_btn, "field 'imgfloatBtn'", ImageView.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRecyclerView = c.b(source, R.id.recyclerView, "field 'mRecyclerView'", SkinRecyclerView.class);
    target.mRefreshLayout = c.b(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // ll_search only gets a click listener; no field holds it.
    view = c.a(source, R.id.ll_search, "method 'onViewClicked'");
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * The overridden a() is empty, so nothing set in the constructor is cleared by it.
   */
  @Override
  @CallSuper
  public void a() {
  }
}
