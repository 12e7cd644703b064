// Stands in for DialogUI's DialogUIUtils (com.dou361.dialogui): a custom-view alert built on a plain Dialog.
package com.dou361.dialogui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public final class DialogUIUtils {

    public static BuildBean showCustomAlert(Context context, View contentView, int gravity, boolean cancelable,
                                            boolean outsideTouchable) {
        return new BuildBean(context, contentView, gravity, cancelable, outsideTouchable);
    }

    public static void dismiss(DialogInterface... dialogs) {
        for (DialogInterface dialog : dialogs) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
