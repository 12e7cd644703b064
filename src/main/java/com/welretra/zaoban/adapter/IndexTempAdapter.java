/*
 * Shows theme template previews, all resized to one common box. The box is 360 wide, and its
 * height is the average height of the templates scaled to that width, computed once in the
 * constructor. Each row shows a commercial-use tag and a group tag from the template's flags.
 * While an image is missing or has failed, the row shows a placeholder layout. A logged-in tap
 * logs a stat event and opens the template's seller page in WebJsViewActivity with the title
 * hidden, while a logged-out tap opens LoginActivity.
 */
package com.welretra.zaoban.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.ThemeRecommendBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.common.ZbApplication;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.LoginActivity;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.widget.XCRoundRectImageView;

import java.util.HashMap;
import java.util.List;

public class IndexTempAdapter extends RecyclerView.Adapter<IndexTempAdapter.ViewHolder> {

    /**
     * The target width in pixels passed to Picasso's resize for every image.
     */
    private int itemWidth = 360;
    /**
     * Computed once from the initial list, so later changes to the list do not update it.
     */
    private double itemHeight;
    private LayoutInflater inflater;
    private Context context;
    private List<ThemeRecommendBean.RecordsBean.TemplateDatasBean> templates;

    public IndexTempAdapter(Context context, List<ThemeRecommendBean.RecordsBean.TemplateDatasBean> templates, String s) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.templates = templates;
        // average height of the templates when scaled to itemWidth
        double angle = 0.0;
        for (int i = 0; i < this.templates.size(); i++) {
            double h = Double.valueOf(this.templates.get(i).getHeight());
            double w = Double.valueOf(this.templates.get(i).getWidth());
            angle += itemWidth * (h / w);
        }
        itemHeight = (angle / this.templates.size());
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String url = templates.get(position).getPreviewPictureUrl();
        if (!StringUtils.isEmptyOrNull(url)) {
            String imgUrl = url;
            if (!imgUrl.contains("http")) {//是否包含父路径
                imgUrl = UrlConfig.httpUrl + imgUrl;
            }
            RequestCreator builder = Picasso.with(context).load(imgUrl);
            // The cast truncates the average height, and every preview gets this same box
            // regardless of its own aspect ratio.
            builder.resize(itemWidth, (int) itemHeight);
            builder.into(holder.templateImage, new Callback() {
                @Override
                public void onSuccess() {
                    holder.imageLayout.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    holder.imageLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Cancelling a pending request keeps an older load from filling this recycled view
            // after it is cleared. The placeholder layout is then shown.
            Picasso.with(context).cancelRequest(holder.templateImage);
            holder.templateImage.setImageDrawable(null);
            holder.imageLayout.setVisibility(View.VISIBLE);
        }
        String allowBusiness = templates.get(position).getAllowBusiness();//是否允许商用
        String hasGroup = templates.get(position).getHasGroup();//是否存在组图

        // The tag shows only when the flag is exactly "1"; empty, null or any other value hides
        // it.
        if (!StringUtils.isEmptyOrNull(allowBusiness) && "1".equals(allowBusiness)) {
            holder.originalTag.setVisibility(View.VISIBLE);
        } else {
            holder.originalTag.setVisibility(View.GONE);
        }

        // The group tag follows the same exact "1" rule.
        if (!StringUtils.isEmptyOrNull(hasGroup) && "1".equals(hasGroup)) {
            holder.copyTag.setVisibility(View.VISIBLE);
        } else {
            holder.copyTag.setVisibility(View.GONE);
        }

        holder.inspirationLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //判断是否登录
                if (!AppUtil.isLoggedIn(context)) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("key_name", "海报");
                    map.put("key_name2", templates.get(position).getName());//主题模板图名称
                    // Records the tapped template's name under the fixed label "海报".
                    StatService.onEvent(context, "home_0013", "主题模板", 1, map);
                    // The intent is built against the application instance but started from the
                    // adapter's context.
                    Intent intent = new Intent(ZbApplication.getInstance(), WebJsViewActivity.class);
                    // Template id 9 gives h5BaseUrl + "/seller?token=<token>&templateId=9&from=2".
                    String url = UrlConfig.h5BaseUrl + "/seller?token=" + SpUtils.getString(context, "anothertoken") + "&templateId=" + templates.get(position).getId() + "&from=2";
                    intent.putExtra("isHideTitle", true);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false applies the RecyclerView's layout
        // params without adding the view twice.
        View view = inflater.inflate(R.layout.index_templ_item_layout, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout inspirationLayout, imageLayout;
        private XCRoundRectImageView templateImage;
        private TextView originalTag, copyTag;

        public ViewHolder(View itemView) {
            super(itemView);
            inspirationLayout = itemView.findViewById(R.id.rl_inspri_img);
            imageLayout = itemView.findViewById(R.id.rl_img);
            templateImage = itemView.findViewById(R.id.img_category);
            originalTag = itemView.findViewById(R.id.tv_yuanchuang);
            copyTag = itemView.findViewById(R.id.tv_taotu);
        }
    }
}
