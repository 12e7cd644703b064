/*
 * Shows a commit dialog held in a static slot, then closes it and finishes the calling activity
 * after 1.5 seconds.
 */
package com.welretra.zaoban.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welretra.zaoban.R;

public class CommitDialog extends Dialog {

    private static CommitDialog instance;

    public CommitDialog(Context context, int theme) {
        super(context, theme);

    }

    /**
     * flag sets whether back can cancel the dialog. Either way, the activity is finished 1500 ms
     * later on the main looper.
     */
    public static void showCommit(final Activity activity, boolean flag) {
        instance = new CommitDialog(activity, R.style.loading_dialog);
        instance.setCanceledOnTouchOutside(false);
        instance.setContentView(R.layout.commit_layout);

        instance.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        instance.setCancelable(flag);
            instance.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                CommitDialog.dismissCommit();
                activity.finish();
            }
        },1500);
    }

    /**
     * Does nothing when the slot is empty; otherwise it dismisses the dialog and empties the slot,
     * so later calls do nothing.
     */
    public static void dismissCommit() {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

}
