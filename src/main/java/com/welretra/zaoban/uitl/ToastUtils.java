/*
 * Shows short centred toasts from the application context. It reuses one static Toast, so a new
 * message replaces the text of the current one instead of queueing behind it. The styled variant
 * builds a fresh Toasty toast each time.
 */
package com.welretra.zaoban.uitl;

import android.view.Gravity;
import android.widget.Toast;

import com.welretra.zaoban.common.ZbApplication;

import es.dmoral.toasty.Toasty;

/**
 * Toast工具类
 */
public class ToastUtils {
    private static Toast toast = null;

    public static void showToast(CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(ZbApplication.getInstance(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showStyledToast(CharSequence text) {
        Toasty.normal(ZbApplication.getInstance(),
                text, Toast.LENGTH_SHORT).show();
    }
}
