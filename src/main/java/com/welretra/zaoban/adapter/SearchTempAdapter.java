/*
 * Binds template search results into list rows: the name with the search keyword highlighted, like
 * and use counts, nickname, price, business and group tags, and a preview and avatar loaded
 * through Picasso. The keyword from setKeyword is read on every bind, so it has to be set before
 * titled rows are shown. Tapping a row builds an H5 seller page URL from the stored token and the
 * template id and opens it in WebJsViewActivity.
 */
package com.welretra.zaoban.adapter;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.TemplateBean;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.widget.DesiredWidthTransformation;
import com.welretra.zaoban.widget.XCRoundRectImageView;

import skin.support.circleimageview.widget.SkinCompatCircleImageView;

/**
 * 搜索结果适配器
 */
public class SearchTempAdapter extends BaseQuickAdapter<TemplateBean.RecordsBean, BaseViewHolder> {
    /**
     * String.replace throws NullPointerException on a null target, so this must be non-null before
     * any record with a name binds.
     */
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public SearchTempAdapter(@LayoutRes int layoutResId) {
        super(layoutResId, null);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final TemplateBean.RecordsBean record) {
        if (record == null) {
            return;
        }

        // 标题：最多取前10个字符，并高亮搜索关键词
        if (!StringUtils.isEmptyOrNull(record.getName())) {
            String title = record.getName();
            String title_sub = title;
            // Names of 10 or more characters are cut to the first 10, so a 12-character name keeps
            // characters 0 to 9; a keyword that crosses the cut is not highlighted.
            if (title.length() >= 10) {
                title_sub = title.substring(0, 10);
            }
            // Every occurrence of the keyword is wrapped in a font tag, and Html.fromHtml renders
            // that markup as colored text; keyword "ab" in "xaby" becomes x, a colored ab, then y.
            title_sub = title_sub.replace(keyword, "<font color='#6550D1'>" + keyword + "</font>");
            holder.setText(R.id.tv_parent_title, Html.fromHtml(title_sub));
        } else {
            holder.setText(R.id.tv_parent_title, "");
        }

        if (!StringUtils.isEmptyOrNull(record.getFabulousCount())) {
            holder.setText(R.id.tv_click, record.getFabulousCount());
        } else {
            holder.setText(R.id.tv_click, "0");
        }
        if (!StringUtils.isEmptyOrNull(record.getUseCount())) {
            holder.setText(R.id.tv_usecount, record.getUseCount());
        } else {
            holder.setText(R.id.tv_usecount, "0");
        }
        if (!StringUtils.isEmptyOrNull(record.getNickname())) {
            holder.setText(R.id.tv_name, record.getNickname());
        } else {
            holder.setText(R.id.tv_name, "");
        }
        if (!StringUtils.isEmptyOrNull(record.getPrice())) {
            // Price is stored in hundredths: "250" gives 2.5 and shows 2.5金币, "0" or a negative
            // value shows 免费, and a non-numeric string makes Double.valueOf throw
            // NumberFormatException.
            double price = Double.valueOf(record.getPrice()) / 100;
            if (price > 0) {
                holder.setText(R.id.tv_price, price + "金币");
            } else {
                holder.setText(R.id.tv_price, "免费");
            }
        } else {
            holder.setText(R.id.tv_price, "免费");
        }

        TextView yuanchuangTv = holder.getView(R.id.tv_yuanchuang);
        TextView taotuTv = holder.getView(R.id.tv_taotu);

        String allowBusiness = record.getAllowBusiness(); // 商用标签
        String hasGroup = record.getHasGroup(); // 组图标签

        // A tag shows only for the exact string "1"; both branches set visibility, so a reused row
        // never keeps the previous record's tag state.
        if (!StringUtils.isEmptyOrNull(allowBusiness) && "1".equals(allowBusiness)) {
            yuanchuangTv.setVisibility(View.VISIBLE);
        } else {
            yuanchuangTv.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmptyOrNull(hasGroup) && "1".equals(hasGroup)) {
            taotuTv.setVisibility(View.VISIBLE);
        } else {
            taotuTv.setVisibility(View.GONE);
        }


        // 预览图加载
        if (!StringUtils.isEmptyOrNull(record.getPreviewPictureUrl())) {
            XCRoundRectImageView bgImageView = holder.getView(R.id.tem_bg_img);
            String url = record.getPreviewPictureUrl();
            // Any URL without "http" in it is treated as a relative path, so "/img/a.png" becomes
            // UrlConfig.httpUrl + "/img/a.png".
            if (!url.contains("http")) {
                url = UrlConfig.httpUrl + url;
            }

            RequestCreator requestCreator = Picasso.with(mContext).load(url);
            // Width and height are parsed only when there is a preview URL and both are present,
            // and then both must be numeric strings.
            if (!StringUtils.isEmptyOrNull(record.getWidth()) && !StringUtils.isEmptyOrNull(record.getHeight())) {
                double width = Double.parseDouble(record.getWidth());
                double height = Double.parseDouble(record.getHeight());
                DesiredWidthTransformation transformation = new DesiredWidthTransformation(mContext, width, height,2, R.dimen.dp_24);
                requestCreator.transform(transformation);
            }
            // The rl_img view is hidden once the preview loads and shown when the load fails.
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
        if (!StringUtils.isEmptyOrNull(record.getHeadimgurl())) {
            SkinCompatCircleImageView headImageView = holder.getView(R.id.img_head);
            String headUrl = record.getHeadimgurl();
            if (!headUrl.contains("http")) {
                headUrl = UrlConfig.httpUrl + headUrl;
            }
            // The app icon shows while the avatar loads and again if the load fails.
            RequestCreator requestCreator = Picasso.with(mContext).load(headUrl);
            requestCreator.error(R.mipmap.zaoban_icon);
            requestCreator.placeholder(R.mipmap.zaoban_icon);
            requestCreator.into(headImageView);
        }

        holder.getView(R.id.ll_temp_item).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                String id = "";
                if (record != null) {
                    id = record.getId();
                }
                // The token is read at tap time from SpUtils under "anothertoken" and goes into
                // the query string with the record id and from=2.
                String tempToken = SpUtils.getString(mContext, "anothertoken");
                String url = UrlConfig.h5BaseUrl + "/seller?token=" + tempToken + "&templateId=" + id + "&from=2";
                mContext.startActivity(new Intent(mContext, WebJsViewActivity.class).putExtra("url", url));
            }
        });

    }


    /**
     * One view type per position means holders are reused only for that same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
