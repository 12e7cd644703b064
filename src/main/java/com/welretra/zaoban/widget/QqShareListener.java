/*
 * Shares the latest saved share card to QQ when its button is tapped, then closes the share
 * dialog. The image is whatever savedImagePath holds at tap time, so it follows the most recent
 * save and is null if no save has opened a file yet.
 */
package com.welretra.zaoban.widget;

import android.app.Dialog;
import android.view.View;

import cn.sharesdk.tencent.qq.QQ;
import com.dou361.dialogui.DialogUIUtils;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.uitl.ShareHelper;

class QqShareListener extends OnSingleClickListener {
    final AuctionShareSubscriber subscriber;
    final Dialog dialog;
    QqShareListener(final AuctionShareSubscriber subscriber, final Dialog dialog) {
        this.subscriber = subscriber;
        this.dialog = dialog;
    }

    @Override
    public void onSingleClick(final View v) {
        ShareHelper shareHelper = new ShareHelper(subscriber.activity);
        shareHelper.setShareContent(null, null, AuctionBidPopup.savedImagePath, null, "2");
        shareHelper.setShowToast(true);
        shareHelper.sharePlatform(QQ.NAME);
        DialogUIUtils.dismiss(dialog);
    }
}
