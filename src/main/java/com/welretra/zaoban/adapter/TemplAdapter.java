/*
 * Binds template records into list rows with name, like and use counts, nickname, price, business
 * and group tags, and a preview and avatar loaded through Picasso. The layoutType string passed to
 * the constructor decides how the preview is scaled: type 1 uses screen width, and any other
 * number uses the record's own width and height. Tapping a row opens the template's H5 seller page
 * in WebJsViewActivity with the stored token and the template id.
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
import com.squareup.picasso.Transformation;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.TemplateBean;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.widget.DesiredWidthTransformation;
import com.welretra.zaoban.widget.ScreenWidthTransformation;
import com.welretra.zaoban.widget.XCRoundRectImageView;

import skin.support.circleimageview.widget.SkinCompatCircleImageView;

/**
 * 模板列表适配器
 */
public class TemplAdapter extends BaseQuickAdapter<TemplateBean.RecordsBean, BaseViewHolder> {

    /**
     * Kept as a string and parsed with Integer.parseInt on each bind that has a preview URL, so it
     * must hold a decimal integer or that bind throws NumberFormatException.
     */
    private String layoutType;

    public TemplAdapter(@LayoutRes int layoutResId, String layoutType) {
        super(layoutResId, null);
        this.layoutType = layoutType;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final TemplateBean.RecordsBean record) {
        if(record == null) {
            return;
        }

        // 标题
        if(!StringUtils.isEmptyOrNull(record.getName())) {
            // The full name is shown as plain text, with an empty string when it is missing.
            holder.setText(R.id.tv_temp_name, record.getName());
        }else {
            holder.setText(R.id.tv_temp_name, "");
        }

        if(!StringUtils.isEmptyOrNull(record.getFabulousCount())) {
            holder.setText(R.id.tv_click, record.getFabulousCount());
        }else {
            holder.setText(R.id.tv_click, "0");
        }
        if(!StringUtils.isEmptyOrNull(record.getUseCount())) {
            holder.setText(R.id.tv_usecount, record.getUseCount());
        }else {
            holder.setText(R.id.tv_usecount, "0");
        }
        if(!StringUtils.isEmptyOrNull(record.getNickname())) {
            holder.setText(R.id.tv_name, record.getNickname());
        }else {
            holder.setText(R.id.tv_name, "");
        }
        if(!StringUtils.isEmptyOrNull(record.getPrice())) {
            // Price is stored in hundredths: "199" gives 1.99 and shows 1.99金币, zero or a negative
            // value shows 免费, and non-numeric text throws NumberFormatException.
            double price = Double.valueOf(record.getPrice()) / 100;
            if(price > 0) {
                holder.setText(R.id.tv_price, price+"金币");
            }else {
                holder.setText(R.id.tv_price, "免费");
            }
        }else {
            holder.setText(R.id.tv_price, "免费");
        }

        TextView yuanchuangTv = holder.getView(R.id.tv_yuanchuang);
        TextView taotuTv = holder.getView(R.id.tv_taotu);

        String allowBusiness = record.getAllowBusiness(); // 商用标签
        String hasGroup = record.getHasGroup(); // 组图标签

        // A tag shows only for the exact string "1"; setting visibility in both branches clears
        // state left by a reused row.
        if(!StringUtils.isEmptyOrNull(allowBusiness) && "1".equals(allowBusiness)) {
            yuanchuangTv.setVisibility(View.VISIBLE);
        }else {
            yuanchuangTv.setVisibility(View.GONE);
        }

        if(!StringUtils.isEmptyOrNull(hasGroup) && "1".equals(hasGroup)) {
            taotuTv.setVisibility(View.VISIBLE);
        }else {
            taotuTv.setVisibility(View.GONE);
        }


        // 预览图加载（布局类型为1时按屏幕宽，否则按模板宽高比）
        if(!StringUtils.isEmptyOrNull(record.getPreviewPictureUrl())) {
            XCRoundRectImageView bgImageView = holder.getView(R.id.tem_bg_img);
            String url = record.getPreviewPictureUrl();
            // A URL lacking "http" anywhere gets UrlConfig.httpUrl put in front, so "/p/1.jpg"
            // becomes UrlConfig.httpUrl + "/p/1.jpg".
            if(!url.contains("http")) {
                url = UrlConfig.httpUrl + url;
            }

            // This stays null when the type is not 1 and either size is missing, and then the
            // preview loads untransformed.
            Transformation transformation = null;
            // With layout type 1 the record's width and height are never read. Any other number
            // uses them only when both are present, and then both must be numeric strings.
            if(Integer.parseInt(layoutType) == 1) {
                transformation = new ScreenWidthTransformation(mContext);
            }else if(!StringUtils.isEmptyOrNull(record.getWidth()) && !StringUtils.isEmptyOrNull(record.getHeight())) {
                double width = Double.parseDouble(record.getWidth());
                double height = Double.parseDouble(record.getHeight());
                transformation = new DesiredWidthTransformation(mContext, width, height, 2, R.dimen.dp_24);
            }
            RequestCreator requestCreator =  Picasso.with(mContext).load(url);
            if(transformation != null) {
                requestCreator.transform(transformation);
            }
            // rl_img is hidden when the preview loads and shown when it fails.
            requestCreator.into(bgImageView, new Callback() {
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

        // 头像
        if(!StringUtils.isEmptyOrNull(record.getHeadimgurl())) {
            SkinCompatCircleImageView headImageView = holder.getView(R.id.img_head);
            String headUrl = record.getHeadimgurl();
            if(!headUrl.contains("http")) {
                headUrl = UrlConfig.httpUrl + headUrl;
            }
            // The app icon serves as both the loading placeholder and the error image for the
            // avatar.
            RequestCreator requestCreator = Picasso.with(mContext).load(headUrl);
            requestCreator.error(R.mipmap.zaoban_icon);
            requestCreator.placeholder(R.mipmap.zaoban_icon);
            requestCreator.into(headImageView);
        }

        holder.getView(R.id.ll_temp_item).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                String id = "";
                if(record != null) {
                    id = record.getId();
                }
                // The token is read from SpUtils under "anothertoken" at tap time, so a token
                // saved after binding is still used.
                String tempToken = SpUtils.getString(mContext, "anothertoken");
                String url = UrlConfig.h5BaseUrl + "/seller?token=" + tempToken + "&templateId=" + id + "&from=2";
                mContext.startActivity(new Intent(mContext, WebJsViewActivity.class).putExtra("url",url));
            }
        });
    }


    /**
     * Each position is its own view type, so a holder is only reused for its own position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
