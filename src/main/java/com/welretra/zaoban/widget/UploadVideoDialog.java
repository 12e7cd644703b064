/*
 * Progress dialog for uploads with an optional message line, controlled only through static
 * showDialog and hideDialog calls.
 */
package com.welretra.zaoban.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welretra.zaoban.R;

/**
 * A progress dialog held in one static field that each showDialog replaces, closing the earlier
 * one first, so hideDialog closes the latest.
 */
public class UploadVideoDialog extends Dialog {

    private static UploadVideoDialog instance;


    public UploadVideoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    public static void showDialog(final Context context, CharSequence msg, boolean cancelable) {
        // Closing any earlier dialog first keeps a replaced dialog from staying on screen with no
        // reference left to close it.
        hideDialog();
        instance = new UploadVideoDialog(context, R.style.loading_dialog);
        // Outside taps never cancel it; the back key does only when cancelable is true.
        instance.setCanceledOnTouchOutside(false);
        instance.setContentView(R.layout.dialog_upload_video);
        Window window = instance.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // A null or empty message hides the text view, so no blank line is shown.
        if (msg == null || TextUtils.isEmpty(msg)) {
            instance.findViewById(R.id.loading_tv).setVisibility(View.GONE);
        } else {
            TextView textView = instance.findViewById(R.id.loading_tv);
            textView.setText(msg);
        }
        instance.setCancelable(cancelable);
        instance.show();
    }

    public static void hideDialog() {
        if (instance != null) {
            instance.dismiss();
            // Clearing the field makes a repeated hideDialog do nothing and drops the reference to
            // the closed dialog and its context.
            instance = null;
        }
    }

}
