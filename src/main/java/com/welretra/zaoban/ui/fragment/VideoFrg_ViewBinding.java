package com.welretra.zaoban.ui.fragment;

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
 * The views are assigned straight into VideoFrg's fields, so those fields must not be private.
 */
public class VideoFrg_ViewBinding implements Unbinder {
    @UiThread
    public VideoFrg_ViewBinding(final VideoFrg target, View source) {
        View view;
        // The view with id ll_bg serves both as llNodata and as the click target.
        view = c.a(source, R.id.ll_bg, "field 'llNodata' and method 'onViewClicked'");
        target.llNodata = c.a(view, R.id.ll_bg, "field 'llNodata'", LinearLayout.class);
        
        // Clicks go to onViewClicked, which refreshes the list for ll_bg.
        view.setOnClickListener(new b_2() {
            @Override
            public void a(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mRecyclerView = c.b(source, R.id.recyclerView, "field 'mRecyclerView'", SkinRecyclerView.class);
        target.mRefreshLayout = c.b(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }
}
