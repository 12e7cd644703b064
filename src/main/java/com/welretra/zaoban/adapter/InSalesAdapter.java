/*
 * Binds a user's templates for sale into rows showing name, click and use counts, size, price in
 * coins, a status badge and a preview image scaled to the template's dimensions. The badge and the
 * click handler read the same audit and shelf codes in the same order. A tap from a logged-out
 * user opens LoginActivity. Otherwise the tap opens the web sale page in WebJsViewActivity with
 * the token, template id and a state code. getItemViewType returns the position, so each row has
 * its own view type.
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
import com.welretra.zaoban.bean.SalesWorksBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.LoginActivity;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.widget.DesiredWidthTransformation;
import com.welretra.zaoban.widget.XCRoundRectImageView;

public class InSalesAdapter extends BaseQuickAdapter<SalesWorksBean.RecordsBean, BaseViewHolder> {

    /**
     * Written only inside the row click handler and read right away to build the URL.
     */
    private String saleState;

    public InSalesAdapter(@LayoutRes int layoutResId) {
        super(layoutResId, null);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SalesWorksBean.RecordsBean item) {

        if (item == null) {
            return;
        }
        if (!StringUtils.isEmptyOrNull(item.getName())) {
            helper.setText(R.id.tv_temp_name, item.getName());
        } else {
            helper.setText(R.id.tv_temp_name, "");
        }


        if (!StringUtils.isEmptyOrNull(item.getClickQuantity())) {
            helper.setText(R.id.tv_click, item.getClickQuantity());
        } else {
            helper.setText(R.id.tv_click, "0");
        }



        if (!StringUtils.isEmptyOrNull(item.getUseCount())) {
            helper.setText(R.id.tv_usecount, item.getUseCount());
        } else {
            helper.setText(R.id.tv_usecount, "0");
        }


        // Both sides are needed. Width "750" and height "1334" show as "750x1334", and if either
        // is empty the label is cleared.
        if (!StringUtils.isEmptyOrNull(item.getWidth()) && !StringUtils.isEmptyOrNull(item.getHeight())) {
            helper.setText(R.id.tv_size, item.getWidth() + "x" + item.getHeight());
        } else {
            helper.setText(R.id.tv_size, "");
        }

        if (!StringUtils.isEmptyOrNull(item.getPrice())) {
            // The price is stored in hundredths of a coin. "1250" becomes 12.5 and shows "12.5金币",
            // while "0" or any value not above zero shows "免费". Double.valueOf throws on
            // non-numeric text.
            double price = Double.valueOf(item.getPrice()) / 100;
            if (price > 0) {
                helper.setText(R.id.tv_price, price + "金币");
            } else {
                helper.setText(R.id.tv_price, "免费");
            }
        } else {
            helper.setText(R.id.tv_price, "免费");
        }



        final String isAuditing = item.getIsAuditing();//是否通过审核
        final String onShelfStatus = item.getOnShelfStatus();//是否在售
        /*判断状态(未通过审核、已下架、审核中、出售中)*/
        if ("2".equals(isAuditing)) {
            helper.getView(R.id.img_horn).setBackgroundResource(R.mipmap.state_nopass);
        } else if ("0".equals(isAuditing)) {
            helper.getView(R.id.img_horn).setBackgroundResource(R.mipmap.state_check_pending);
        } else if ("1".equals(isAuditing) && "1".equals(onShelfStatus)) {
            helper.getView(R.id.img_horn).setBackgroundResource(R.mipmap.state_hasbeenon);
        } else if ("0".equals(onShelfStatus)) {
            helper.getView(R.id.img_horn).setBackgroundResource(R.mipmap.state_soldout);
        }



        // Without a preview URL no load starts, and the image and the rl_img layout are left as
        // they were.
        if (!StringUtils.isEmptyOrNull(item.getPreviewPictureUrl())) {
            XCRoundRectImageView bgImg = (XCRoundRectImageView) helper.getView(R.id.tem_bg_img);

            String url = item.getPreviewPictureUrl();
            if (!url.contains("http")) {//是否包含父路径
                url = UrlConfig.httpUrl + url;
            }
            RequestCreator creator = Picasso.with(mContext).load(url);
            // When both sides are present they must be numeric, because parseDouble throws on
            // other text.
            if (!StringUtils.isEmptyOrNull(item.getWidth()) && !StringUtils.isEmptyOrNull(item.getHeight())) {
                double itemWidth = Double.parseDouble(item.getWidth());
                double itemHeight = Double.parseDouble(item.getHeight());

                // The transformation receives the template's own width and height, so the preview
                // is shaped by those dimensions.
                DesiredWidthTransformation transformation = new DesiredWidthTransformation(mContext, itemWidth, itemHeight, 2, R.dimen.dp_24);
                creator.transform(transformation);
            }
            // The rl_img layout is hidden once the image loads and shown again if loading fails.
            creator.into(bgImg, new Callback() {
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


        helper.getView(R.id.ll_temp_item).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!AppUtil.isLoggedIn(mContext)) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // These branches follow the badge order above and map to the page's state
                    // codes: rejected 3, pending 1, on sale 4, off shelf 2. saleState is one field
                    // shared by all rows, so it is cleared first and stays empty with no match.
                    saleState = "";
                    if ("2".equals(isAuditing)) {
                        saleState = "3";
                    } else if ("0".equals(isAuditing)) {
                        saleState = "1";
                    } else if ("1".equals(isAuditing) && "1".equals(onShelfStatus)) {
                        saleState = "4";
                    } else if ("0".equals(onShelfStatus)) {
                        saleState = "2";
                    }
                    // The item was already checked for null at the top of convert, so this always
                    // reads the record's id.
                    String modelId = "";
                    if (item != null) {
                        modelId = item.getId();
                    }
                    // For template id 7 that is on sale, the page becomes h5BaseUrl +
                    // "/templateSolding/saleTemplate?token=<token>&templateId=7&state=4&from=2".
                    String urls = UrlConfig.h5BaseUrl + "/templateSolding/saleTemplate?token=" + SpUtils.getString(mContext, "anothertoken") + "&templateId=" + modelId + "&state=" + saleState + "&from=2";
                    mContext.startActivity(new Intent(mContext, WebJsViewActivity.class).putExtra("url", urls));
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Because every position is its own view type, RecyclerView reuses a holder only for the
        // same position, never across rows.
        return position;
    }
}
