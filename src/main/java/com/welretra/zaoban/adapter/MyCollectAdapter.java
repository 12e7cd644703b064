/*
 * Binds collected template records into cards that show the name, like and use counts, author
 * nickname, price, a preview image and an avatar. Missing text fields fall back to empty text or
 * "0", and a missing price falls back to "免费". Images load through Picasso, with relative paths
 * prefixed by UrlConfig.httpUrl. Tapping a card opens that template's seller web page in
 * WebJsViewActivity, with the stored token in the URL.
 */
package com.welretra.zaoban.adapter;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.MyCollectBean;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.widget.DesiredWidthTransformation;
import com.welretra.zaoban.widget.XCRoundRectImageView;

import skin.support.circleimageview.widget.SkinCompatCircleImageView;

public class MyCollectAdapter extends BaseQuickAdapter<MyCollectBean.RecordsBean, BaseViewHolder> {


    /**
     * No initial list is passed; the base adapter's mContext is used for image loading and
     * navigation.
     */
    public MyCollectAdapter(@LayoutRes int layoutResId) {
        super(layoutResId, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyCollectBean.RecordsBean item) {
        if (item == null) {
            return;
        }
        if (!StringUtils.isEmptyOrNull(item.getName())) {
            helper.setText(R.id.tv_parent_title, item.getName());
        } else {
            helper.setText(R.id.tv_parent_title, "");
        }
        // Counts are shown as the raw strings received; only null or empty values are replaced by
        // "0".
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
            // Prices are stored in hundredths of a gold coin: "250" gives 2.5 and shows "2.5金币",
            // while "0" or any non-positive value shows "免费". A non-numeric price string makes
            // Double.valueOf throw NumberFormatException.
            double price = Double.valueOf(item.getPrice()) / 100;
            if (price > 0) {
                helper.setText(R.id.tv_price, price + "金币");
            } else {
                helper.setText(R.id.tv_price, "免费");
            }
        } else {
            helper.setText(R.id.tv_price, "免费");
        }
        if (!StringUtils.isEmptyOrNull(item.getPreviewPictureUrl())) {
            final XCRoundRectImageView img_tem = helper.getView(R.id.tem_bg_img);
            String imgUrl = item.getPreviewPictureUrl();
            // Any URL that does not contain "http" is treated as a path relative to
            // UrlConfig.httpUrl; a full http or https URL is used as it is.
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
            // The rl_img overlay is hidden once the preview loads and shown if loading fails, so a
            // failed image leaves that overlay visible.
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
        }
        if (!StringUtils.isEmptyOrNull(item.getHeadimgurl())) {
            SkinCompatCircleImageView img_head = helper.getView(R.id.img_head);
            String headUrl = item.getHeadimgurl();
            if (!headUrl.contains("http")) {
                headUrl = UrlConfig.httpUrl + headUrl;
            }
            RequestCreator requestCreator = Picasso.with(mContext).load(headUrl);
            // The app icon is shown while the avatar loads and also if loading fails.
            requestCreator.error(R.mipmap.zaoban_icon);
            requestCreator.placeholder(R.mipmap.zaoban_icon);
            requestCreator.into(img_head);
        }
        helper.getView(R.id.ll_temp_item).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View paramView) {
                // The id starts as an empty string so the URL still builds when no id is
                // available.
                String id = "";
                if (item != null) {
                    id = item.getId();
                }
                // The token is read from shared preferences under "anothertoken" and put straight
                // into the query string.
                String toke = SpUtils.getString(mContext, "anothertoken");
                String realUrl = UrlConfig.h5BaseUrl + "/seller?token=" + toke + "&templateId=" + id + "&from=2";
                mContext.startActivity(new Intent(mContext, WebJsViewActivity.class)
                        .putExtra("url", realUrl));
            }
        });

    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView reuses a holder
     * only for the row at that same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
