/*
 * Turns the reply to the share-reward request into a share dialog. Only a 1000 return code with a
 * non-empty reward amount shows anything; every other reply is dropped. The dialog's card shows
 * the product picture and a QR code for the user's share page. generateQrCode saves that card as
 * an image whose path the WeChat and QQ listeners share, and they reach the activity through this
 * object's activity field.
 */
package com.welretra.zaoban.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.ActionShareGoldBean;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.uitl.DensityUtils;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;

class AuctionShareSubscriber extends ProgressSubscriber<ActionShareGoldBean> {
    final  String iconUrl;
    /**
     * Read by the share listeners to build their ShareHelper.
     */
    final  Activity activity;
    AuctionShareSubscriber(AuctionBidPopup callback, Context context, boolean isShowProgress,final String iconUrl,final Activity activity) {
        super(context, isShowProgress);
        this.iconUrl = iconUrl;
        this.activity = activity;
    }

    @Override
    public void onNext(final ActionShareGoldBean actionShareGoldBean) {
        String resultCode = actionShareGoldBean.getReturnCode();
        if ("1000".equals(resultCode)) {
            String auctionShareGold = actionShareGoldBean.getDataInfo().getAuctionShareGold();
            String url=iconUrl;
            if (!StringUtils.isEmptyOrNull(auctionShareGold)) {
                final View showView = View.inflate(activity, R.layout.auction_share_layout, null);
                LinearLayout ll_share_view = showView.findViewById(R.id.ll_share_view);
                LinearLayout ll_wechat = showView.findViewById(R.id.ll_wechat);
                LinearLayout ll_share_main = showView.findViewById(R.id.ll_share_main);
                LinearLayout ll_qq = showView.findViewById(R.id.ll_qq);
                TextView tv_count = showView.findViewById(R.id.tv_count);
                TextView tv_count_info = showView.findViewById(R.id.tv_count_info);
                tv_count.setText(auctionShareGold);
                tv_count_info.setText("抢注立马获得" + auctionShareGold + "竞拍晶石");
                final RoundImageView mImgProduction = showView.findViewById(R.id.img_production);
                final ImageView mImgCode = showView.findViewById(R.id.img_code);
                String userId = SpUtils.getString(activity, "userid");
                // The QR code encodes the share page address for the user id stored in
                // preferences.
                String codeContent = UrlConfig.h5Url + "/auction/sharePage/" + userId;
                // Passed as the QR logo. Only when a logo is given does generateQrCode update
                // mImgCode and save the card.
                Bitmap roundBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.zaoban_icon);
                Dialog dialog =  DialogUIUtils.showCustomAlert(activity, showView,
                        Gravity.CENTER, true, true).show();
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                // The dialog width is the screen width minus 250 px, for example 830 px on a 1080
                // px screen.
                params.width = screenWidth - 250;
                dialog.getWindow().setAttributes(params);

                ll_wechat.setOnClickListener(new WechatShareListener(this, dialog));
                ll_qq.setOnClickListener(new QqShareListener(this, dialog));
                // This handler does nothing, so the card area consumes its own clicks.
                ll_share_main.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(final View v) {

                    }
                });
                if (StringUtils.isEmptyOrNull(url)) {
                    mImgProduction.setImageResource(R.mipmap.icon_auction_share_img);
                } else {
                    // Same rule as the bid popup: only a path without "http" gets
                    // UrlConfig.httpUrl in front.
                    if (!url.contains("http")) {
                        url = UrlConfig.httpUrl + url;
                    }
                    RequestCreator creator = Picasso.with(activity).load(url);
                    creator.error(R.mipmap.icon_auction_share_img);
                    creator.placeholder(R.mipmap.icon_auction_share_img);
                    creator.noFade();
                    creator.into(mImgProduction, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The picture comes after the card was first saved: saved again, and
                            // with no fade that would leave it see-through, the shared card shows
                            // it.
                            AuctionBidPopup.generateQrCode(activity, codeContent, DensityUtils.dp2px(activity, 65.5f), roundBitmap, mImgCode, ll_share_view);
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }

                // Runs right away, so a card is saved even when no product picture loads. With a
                // picture, onSuccess saves again, and that later file becomes savedImagePath.
                AuctionBidPopup.generateQrCode(activity, codeContent, DensityUtils.dp2px(activity, 65.5f), roundBitmap, mImgCode, ll_share_view);
            }
        }
    }

    @Override
    public void onError(final Throwable e) {
        super.onError(e);
    }
}
