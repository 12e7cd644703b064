/*
 * Binds follower records to rows with a nickname, follower count, avatar and follow button, and
 * routes follow actions to a FollowCallback. A follow value of "0" shows "关注", and a tap calls
 * onFollow(fansId, "0") at once. Any other value shows "互相关注"; a tap first asks for confirmation
 * and then calls onFollow(fansId, "1"). Tapping the row opens the follower's works list in
 * WebJsViewActivity.
 */
package com.welretra.zaoban.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.FansBean;
import com.welretra.zaoban.listener.FollowCallback;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import skin.support.circleimageview.widget.SkinCompatCircleImageView;

public class FansAdapter extends BaseQuickAdapter<FansBean.RecordsBean, BaseViewHolder> {

    /**
     * Used for image loading, dialog inflation and starting activities.
     */
    private Context context;
    /**
     * Receives the fan id and "0" or "1". This adapter never changes the record's follow value, so
     * the button changes only after the caller refreshes the data.
     */
    private FollowCallback followListener;

    public FansAdapter(Context context, @LayoutRes int layoutResId, FollowCallback listener) {
        super(layoutResId, null);
        this.context = context;
        this.followListener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final FansBean.RecordsBean item) {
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
            // A missing count shows "粉丝数 0".
            helper.setText(R.id.tv_fans_count, "粉丝数 " + 0);
        }

        SkinCompatCircleImageView imageView = helper.getView(R.id.img_prodcut);
        if (!StringUtils.isEmptyOrNull(item.getHeadimgurl())) {
            String url = item.getHeadimgurl();
            if (!url.contains("http")) {
                url = UrlConfig.httpUrl + url;
            }
            RequestCreator requestCreator = Picasso.with(context).load(url);
            requestCreator.error(R.mipmap.zaoban_icon);
            requestCreator.placeholder(R.mipmap.zaoban_icon);
            requestCreator.into(imageView);
        } else {
            // The default icon is set directly, so a recycled row does not keep another follower's
            // avatar.
            imageView.setImageResource(R.mipmap.zaoban_icon);
        }

        // Only the exact string "0" gets the follow style. Null or any other value falls to the
        // mutual style.
        TextView tv_status = helper.getView(R.id.tv_status);
        /**
         * 关注状态
         */
        if ("0".equals(item.getFollow())) {
            tv_status.setBackgroundResource(R.drawable.shape_btn_gradual_style01);
            tv_status.setText("关注");
        } else {
            tv_status.setBackgroundResource(R.drawable.shape_btn_gradual_style_social);
            tv_status.setText("互相关注");
        }

        tv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is taken from the record's follow value at tap time, not at bind
                // time.
                if ("0".equals(item.getFollow())) {
                    followListener.onFollow(item.getFansId(), "0");
                } else {
                    View inflate = View.inflate(context, R.layout.dialog_follow_cancle, null);
                    final Dialog dialog = DialogUIUtils.showCustomAlert(context, inflate, Gravity.CENTER, true, false).show();
                    inflate.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //取消弹窗
                            DialogUIUtils.dismiss(dialog);
                        }
                    });
                    // Cancelling only closes the dialog. Confirming closes it and calls onFollow
                    // only when the fan id is non-empty.
                    inflate.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //去掉弹窗
                            DialogUIUtils.dismiss(dialog);
                            //取消
                            if (!StringUtils.isEmptyOrNull(item.getFansId())) {
                                followListener.onFollow(item.getFansId(), "1");
                            }
                        }
                    });
                }


            }
        });

        // The row tap has no login check. It builds the works-list URL from fansId, from=2 and the
        // stored token.
        helper.getConvertView().setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String worksUserId = item.getFansId();
                context.startActivity(new Intent(context, WebJsViewActivity.class).putExtra("url", UrlConfig.h5Url + "/works_list_user?worksUserId=" + worksUserId + "&from=2&token=" + SpUtils.getString(context, "anothertoken")));

            }
        });


    }

}
