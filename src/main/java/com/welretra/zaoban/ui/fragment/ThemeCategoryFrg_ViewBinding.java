/*
 * Binds ThemeCategoryFrg's menu list, no-data container and grid to their layout ids, writing the
 * fragment's package-private fields directly.
 */
package com.welretra.zaoban.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;
import com.welretra.zaoban.widget.GridViewForScrollView;
import com.welretra.zaoban.widget.SkinListView;

public class ThemeCategoryFrg_ViewBinding implements Unbinder {
    @UiThread
    public ThemeCategoryFrg_ViewBinding(ThemeCategoryFrg target, View source) {
        // Each lookup fails if the id is missing or the view has a different class, and names the
        // field in the error.
        target.lvMenu = Utils.findRequiredViewAsType(source, R.id.lv_menu,
                "field 'lvMenu'", SkinListView.class);
        target.llNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata,
                "field 'llNodata'", LinearLayout.class);
        target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView,
                "field 'gridView'", GridViewForScrollView.class);
    }

    /**
     * Empty, so unbind leaves the three fields pointing at their views.
     */
    @Override
    @CallSuper
    public void unbind() {
    }
}
