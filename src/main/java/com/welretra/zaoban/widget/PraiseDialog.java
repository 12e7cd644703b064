/*
 * Shows a one-button dialog reporting how many likes a user received. A new dialog is built on
 * each call and kept in a static field so dismissPraise can close it. The button closes it, and
 * isCancel decides whether Back does.
 */
package com.welretra.zaoban.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welretra.zaoban.R;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.uitl.StringUtils;

/**
 * 点赞弹窗
 */
public class PraiseDialog extends Dialog {
    /**
     * Holds only the most recent dialog; an earlier one that is still open can no longer be
     * reached from here.
     */
    private static PraiseDialog dialog;

    public PraiseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 点赞数
     */
    public static void showPraise(Context context, boolean isCancel, String number, String userName) {
        dialog = new PraiseDialog(context, R.style.loading_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.houzan_window_layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Button sure = dialog.findViewById(R.id.btn_sure);
        TextView tv_huozan = dialog.findViewById(R.id.tv_huozan);
        TextView tv_gx = dialog.findViewById(R.id.tv_gx);

        // The congratulation needs both a non-empty user name and a number above 0: userName "A"
        // with number "3" gives "'A'共获得3个赞". An empty name, an empty number or "0" gives the
        // no-likes text. A non-numeric number makes Integer.valueOf throw NumberFormatException.
        if (!StringUtils.isEmptyOrNull(userName)) {
            if (!StringUtils.isEmptyOrNull(number) && Integer.valueOf(number) > 0) {
                tv_gx.setText("恭喜");
                tv_huozan.setText("'" + userName + "'共获得" + number + "个赞");
            } else {
                tv_gx.setText("很遗憾");
                tv_huozan.setText("暂时没有人给你点赞!");
            }
        } else {
            tv_gx.setText("很遗憾");
            tv_huozan.setText("暂时没有人给你点赞!");
        }
        sure.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismissPraise();
            }
        });
        dialog.setCancelable(isCancel);
        dialog.show();
    }

    public static void dismissPraise() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
