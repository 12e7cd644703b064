/*
 * Binds the ad web page's views into an AdWebActivity by looking each one up by id in the given
 * root view and assigning it to the activity's fields, then routes taps on the back button to the
 * activity's onViewClicked. The constructor must run after the layout is inflated, because every
 * lookup is required and fails if its id is absent.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;
import com.welretra.zaoban.jsbridge.BridgeWebView;

/**
 * 广告Web页面
 */

public class AdWebActivity_ViewBinding implements Unbinder {
    @UiThread
    public AdWebActivity_ViewBinding(final AdWebActivity target, View source) {
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.llShare = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'llShare'", LinearLayout.class);
        target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
        target.webview = Utils.findRequiredViewAsType(source, R.id.public_webview, "field 'webview'", BridgeWebView.class);
        target.webBgView =  Utils.findRequiredView(source,R.id.web_view_bg, "field 'webBgView'");
        // The back button uses Butter Knife's debouncing listener, so rapid repeated taps collapse
        // into a single call.
        View view = Utils.findRequiredView(source,R.id.img_back, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
