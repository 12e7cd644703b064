/*
 * Binds home-screen icon entries into list cells, each showing a name, an icon loaded with Picasso
 * and an optional tag badge picked from the entry's link. Cells are reused through a
 * HomeIconHolder kept as the view's tag. A tap from a user who is not logged in opens
 * LoginActivity. Otherwise type "1" opens NewTemplateListAct, and type "2" opens
 * CustomTemplListAct for link "personalise" or WebJsViewActivity with the link as its url. Any
 * other type does nothing.
 */
package com.welretra.zaoban.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.HomeIconBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.CustomTemplListAct;
import com.welretra.zaoban.ui.activity.LoginActivity;
import com.welretra.zaoban.ui.activity.NewTemplateListAct;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.uitl.StringUtils;

import java.util.List;

import skin.support.circleimageview.widget.SkinCompatCircleImageView;

public class HomeIconAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    /**
     * Kept as the caller's list reference, not a copy. It must be non-null, because getCount reads
     * its size directly.
     */
    private List<HomeIconBean.DataInfoBean> items;
    private Context context;

    public HomeIconAdapter(Context context, List<HomeIconBean.DataInfoBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        HomeIconHolder holder = null;
        // A view without a tag is treated like a fresh one and inflated again, so a holder always
        // exists before binding.
        if (null == convertView || null == convertView.getTag()) {
            // Inflating with a null root means the item root's layout attributes are not resolved
            // against the parent.
            convertView = inflater.inflate(R.layout.home_icon_item, null);
            holder = new HomeIconHolder();
            holder.nameView = convertView.findViewById(R.id.tv);
            holder.iconView = convertView.findViewById(R.id.icon);
            holder.printView = convertView.findViewById(R.id.rl_print);
            holder.tagView = convertView.findViewById(R.id.tv_tag);

            convertView.setTag(holder);
        } else {
            holder = (HomeIconHolder) convertView.getTag();
        }
        holder.nameView.setText(items.get(position).getName());
        String pathUrl = items.get(position).getIconUrl();
        String link = items.get(position).getLink();

        // Link "7" shows the 可打印 badge and "personalise" shows 实物. Any other link hides the
        // badge.
        if ("7".equals(link)) {
            holder.printView.setVisibility(View.VISIBLE);
            holder.tagView.setText("可打印");
        } else if ("personalise".equals(link)){// 定制
            holder.printView.setVisibility(View.VISIBLE);
            holder.tagView.setText("实物");
        } else {
            holder.printView.setVisibility(View.GONE);
        }
        // Icon paths without "http" are prefixed with UrlConfig.httpUrl. An empty path starts no
        // load, and the view's image is cleared.
        if (!StringUtils.isEmptyOrNull(pathUrl)) {
            if (!pathUrl.contains("http")) {
                pathUrl = UrlConfig.httpUrl + pathUrl;
            }
            // Picasso drops any earlier request aimed at the same reused ImageView, so an old icon
            // cannot land on this cell.
            Picasso.with(context).load(pathUrl).into(holder.iconView);
        } else {
            // Cancelling before clearing stops a load started for a previous entry from filling
            // this view after it is emptied.
            Picasso.with(context).cancelRequest(holder.iconView);
            holder.iconView.setImageDrawable(null);
        }
        // The listener is replaced on every bind and captures this position, so a reused view
        // always acts for the entry it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked before anything else, so a logged-out tap never reaches the
                // type routing.
                if (!AppUtil.isLoggedIn(context)) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }

                if (items == null || items.size() == 0) return;

                String type = items.get(position).getType();
                String name = items.get(position).getName();
                String column = items.get(position).getColumn();
                String link = items.get(position).getLink();

                // Example: type "2" with link "personalise" passes the fixed "9" to
                // CustomTemplListAct instead of the link. Type "2" with any other link loads that
                // link in WebJsViewActivity.
                if ("1".equals(type)) {// app原生
                    NewTemplateListAct.start(context, name, link, column);
                } else if ("2".equals(type)) {// h5页面
                    if ("personalise".equals(link)) {
                        CustomTemplListAct.start(context, name, "9", column);
                    } else {
                        context.startActivity(new Intent(context, WebJsViewActivity.class).putExtra("url", link));
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the four child views of one cell so findViewById runs only when a cell is inflated.
     */
    public class HomeIconHolder {
        TextView nameView;
        SkinCompatCircleImageView iconView;
        RelativeLayout printView;
        TextView tagView;
    }


}
