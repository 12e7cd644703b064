/*
 * Binds followed-user records into list rows: nickname, fan count and a circular avatar, each with
 * a fallback when the field is empty. Tapping the status view opens a centered confirmation
 * dialog. Its confirm button closes the dialog and passes the row's follow id to the
 * FollowCallback given to the constructor. Tapping anywhere else on the row opens that user's
 * works page in WebJsViewActivity, with the stored "anothertoken" value in the URL.
 */
package com.welretra.zaoban.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.FollowBean;
import com.welretra.zaoban.listener.FollowCallback;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import skin.support.circleimageview.widget.SkinCompatCircleImageView;

public class FollowAdapter extends BaseQuickAdapter<FollowBean.RecordsBean, BaseViewHolder> {
    private Context context;
    private FollowCallback callback;

    public FollowAdapter(Context context, @LayoutRes int layoutResId, FollowCallback callback) {
        // Passing null as the data starts the adapter with an empty list, so rows appear only once
        // data is given to the base adapter.
        super(layoutResId, null);
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FollowBean.RecordsBean item) {
        // A null record returns before any view is touched, so the row keeps whatever it showed
        // when it was last bound.
        if (item == null) {
            return;
        }


        if (!StringUtils.isEmptyOrNull(item.getNickname())) {
            helper.setText(R.id.tv_title, item.getNickname());
        } else {
            helper.setText(R.id.tv_title, "");
        }

        if (!StringUtils.isEmptyOrNull(item.getFansCount())) {
            helper.setText(R.id.tv_fans_count, "粉丝数 " + item.getFansCount());
        } else {
            helper.setText(R.id.tv_fans_count, "粉丝数 0");
        }

        SkinCompatCircleImageView headImg = (SkinCompatCircleImageView) helper.getView(R.id.img_prodcut);
        if (!StringUtils.isEmptyOrNull(item.getHeadimgurl())) {
            String url = item.getHeadimgurl();
            // Any URL without "http" in it is treated as a server-relative path, so "/head/1.png"
            // becomes UrlConfig.httpUrl + "/head/1.png". A URL containing "http" anywhere is used
            // unchanged.
            if (!url.contains("http")) {//是否包含父路径
                url = UrlConfig.httpUrl + url;
            }
            RequestCreator creator = Picasso.with(context).load(url);
            // The app icon serves as both the loading placeholder and the error image, so a failed
            // load looks the same as no avatar.
            creator.error(R.mipmap.zaoban_icon);
            creator.placeholder(R.mipmap.zaoban_icon);
            creator.into(headImg);
        } else {
            headImg.setImageResource(R.mipmap.zaoban_icon);
        }

        // The listener is set again on every bind so that it captures the record now shown in this
        // recycled row.
        helper.getView(R.id.tv_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog layout is inflated fresh on each tap, so its buttons are wired to
                // this row's record each time.
                View inflate = View.inflate(context, R.layout.dialog_follow_cancle, null);
                final Dialog dialog = com.dou361.dialogui.DialogUIUtils.showCustomAlert(context, inflate, Gravity.CENTER, true, false).show();
                inflate.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.dou361.dialogui.DialogUIUtils.dismiss(dialog);
                    }
                });

                inflate.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the callback runs. An empty follow id closes it
                        // without calling onFollow.
                        com.dou361.dialogui.DialogUIUtils.dismiss(dialog);
                        if (!StringUtils.isEmptyOrNull(item.getFollowId())) {
                            callback.onFollow(item.getFollowId(), null);
                        }
                    }
                });
            }
        });



        // The whole-row listener is an OnSingleClickListener, while the status view above uses a
        // plain OnClickListener.
        helper.getConvertView().setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String userId = item.getFollowId();
                // The follow id is used as worksUserId. A record with id 42 opens h5Url +
                // "/works_list_user?worksUserId=42&from=2&token=" followed by the stored token.
                context.startActivity(new Intent(context, WebJsViewActivity.class).putExtra("url",
                        UrlConfig.h5Url + "/works_list_user?worksUserId=" + userId + "&from=2&token=" + SpUtils.getString(context, "anothertoken")));
            }
        });

    }
}
