/*
 * Binds template records to list rows for BaseQuickAdapter. convert fills the name, like and use
 * counts, author nickname, a price label, two badges, a preview image and an avatar, and falls
 * back to a blank, "0" or a default when a field is empty. Image paths without "http" get
 * UrlConfig.httpUrl in front before Picasso loads them. A row tap sends signed-out users to
 * LoginActivity. Signed-in users go to WebJsViewActivity with a template-detail URL built from the
 * stored "anothertoken" value and the record id.
 */
package com.welretra.zaoban.adapter;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;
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

public class CustomTemplAdapter extends BaseQuickAdapter<TemplateBean.RecordsBean, BaseViewHolder> {

    public CustomTemplAdapter(@LayoutRes int layoutResId) {
        // Passing null data starts the adapter with no records until the caller supplies them
        // through the base adapter.
        super(layoutResId, null);

    }

    @Override
    protected void convert(final BaseViewHolder helper, final TemplateBean.RecordsBean item) {
        // A null record returns before any view is touched, so the row keeps whatever it showed
        // before.
        if (item == null) {
            return;
        }

        if (!StringUtils.isEmptyOrNull(item.getName())) {
            helper.setText(R.id.tv_temp_name, item.getName());
        } else {
            helper.setText(R.id.tv_temp_name, "");
        }

        // Counts are shown as the raw strings from the record, and an empty or null count shows
        // "0" instead.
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
            // Price is stored in hundredths: "1250" gives 12.5 and the label "12.5金币". "0", a
            // negative value or an empty field all show "免费".
            double pirce = Double.valueOf(item.getPrice()) / 100;
            if (pirce > 0) {
                helper.setText(R.id.tv_price, pirce + "金币");
            } else {
                helper.setText(R.id.tv_price, "免费");
            }
        } else {
            helper.setText(R.id.tv_price, "免费");
        }

        TextView tv_yuanchuang = helper.getView(R.id.tv_yuanchuang);
        TextView tv_taotu = helper.getView(R.id.tv_taotu);

        String allowBusiness = item.getAllowBusiness();
        String hasGroup = item.getHasGroup();
        // Only the exact string "1" shows the badge. Empty, null or any other value hides it with
        // GONE, so it takes no layout space.
        if (!StringUtils.isEmptyOrNull(allowBusiness) && "1".equals(allowBusiness)) {
            tv_yuanchuang.setVisibility(View.VISIBLE);
        } else {
            tv_yuanchuang.setVisibility(View.GONE);
        }

        // The same rule applies to the hasGroup flag and tv_taotu.
        if (!StringUtils.isEmptyOrNull(hasGroup) && "1".equals(hasGroup)) {
            tv_taotu.setVisibility(View.VISIBLE);
        } else {
            tv_taotu.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmptyOrNull(item.getPreviewPictureUrl())) {
            XCRoundRectImageView roundRectImageView = helper.getView(R.id.tem_bg_img);
            String url = item.getPreviewPictureUrl();
            // Relative paths are made absolute, so "/img/a.png" becomes UrlConfig.httpUrl +
            // "/img/a.png". Any value containing "http" is used unchanged.
            if (!url.contains("http")) {
                url = UrlConfig.httpUrl + url;
            }

            // Width and height are used only when both parse as numbers; otherwise the preview
            // loads without the transformation.
            RequestCreator requestCreator = Picasso.with(mContext).load(url);
            try {
                double width = Double.parseDouble(item.getWidth());
                double height = Double.parseDouble(item.getHeight());
                DesiredWidthTransformation transformation = new DesiredWidthTransformation(mContext, width, height, 2, R.dimen.dp_24);
                requestCreator.transform(transformation);
            } catch (NullPointerException | NumberFormatException e) {
                // Load the preview at its natural size.
            }
            // rl_img becomes visible only after a failed load, and a successful load hides it.
            // When the preview URL is empty, neither callback runs and rl_img keeps its previous
            // visibility.
            requestCreator.into(roundRectImageView, new Callback() {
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
        // The avatar shows zaoban_icon while loading and on failure. With an empty URL, img_head
        // is not touched at all.
        if (!StringUtils.isEmptyOrNull(item.getHeadimgurl())) {
            SkinCompatCircleImageView skinCompatCircleImageView = helper.getView(R.id.img_head);
            String url = item.getHeadimgurl();
            if (!url.contains("http")) {
                url = UrlConfig.httpUrl + url;
            }
            RequestCreator requestCreator = Picasso.with(mContext).load(url);
            requestCreator.error(R.mipmap.zaoban_icon);
            requestCreator.placeholder(R.mipmap.zaoban_icon);
            requestCreator.into(skinCompatCircleImageView);
        }

        // The login check runs on every tap, so a user who signs in later reaches the detail page
        // on the next tap.
        helper.getView(R.id.ll_temp_item).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (!AppUtil.isLoggedIn(mContext)) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                } else {
                    /**
                     * 去模板详情
                     */
                    String id = "";
                    if (null != item) {
                        id = item.getId();
                    }
                    // The detail URL carries the token read from SpUtils under "anothertoken", the
                    // record id as templateId, and from=2.
                    String url = UrlConfig.h5BaseUrl + "/seller?token=" + SpUtils.getString(mContext, "anothertoken") + "&templateId=" + id + "&from=2";
                    mContext.startActivity(new Intent(mContext, WebJsViewActivity.class).putExtra("url", url));
                }

            }
        });


    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView only hands a pooled
     * holder back to the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
