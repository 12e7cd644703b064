/*
 * Binds BrowserViewActivity's views from the inflated layout: public_webview becomes the
 * BridgeWebView field and web_view_bg the cover view. ButterKnife throws when either view is
 * missing or has the wrong type, and unbind does nothing.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;
import com.welretra.zaoban.jsbridge.BridgeWebView;

public class BrowserViewActivity_ViewBinding implements Unbinder {
  @UiThread
  public BrowserViewActivity_ViewBinding(BrowserViewActivity target, View source) {
    target.webview = Utils.findRequiredViewAsType(source, R.id.public_webview, "field 'webview'", BridgeWebView.class);
    target.webBgView = Utils.findRequiredView(source, R.id.web_view_bg, "field 'webBgView'");
  }

  @Override
  public void unbind() {
  }
}
