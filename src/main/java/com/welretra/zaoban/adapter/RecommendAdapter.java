/*
 * Binds recommended template records into cards with the name, counts, author, price, two badges,
 * a preview image and an avatar. Text fields fall back to empty text or "0", and the price falls
 * back to "免费". Images load through Picasso, with relative paths prefixed by UrlConfig.httpUrl.
 * Tapping a card sends users who are not logged in to LoginActivity, and otherwise opens the
 * template's seller web page in WebJsViewActivity with the stored token.
 */
package com.welretra.zaoban.adapter;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.TemplateBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.LoginActivity;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.widget.DesiredWidthTransformation;
import com.welretra.zaoban.widget.XCRoundRectImageView;

import skin.support.circleimageview.widget.SkinCompatCircleImageView;

public class RecommendAdapter extends BaseQuickAdapter<TemplateBean.RecordsBean, BaseViewHolder> {


    /**
     * No initial list is passed; mContext from the base adapter is used for Picasso and
     * navigation.
     */
    public RecommendAdapter(@LayoutRes int layoutResId) {
        super(layoutResId, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, final TemplateBean.RecordsBean item) {
        if (item == null) {
            return;
        }
        if (!StringUtils.isEmptyOrNull(item.getName())) {
            helper.setText(R.id.tv_temp_name, item.getName());
        } else {
            helper.setText(R.id.tv_temp_name, "");
        }
        // Counts are shown as raw strings; null or empty becomes "0".
        if (!StringUtils.isEmptyOrNull(item.getFabulousCount())) {
            helper.setText(R.id.tv_click, item.getFabulousCount());
        } else {
            helper.setText(R.id.tv_click, "0");
        }
        if (!StringUtils.isEmptyOrNull(item.getUseCount())) {
            helper.setText(R.id.tv_usecount, item.getUseCount());
        } else {
            helper.setText(R.id.tv_usecount, "0");
        }
        if (!StringUtils.isEmptyOrNull(item.getNickname())) {
            helper.setText(R.id.tv_name, item.getNickname());
        } else {
            helper.setText(R.id.tv_name, "");
        }
        if (!StringUtils.isEmptyOrNull(item.getPrice())) {
            // Prices are in hundredths: "1990" gives 19.9 and shows "19.9金币", while zero or a
            // negative value shows "免费". A non-numeric value makes Double.valueOf throw.
            double price = Double.valueOf(item.getPrice()) / 100;
            if (price > 0) {
                helper.setText(R.id.tv_price, price + "金币");
            } else {
                helper.setText(R.id.tv_price, "免费");
            }

        } else {
            helper.setText(R.id.tv_price, "免费");
        }
        TextView tv_yuancuang = helper.getView(R.id.tv_yuanchuang);
        TextView tv_taotu = helper.getView(R.id.tv_taotu);
        String allowBusiness = item.getAllowBusiness();
        String hasGroup = item.getHasGroup();
        // Each badge is visible only when its flag is exactly "1"; null, empty or any other value
        // such as "0" or "true" hides it.
        if (StringUtils.isEmptyOrNull(allowBusiness) || !"1".equals(allowBusiness)) {
            tv_yuancuang.setVisibility(View.GONE);
        } else {
            tv_yuancuang.setVisibility(View.VISIBLE);
        }
        if (StringUtils.isEmptyOrNull(hasGroup) || !"1".equals(hasGroup)) {
            tv_taotu.setVisibility(View.GONE);
        } else {
            tv_taotu.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isEmptyOrNull(item.getPreviewPictureUrl())) {
            final XCRoundRectImageView img_tem = helper.getView(R.id.tem_bg_img);
            String imgUrl = item.getPreviewPictureUrl();
            // A URL without "http" in it is treated as a path under UrlConfig.httpUrl.
            if (!imgUrl.contains("http")) {
                imgUrl = UrlConfig.httpUrl + imgUrl;
            }
            RequestCreator requestCreator = Picasso.with(mContext).load(imgUrl);
            //获取初始化的宽高
            if (!StringUtils.isEmptyOrNull(item.getWidth()) && !StringUtils.isEmptyOrNull(item.getHeight())) {
                double initialWidth = Double.parseDouble(item.getWidth());
                double initialHeight = Double.parseDouble(item.getHeight());
                DesiredWidthTransformation t = new DesiredWidthTransformation(mContext, initialWidth, initialHeight, 2, R.dimen.dp_24);
                requestCreator.transform(t);
            }
            // The rl_img overlay hides when the preview loads and reappears if loading fails.
            requestCreator.into(img_tem, new Callback() {
                @Override
                public void onSuccess() {
                    helper.getView(R.id.rl_img).setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    helper.getView(R.id.rl_img).setVisibility(View.VISIBLE);
                }
            });
        } else {
            // With no preview URL, any pending Picasso request for this recycled view is cancelled
            // so an earlier row's image cannot arrive late. The old bitmap is then cleared and the
            // overlay shown.
            XCRoundRectImageView img_tem = helper.getView(R.id.tem_bg_img);
            Picasso.with(mContext).cancelRequest(img_tem);
            img_tem.setImageDrawable(null);
            helper.getView(R.id.rl_img).setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isEmptyOrNull(item.getHeadimgurl())) {
            SkinCompatCircleImageView img_head = helper.getView(R.id.img_head);
            String headUrl = item.getHeadimgurl();
            if (!headUrl.contains("http")) {
                headUrl = UrlConfig.httpUrl + headUrl;
            }
            RequestCreator requestCreator = Picasso.with(mContext).load(headUrl);
            // The app icon stands in while the avatar loads and when it fails.
            requestCreator.error(R.mipmap.zaoban_icon);
            requestCreator.placeholder(R.mipmap.zaoban_icon);
            requestCreator.into(img_head);
        }
        helper.getView(R.id.ll_temp_item).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View paramView) {
                // Login is checked at tap time, so a user who logs in after the list was bound can
                // open templates without a rebind.
                if (!AppUtil.isLoggedIn(mContext)) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    String id = "";
                    if (item != null) {
                        id = item.getId();
                    }
                    // The stored "anothertoken" value and the id go into the query string as they
                    // are.
                    String toke = SpUtils.getString(mContext, "anothertoken");
                    String realUrl = UrlConfig.h5BaseUrl + "/seller?token=" + toke + "&templateId=" + id + "&from=2";
                    mContext.startActivity(new Intent(mContext, WebJsViewActivity.class)
                            .putExtra("url", realUrl));
                }
            }
        });

    }


}
