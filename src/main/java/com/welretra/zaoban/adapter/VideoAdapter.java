/*
 * Fills each recommended-video card with a title, an author nickname, a cover and an avatar, and
 * opens the player when the card is tapped. The cover is loaded with Picasso through
 * DesiredWidthTransformation, sized from the record's width and height. A successful load hides
 * the rl_img placeholder and clears the card background, while a failed or missing cover shows it.
 * Taps go through OnSingleClickListener. A logged-out user is sent to LoginActivity, and a
 * logged-in user opens VideoPlayerAct only when the record has a non-empty id.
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
import com.welretra.zaoban.bean.RecommendVideoBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.LoginActivity;
import com.welretra.zaoban.ui.activity.VideoPlayerAct;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.widget.XCRoundRectImageView;
import com.welretra.zaoban.widget.DesiredWidthTransformation;

import skin.support.circleimageview.widget.SkinCompatCircleImageView;

public class VideoAdapter extends BaseQuickAdapter<RecommendVideoBean.RecordsBean, BaseViewHolder> {

    public VideoAdapter(@LayoutRes int layoutResId) {
        // Passes null as the starting data, so records are supplied later through the base
        // adapter.
        super(layoutResId, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, final RecommendVideoBean.RecordsBean item) {
        if (item == null) {
            return;
        }
        // Empty text is set explicitly so a reused card does not keep a previous record's title or
        // nickname.
        if (!StringUtils.isEmptyOrNull(item.getName())) {
            helper.setText(R.id.tv_temp_name, item.getName());
        } else {
            helper.setText(R.id.tv_temp_name, "");
        }
        if (!StringUtils.isEmptyOrNull(item.getNickname())) {
            helper.setText(R.id.tv_name, item.getNickname());
        } else {
            helper.setText(R.id.tv_name, "");
        }

        if (!StringUtils.isEmptyOrNull(item.getCoverUrl())) {
            final XCRoundRectImageView imageView = helper.getView(R.id.tem_bg_img);
            String pathUrl = "";
            // A cover path containing "http" is used as is. Any other path is prefixed with
            // UrlConfig.httpUrl.
            if (item.getCoverUrl().contains("http")) {
                pathUrl = item.getCoverUrl();
            } else {
                pathUrl = UrlConfig.httpUrl + item.getCoverUrl();
            }
            // width and height must be numeric strings, because parseDouble throws on null or
            // non-numeric input. They are passed with 2 and R.dimen.dp_24 to the transformation.
            double width = Double.parseDouble(item.getWidth());
            double height = Double.parseDouble(item.getHeight());
            DesiredWidthTransformation desiredWidthTransformation = new DesiredWidthTransformation(mContext, width, height, 2, R.dimen.dp_24);
            RequestCreator creator = Picasso.with(mContext).load(pathUrl);
            creator.transform(desiredWidthTransformation);
            // The callback works on the helper captured for this bind, switching the placeholder
            // and background once the request settles.
            creator.into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    helper.getView(R.id.rl_img).setVisibility(View.GONE);
                    helper.getView(R.id.ll_temp_item).setBackgroundResource(0);
                }

                @Override
                public void onError() {
                    helper.getView(R.id.rl_img).setVisibility(View.VISIBLE);
                }
            });
        } else {
            XCRoundRectImageView imageView = helper.getView(R.id.tem_bg_img);
            // The pending cover request is cancelled before clearing, so a load started for an
            // earlier record cannot refill this reused view.
            Picasso.with(mContext).cancelRequest(imageView);
            imageView.setImageDrawable(null);
            helper.getView(R.id.rl_img).setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isEmptyOrNull(item.getHeadimgurl())) {
            final SkinCompatCircleImageView imageView = helper.getView(R.id.img_head);
            String pathUrl = "";
            if (item.getHeadimgurl().contains("http")) {
                pathUrl = item.getHeadimgurl();
            } else {
                pathUrl = UrlConfig.httpUrl + item.getHeadimgurl();
            }
            RequestCreator creator = Picasso.with(mContext).load(pathUrl);
            // The app icon stands in both while the avatar loads and when the load fails.
            creator.error(R.mipmap.zaoban_icon);
            creator.placeholder(R.mipmap.zaoban_icon);

            creator.into(imageView);
        }

        helper.getView(R.id.ll_temp_item).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!AppUtil.isLoggedIn(mContext)) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // Only a non-empty id leads to VideoPlayerAct, which receives the whole record.
                String id = item != null ? item.getId() : "";
                if (!StringUtils.isEmptyOrNull(id)){
                    VideoPlayerAct.start(mContext, item);
                }
            }
        });
    }
}
