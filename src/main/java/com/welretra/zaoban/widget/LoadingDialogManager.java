/*
 * Keeps one shared loading dialog that the user cannot cancel, tied to the activity it was created
 * for. show() replaces a dialog owned by another activity. It shows the dialog unless the activity
 * is destroyed and schedules a 30-second auto-close. dismiss() closes it unconditionally, while
 * dismissIfAlive() acts only while the activity is alive and the dialog is showing.
 */
package com.welretra.zaoban.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.welretra.zaoban.R;

public class LoadingDialogManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static LoadingDialogManager instance = new LoadingDialogManager();
    private Dialog dialog;

    public static LoadingDialogManager getInstance(){
        return instance;
    }
    /**
     * Clearing the reference makes the next show() build a fresh dialog.
     */
    public void dismiss(){
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }
    public void show(final Activity activity){
        // An existing dialog is reused only for the activity it was created with.
        if(dialog != null && dialog.getOwnerActivity() != activity){
            dismissIfAlive(dialog.getOwnerActivity());
            dialog = null;
        }
        if(dialog == null){
            dialog = new Dialog(activity, R.style.loading_dialog);
            if(dialog != null){
                dialog.setOwnerActivity(activity);
                dialog.setContentView(R.layout.dialog_loading2);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        // For a destroyed activity the reference is kept, but nothing is shown or scheduled.
        if(dialog != null && !activity.isDestroyed()){
            dialog.show();
            // Each show adds its own 30 s (30 * 1000 ms) auto-dismiss. A timer only closes the
            // dialog instance it was started for.
            final Dialog shown = dialog;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(dialog == shown){
                        dismissIfAlive(activity);
                    }
                }
            }, 30*1000);
        }
    }

    private boolean isActivityAlive(Activity activity){
        return !activity.isDestroyed() && !activity.isFinishing();
    }
    /**
     * Returns false and keeps the reference when the activity is finishing or destroyed, or when
     * the dialog is not showing.
     */
    public boolean dismissIfAlive(Activity activity){
        if(isActivityAlive(activity) && dialog != null && dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
            return true;
        }
        return false;
    }
    public boolean isShowing(){
        return dialog != null && dialog.isShowing();
    }
}
