/*
 * Shows the themes of one category as cells in item_pop_category views, each displaying the theme
 * name. The category adapters create it with a category's theme list on every row bind. Item ids
 * are plain positions, and getItem returns the theme record.
 */
package com.welretra.zaoban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.QueryThemeBean;

import java.util.List;

public class ThemeItemAdapter2 extends BaseAdapter {
    private List<QueryThemeBean.DataInfoBean.ThemesDatasBean> items;
    private Context context;


    public ThemeItemAdapter2(Context context, List<QueryThemeBean.DataInfoBean.ThemesDatasBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( int position,   View convertView,  ViewGroup parent) {
        ViewHolder holder;
        QueryThemeBean.DataInfoBean.ThemesDatasBean item = items.get(position);
        // Inflates only when there is no view to reuse; otherwise the holder saved in the view's
        // tag is read back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_pop_category, null);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_category);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(item.getName());
        return convertView;
    }

    private static class ViewHolder {
        private TextView nameView;
    }
}
