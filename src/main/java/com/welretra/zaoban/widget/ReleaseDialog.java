/*
 * Confirmation dialog shown through a static method that fills in a summary line from count
 * strings given by the caller. The confirm button runs the callback and then closes the dialog
 * through hideDialog. Outside taps never close it; the back key does only when cancelable is true.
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

public class ReleaseDialog extends Dialog {

    /**
     * Points to the last dialog built; showDialog replaces it without dismissing the earlier one,
     * so hideDialog reaches only the newest.
     */
    private static ReleaseDialog instance;

    public ReleaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static void showDialog(final Context context, boolean cancelable, String templateNum, String videoNum, String workNum, final SimpleCallback callback) {
        instance = new ReleaseDialog(context, R.style.loading_dialog);
        instance.setCanceledOnTouchOutside(false);
        instance.setContentView(R.layout.release_layout);
        Window window = instance.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        TextView tv_info = instance.findViewById(R.id.tv_info);
        // The counts are inserted as given; e.g. templateNum "3" and workNum "5" produce "模板:3个;
        // 作品记录:5个;".
        tv_info.setText("模板:"+templateNum+"个; "+"作品记录:"+workNum+"个;");
        TextView tv_sure = instance.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The callback runs before the dialog closes.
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
