// Stands in for DialogUI's BuildBean (com.dou361.dialogui): holds an alert's settings; show() builds and shows it.
package com.dou361.dialogui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

public class BuildBean {

    private final Context context;
    private final View contentView;
    private final int gravity;
    private final boolean cancelable;
    private final boolean outsideTouchable;

    BuildBean(Context context, View contentView, int gravity, boolean cancelable, boolean outsideTouchable) {
        this.context = context;
        this.contentView = contentView;
        this.gravity = gravity;
        this.cancelable = cancelable;
        this.outsideTouchable = outsideTouchable;
    }

    public Dialog show() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(gravity);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        dialog.show();
        return dialog;
    }
}
