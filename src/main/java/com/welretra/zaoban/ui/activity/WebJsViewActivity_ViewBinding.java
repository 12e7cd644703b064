/*
 * Looks up WebJsViewActivity's web view, cast to BridgeWebView, and its background view in source,
 * and stores them in the activity's fields; unbind leaves them set.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;
import com.welretra.zaoban.jsbridge.BridgeWebView;

public class WebJsViewActivity_ViewBinding implements Unbinder {
  @UiThread
  public WebJsViewActivity_ViewBinding(WebJsViewActivity target, View source) {
    target.webview = Utils.findRequiredViewAsType(source, R.id.public_webview, "field 'webview'", BridgeWebView.class);
    target.webBgView = Utils.findRequiredView(source, R.id.web_view_bg, "field 'webBgView'");
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
