package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.c;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welretra.zaoban.R;
import com.welretra.zaoban.widget.SkinRecyclerView;

/**
 * Copies ll_nodata, recyclerView and refreshLayout from the inflated view into the activity's
 * fields, which therefore cannot be private. Sends img_back clicks to onViewClicked.
 */
public class MyCollectAct_ViewBinding implements Unbinder {
    @UiThread
    public MyCollectAct_ViewBinding(final MyCollectAct target, View source) {
        target.llNodata = c.b(source, R.id.ll_nodata, "field 'llNodata'", LinearLayout.class);
        target.recycleView = c.b(source, R.id.recyclerView, "field 'recycleView'", SkinRecyclerView.class);
        target.mRefreshLayout = c.b(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        View view;
        view = c.a(source, R.id.img_back, "method 'onViewClicked'");
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View p0) {
                target.onViewClicked(p0);
            }
        });
    }
}
