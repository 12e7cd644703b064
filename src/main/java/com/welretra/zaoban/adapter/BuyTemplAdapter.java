/*
 * Binds each purchasable template record to a card showing name, click and use counts, pixel size,
 * price in gold coins or a free label, and a preview image. The preview's load result toggles a
 * placeholder layer. A card click sends a user who is not logged in to the login screen, and
 * otherwise opens the template's seller page in the web view. Each position is given its own view
 * type.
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
import com.welretra.zaoban.bean.BuyTemplateBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.LoginActivity;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.widget.XCRoundRectImageView;
import com.welretra.zaoban.widget.DesiredWidthTransformation;

public class BuyTemplAdapter extends BaseQuickAdapter<BuyTemplateBean.RecordsBean, BaseViewHolder> {
    public BuyTemplAdapter(@LayoutRes int section_header) {
        super(section_header, null);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final BuyTemplateBean.RecordsBean item) {
        if (item == null) {
            return;
        }
        if (!StringUtils.isEmptyOrNull(item.getName())) {
            holder.setText(R.id.tv_temp_name, item.getName());
        } else {
            holder.setText(R.id.tv_temp_name, "");
        }
        // Missing counts show "0" rather than blank text.
        if (!StringUtils.isEmptyOrNull(item.getClickQuantity())) {
            holder.setText(R.id.tv_click, item.getClickQuantity());
        } else {
            holder.setText(R.id.tv_click, "0");
        }
        if (!StringUtils.isEmptyOrNull(item.getUseCount())) {
            holder.setText(R.id.tv_usecount, item.getUseCount());
        } else {
            holder.setText(R.id.tv_usecount, "0");
        }
        // Size reads as width, "x", height; for example 750 and 1334 give "750x1334", and the size
        // is blank if either side is missing.
        if (!StringUtils.isEmptyOrNull(item.getWidth()) && !StringUtils.isEmptyOrNull(item.getHeight())) {
            holder.setText(R.id.tv_size, item.getWidth() + "x" + item.getHeight());
        } else {
            holder.setText(R.id.tv_size, "");
        }
        // Prices are in hundredths of a coin, so "150" shows as 1.5 coins; zero, negative and
        // missing prices all show the free label.
        if (!StringUtils.isEmptyOrNull(item.getPrice())) {
            Double price = Double.valueOf(item.getPrice())/100;
            if (price > 0) {
                holder.setText(R.id.tv_price, price + "金币");
            }else {
                holder.setText(R.id.tv_price, "免费");
            }
        } else {
            holder.setText(R.id.tv_price, "免费");
        }

        if (!StringUtils.isEmptyOrNull(item.getPreviewPictureUrl())) {
            XCRoundRectImageView imgIv = holder.getView(R.id.tem_bg_img);
            String url = item.getPreviewPictureUrl();
            if (!url.contains("http")) {
                url = UrlConfig.httpUrl + url;
            }
            String basicHeig = item.getHeight();
            String basicWidth = item.getWidth();
            // A relative preview path has already been resolved against UrlConfig.httpUrl, and the
            // transformation below scales the bitmap from the declared width and height.
            RequestCreator rc2 = Picasso.with(mContext).load(url);
            // When both sides are present they must be numeric strings, or parseDouble throws.
            if (!StringUtils.isEmptyOrNull(basicWidth) && !StringUtils.isEmptyOrNull(basicHeig)) {
                double widthBasic = Double.parseDouble(basicWidth);
                double heightBasic = Double.parseDouble(basicHeig);
                DesiredWidthTransformation transformation = new DesiredWidthTransformation(mContext, widthBasic, heightBasic, 2, R.dimen.dp_24);
                rc2.transform(transformation);
            }
            // rl_img covers the card until the preview loads: success hides it and failure shows
            // it again.
            rc2.into(imgIv, new Callback() {
                @Override
                public void onSuccess() {
                    holder.getView(R.id.rl_img).setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    holder.getView(R.id.rl_img).setVisibility(View.VISIBLE);
                }
            });
        }

        holder.getView(R.id.ll_temp_item).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(!AppUtil.isLoggedIn(mContext)){
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                String uid = "";
                BuyTemplateBean.RecordsBean bean = item;
                if (bean != null) {
                    uid = bean.getId();
                }
                // The seller URL carries the token saved under "anothertoken", the template id and
                // a fixed from flag, and is passed to the web view as the "url" extra.
                String otherToken = SpUtils.getString(mContext, "anothertoken");
                String url = UrlConfig .h5BaseUrl + "/seller?token=" + otherToken + "&templateId=" + uid + "&from=2";
                mContext.startActivity(new Intent(mContext, WebJsViewActivity.class).putExtra("url", url));
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
