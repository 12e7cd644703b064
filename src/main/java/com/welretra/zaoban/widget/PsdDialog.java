/*
 * Confirmation dialog shown only through static calls. Each showDialog builds a new dialog and
 * stores it in a static field. Its confirm button runs the caller's callback and then closes the
 * dialog through hideDialog. Outside taps never close it, and the back key does only when
 * cancelable is true.
 */
package com.welretra.zaoban.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welretra.zaoban.R;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.listener.SimpleCallback;

public class PsdDialog extends Dialog {
    /**
     * Refers only to the latest dialog; showDialog overwrites it without dismissing the earlier
     * one, so hideDialog reaches just the newest.
     */
    private static PsdDialog instance;

    public PsdDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static void showDialog(final Context context, boolean cancelable, final SimpleCallback callback) {
        instance = new PsdDialog(context, R.style.loading_dialog);
        instance.setCanceledOnTouchOutside(false);
        instance.setContentView(R.layout.psd_dialog_layout);
        Window window = instance.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        TextView tv_sure = instance.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The callback runs before dismissal, so it executes while the dialog is still on
                // screen.
                callback.onCallback();
                hideDialog();
            }
        });

        instance.setCancelable(cancelable);
        
        instance.show();
    }

    public static void hideDialog() {
        if (instance != null) {
            instance.dismiss();
        }
    }
}
