package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.c;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welretra.zaoban.R;
import com.welretra.zaoban.widget.SkinRecyclerView;

/**
 * Wires TemplateListAct's views and clicks from the inflated layout. The fields assigned here must
 * stay non-private in TemplateListAct.
 */
public class TemplateListAct_ViewBinding implements Unbinder {
  @UiThread
  public TemplateListAct_ViewBinding(TemplateListAct target, View source) {
    target.tvTitle = c.b(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recycleViewCategory = c.b(source, R.id.recycle_view_category, "field 'recycleViewCategory'", SkinRecyclerView.class);
    target.rlCategory = c.b(source, R.id.rl_category, "field 'rlCategory'", RelativeLayout.class);
    // llNodata is bound to the ll_bg view.
    target.llNodata = c.b(source, R.id.ll_bg, "field 'llNodata'", LinearLayout.class);
    target.recycleView = c.b(source, R.id.recyclerView, "field 'recycleView'", SkinRecyclerView.class);
    target.mRefreshLayout = c.b(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    View view;
    // All four clickable views forward to onViewClicked, which switches on the view id. A view
    // added here needs a matching case there.
    view = c.a(source, R.id.rl_back, "method 'onViewClicked'");
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = c.a(source, R.id.ll_all_category, "method 'onViewClicked'");
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = c.a(source, R.id.img_share, "method 'onViewClicked'");
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = c.a(source, R.id.ll_search, "method 'onViewClicked'");
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onViewClicked(p0);
      }
    });
  }
}
