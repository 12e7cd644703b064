/*
 * Shows theme categories as an icon with a name, followed by one extra trailing cell for browsing
 * all categories. The item count is one more than the list, and getItemViewType marks only that
 * last position as type 1, which onCreateViewHolder maps to AllCategoryHolder. A logged-in tap on
 * an icon records a Baidu Mobile Stat event and opens ThemeListAct with the theme's id, name and
 * h5 class URL. A logged-in tap on the trailing cell records a different event and opens
 * AllThemeActivity with the constructor's categoryKey. A logged-out tap on either opens
 * LoginActivity.
 */
package com.welretra.zaoban.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.RecommedThemeBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.AllThemeActivity;
import com.welretra.zaoban.ui.activity.LoginActivity;
import com.welretra.zaoban.ui.activity.ThemeListAct;
import com.welretra.zaoban.uitl.net.RoundedCornerTransform;
import com.welretra.zaoban.uitl.StringUtils;

import java.util.HashMap;
import java.util.List;

import skin.support.widget.SkinCompatImageView;

public class IndexCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RecommedThemeBean.RecordsBean> items;
    private Context context;

    /**
     * Passed through unchanged to AllThemeActivity when the trailing cell is tapped.
     */
    private String categoryKey;

    public IndexCategoryAdapter(Context context, List<RecommedThemeBean.RecordsBean> items, String categoryKey) {
        this.items = items;
        this.context = context;
        this.categoryKey = categoryKey;
    }

    @Override
    public int getItemCount() {
        // With five themes there are six positions, and index 5 is the all-categories cell. An
        // empty list still shows that one cell.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last theme gets type 1. Every theme position gets type
        // 0.
        if (position == items.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CategoryHolder) {
            final CategoryHolder holder1 = (CategoryHolder) holder;
            holder1.nameText.setText(items.get(position).getName());
            if (!StringUtils.isEmptyOrNull(items.get(position).getIconUrl())) {
                String url = items.get(position).getIconUrl();
                if (!url.contains("http")) {//是否包含父路径
                    url = UrlConfig.httpUrl + url;
                }
                RequestCreator creator = Picasso.with(context).load(url);
                creator.transform(new RoundedCornerTransform(context,4));//设置圆角
                creator.into(holder1.imageView);
            } else {
                // Cancelling stops an earlier request for this recycled view from filling it with
                // another theme's icon after it is cleared.
                Picasso.with(context).cancelRequest(holder1.imageView);
                holder1.imageView.setImageDrawable(null);
            }
            holder1.imageView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    if (!AppUtil.isLoggedIn(context)) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("key_name", "海报");
                        // The event carries the fixed label "海报" plus the tapped theme's name.
                        map.put("key_name2", items.get(position).getName());//主题小图标
                        StatService.onEvent(context, "home_0012", "主题小图标", 1, map);

                        // The name is URI-encoded because it is free text placed in a query
                        // string. Theme 12 gives h5BaseUrl + "/class?id=12&name=<encoded
                        // name>&from=2&share=1".
                        String url = UrlConfig.h5BaseUrl + "/class?id=" + items.get(position).getId() + "&name=" + Uri.encode(items.get(position).getName()) + "&from=2&share=1";

                        Intent intent = new Intent(context, ThemeListAct.class);
                        // Id and name are also passed as separate extras alongside the full URL.
                        intent.putExtra("themeId", items.get(position).getId());
                        intent.putExtra("themeName", items.get(position).getName());
                        intent.putExtra("url", url);
                        context.startActivity(intent);
                    }
                }
            });

        } else if (holder instanceof AllCategoryHolder) {
            ((AllCategoryHolder) holder).nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isLoggedIn(context)) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        // This event is sent with an empty attribute map.
                        StatService.onEvent(context, "home_0006", "按类目查找", 1, map);
                        AllThemeActivity.start(context, categoryKey);
                    }

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 falls through to the all-categories layout.
        if (viewType == 0) {
            View view = inflateItem(R.layout.index_category_item_layout);
            return new CategoryHolder(view);
        } else {
            View view = inflateItem(R.layout.index_all_category_item_layout);
            return new AllCategoryHolder(view);
        }
    }

    private View inflateItem(int layout) {
        // Inflated without a parent, as in the other adapters here.
        return View.inflate(context, layout, null);
    }

    class CategoryHolder extends RecyclerView.ViewHolder {
        public SkinCompatImageView imageView;
        public TextView nameText;

        public CategoryHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_category);
            nameText = itemView.findViewById(R.id.tv_category);
        }
    }


    class AllCategoryHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public AllCategoryHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_category);
        }
    }
}
