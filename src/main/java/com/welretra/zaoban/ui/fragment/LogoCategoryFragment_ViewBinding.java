/*
 * Assigns LogoCategoryFragment's lvMenu from lv_menu and lvHome from lv_home in the source view.
 * Each lookup throws if the id is missing or is not a ListView.
 */
package com.welretra.zaoban.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;

public class LogoCategoryFragment_ViewBinding implements Unbinder {

  @UiThread
  public LogoCategoryFragment_ViewBinding(LogoCategoryFragment fragment, View source) {
    fragment.lvMenu = Utils.findRequiredViewAsType(source, R.id.lv_menu, "field 'lvMenu'",
        ListView.class);
    fragment.lvHome = Utils.findRequiredViewAsType(source, R.id.lv_home, "field 'lvHome'",
        ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {}
}
