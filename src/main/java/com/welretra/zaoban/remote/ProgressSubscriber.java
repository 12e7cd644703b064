/*
 * Base subscriber for network results that can run a loading hook when the subscription starts and
 * dismisses progressDialog when it closes; it is abstract, so callers subclass it.
 */
package com.welretra.zaoban.remote;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.tpnet.net.BaseSubscriber;
import com.welretra.zaoban.ui.base.BaseActivity;

public abstract class ProgressSubscriber<T> extends BaseSubscriber<T> {
	boolean showProgress = false;
	AlertDialog progressDialog;
	Context context;

	public ProgressSubscriber(Context context, boolean showProgress) {
		this.context = context;
		this.showProgress = showProgress;
	}

	@Override
	public void onClose() {
		super.onClose();
		try {
			if (context != null && context instanceof BaseActivity) {
				BaseActivity activity = (BaseActivity) context;
			}
			// progressDialog is not assigned in this class, so dismissal happens only if other
			// code sets it; any exception here is printed instead of propagating.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// showProgress is fixed at construction; false skips the loading hook entirely.
			if (showProgress) {
				showLoading();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showLoading() {

	}


}
