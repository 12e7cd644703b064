/*
 * Makes the status bar translucent and sets its icon color after BaseActivity has built the
 * screen. API 19 to 22 also gets a translucent navigation bar. API 23 and later gets the
 * light-status-bar and layout-fullscreen flags. Finally the "appstyle" preference picks the font:
 * "black", in any letter case, gives a light font, and any other value, including a missing one,
 * gives a dark font.
 */
package com.welretra.zaoban.ui.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.uitl.SpUtils;

/**
 * 状态栏可修改字体颜色的界面
 */

public abstract class TransStatusBarActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //4.4-6.0之间
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // activity was set by BaseActivity.onCreate, which has already run here.
        String appstyle = SpUtils.getString(activity, "appstyle");
        if ("black".equalsIgnoreCase(appstyle)) {
            AppUtil.setStatusBarDarkFont(this, false);
        }else{
            AppUtil.setStatusBarDarkFont(this, true);
        }
    }
}
