/*
 * Keeps at most one loading dialog, built from auction_price_layout, in a static slot. showLoading
 * replaces the current one, and each dialog closes itself after two seconds unless dismissLoading
 * runs first.
 */
package com.welretra.zaoban.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welretra.zaoban.R;

public class LoadingDialog extends Dialog {

    private static LoadingDialog instance;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);

    }

    /**
     * Each call dismisses and replaces the static instance. The 2-second auto-dismiss, like
     * dismissLoading, acts on whichever instance is current when it runs.
     */
    public static void showLoading(Context context, boolean flag) {
        dismissLoading();
        instance = new LoadingDialog(context, R.style.loading_dialog);
        // Never closes on an outside tap; flag decides whether back cancels it.
        instance.setCanceledOnTouchOutside(false);
        instance.setContentView(R.layout.auction_price_layout);

        instance.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        instance.setCancelable(flag);
        instance.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismissLoading();
            }
        },2000);
    }

    /**
     * Does nothing when no dialog is held; otherwise it dismisses the dialog and empties the slot
     * so later calls skip it.
     */
    public static void dismissLoading() {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

}
