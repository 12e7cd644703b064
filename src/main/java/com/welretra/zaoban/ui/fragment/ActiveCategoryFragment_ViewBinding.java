/*
 * Fills ActiveCategoryFragment's two list fields from the inflated layout by id.
 * findRequiredViewAsType throws when a view is missing or has another type, so a layout mismatch
 * fails as soon as BaseFragment binds the view.
 */
package com.welretra.zaoban.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;

public class ActiveCategoryFragment_ViewBinding implements Unbinder {

    @UiThread
    public ActiveCategoryFragment_ViewBinding(ActiveCategoryFragment target, View source) {
        target.lvMenu = Utils.findRequiredViewAsType(source, R.id.lv_menu, "field 'lvMenu'", ListView.class);
        target.lvHome = Utils.findRequiredViewAsType(source, R.id.lv_home, "field 'lvHome'", ListView.class);
    }

    @Override
    public void unbind() {

    }
}
