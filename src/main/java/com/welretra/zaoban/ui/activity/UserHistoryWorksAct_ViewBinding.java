/*
 * Binds the views of UserHistoryWorksAct in ButterKnife style. The constructor looks up each
 * required view in source by id, casts it to the field's type and stores it in the activity's
 * package-visible fields. The delete button, the edit label and the back image each get a
 * debouncing click listener that forwards the clicked view to onViewClicked, which switches on its
 * id. The constructor must run before the activity touches these fields; unbind does nothing, so
 * fields and listeners stay set.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welretra.zaoban.R;
import com.welretra.zaoban.widget.SkinRecyclerView;

public class UserHistoryWorksAct_ViewBinding implements Unbinder {
    @UiThread
    public UserHistoryWorksAct_ViewBinding(final UserHistoryWorksAct target, View source) {
        target.llNodata = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'llNodata'", LinearLayout.class);
        View view;
        // The same view object is kept both as a field and as the click target; the description
        // string appears only in the error raised when the id is missing.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelt' and method 'onViewClicked'");
        target.btnDelt = butterknife.internal.Utils.castView(view, R.id.btn_delete, "field 'btnDelt'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
        target.tvEdit = butterknife.internal.Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.recycleView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recycleView'", SkinRecyclerView.class);
        target.mRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        // The back image is bound only for clicks and is not stored in any field.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    /**
     * Leaves the activity's fields and the listeners in place, so calling it releases nothing.
     */
    @Override
    public void unbind() {
    }
}
