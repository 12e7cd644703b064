/*
 * Confirmation dialog driven by static methods. showDialog builds a new dialog, keeps it in a
 * static field and shows it. Its confirm button runs the caller's callback and then closes it
 * through hideDialog. It never closes on an outside tap, and the back key closes it only when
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

public class PublishDemandDialog extends Dialog {
    
    /**
     * Replaced on every showDialog without dismissing the previous dialog, so hideDialog closes
     * only the most recent one.
     */
    private static PublishDemandDialog instance;

    public PublishDemandDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static void showDialog(final Context context, boolean cancelable, final SimpleCallback callback) {
        instance = new PublishDemandDialog(context, R.style.loading_dialog);
        instance.setCanceledOnTouchOutside(false);
        instance.setContentView(R.layout.publish_demand_dialog_layout);
        Window window = instance.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        TextView tv_sure = instance.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The callback fires first and the dialog closes afterwards.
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
