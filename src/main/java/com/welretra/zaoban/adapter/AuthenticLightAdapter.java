/*
 * Binds each template record to a card showing template name, author nickname, price in gold
 * coins, a preview image scaled from the record's declared width and height, and the author's
 * avatar. The preview's load result toggles a placeholder layer. Clicking the card sends a user
 * who is not logged in to the login screen, and otherwise opens the template's seller page in the
 * web view with the stored token.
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
import com.welretra.zaoban.bean.CochainTemplate;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.LoginActivity;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.widget.XCRoundRectImageView;
import com.welretra.zaoban.widget.DesiredWidthTransformation;

import skin.support.circleimageview.widget.SkinCompatCircleImageView;

public class AuthenticLightAdapter extends BaseQuickAdapter<CochainTemplate.RecordsBean, BaseViewHolder> {
    public AuthenticLightAdapter(@LayoutRes int section_header) {
        super(section_header, null);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final CochainTemplate.RecordsBean item) {
        if (item == null) {
            return;
        }
        if (!StringUtils.isEmptyOrNull(item.getName())) {
            holder.setText(R.id.tv_temp_name, item.getName());
        } else {
            holder.setText(R.id.tv_temp_name, "");
        }

        if (!StringUtils.isEmptyOrNull(item.getNickname())) {
            holder.setText(R.id.tv_name, item.getNickname());
        } else {
            holder.setText(R.id.tv_name, "");
        }
        // Prices are stored in hundredths, so "150" shows as 1.5 with the coin unit; zero,
        // negative and missing prices all show 0.0 coins.
        if (!StringUtils.isEmptyOrNull(item.getPrice())) {
            Double price = Double.valueOf(item.getPrice()) / 100;
            if (price > 0) {
                holder.setText(R.id.tv_price, price + "金币");
            } else {
                holder.setText(R.id.tv_price, "0.0金币");
            }
        } else {
            holder.setText(R.id.tv_price, "0.0金币");
        }

        final TextView yuancang = holder.getView(R.id.tv_yuanchuang);
        final TextView taotu = holder.getView(R.id.tv_taotu);

        if (!StringUtils.isEmptyOrNull(item.getPreviewPictureUrl())) {
            XCRoundRectImageView imgIv = holder.getView(R.id.tem_bg_img);
            String url = item.getPreviewPictureUrl();
            if (!url.contains("http")) {
                url = UrlConfig.httpUrl + url;
            }
            String basicHeig = item.getHeight();
            String basicWidth = item.getWidth();
            RequestCreator rc2 = Picasso.with(mContext).load(url);
            // When both sides are present they must be numeric strings, or parseDouble throws.
            if (!StringUtils.isEmptyOrNull(basicWidth) && !StringUtils.isEmptyOrNull(basicHeig)) {
                double widthBasic = Double.parseDouble(basicWidth);
                double heightBasic = Double.parseDouble(basicHeig);
                // The transformation is built from the declared width and height so the bitmap is
                // scaled to fit the card; if either side is missing, the image loads without it.
                DesiredWidthTransformation transformation = new DesiredWidthTransformation(mContext, widthBasic, heightBasic, 2, R.dimen.dp_24);
                rc2.transform(transformation);
            }
            // rl_img is a layer shown whenever no preview is visible: the callback hides it after
            // a successful load and shows it again on failure.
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
        } else {
            // With no preview URL, any request still pending for this recycled view is cancelled
            // so an earlier row's image cannot arrive later; the image is then cleared and the
            // placeholder layer shown.
            XCRoundRectImageView imgIv = holder.getView(R.id.tem_bg_img);
            Picasso.with(mContext).cancelRequest(imgIv);
            imgIv.setImageDrawable(null);
            holder.getView(R.id.rl_img).setVisibility(View.VISIBLE);
        }

        // The avatar uses the app icon as placeholder and error image, and a relative path is
        // resolved against UrlConfig.httpUrl as it is for the preview.
        if (!StringUtils.isEmptyOrNull(item.getHeadimgurl())) {
            SkinCompatCircleImageView iconIv = holder.getView(R.id.img_head);
            String url = item.getHeadimgurl();
            if (!url.contains("http")) {
                url = UrlConfig.httpUrl + url;
            }
            RequestCreator rc = Picasso.with(mContext).load(url);
            rc.error(R.mipmap.zaoban_icon);
            rc.placeholder(R.mipmap.zaoban_icon);
            rc.into(iconIv);
        }

        holder.getView(R.id.ll_temp_item).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // A user who is not logged in only gets the login screen; the seller page is not
                // opened.
                if(!AppUtil.isLoggedIn(mContext)){
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                String uid = "";
                CochainTemplate.RecordsBean bean = item;
                if (bean != null) {
                    uid = bean.getId();
                }
                // The seller page URL carries the token saved under "anothertoken", the template
                // id and fixed query flags, and reaches the web view as the "url" extra.
                String otherToken = SpUtils.getString(mContext, "anothertoken");
                String url = UrlConfig.h5BaseUrl + "/seller?token=" + otherToken + "&templateId=" + uid + "&from=2&isCochain=true&auditStatus=1";
                mContext.startActivity(new Intent(mContext, WebJsViewActivity.class).putExtra("url", url));
            }
        });
    }

}
