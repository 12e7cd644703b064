/*
 * Shows one name label per theme in a grid cell, and serves as the nested adapter that
 * ThemeCategoryAdapter creates for each category. The list comes from the two-argument constructor
 * or from setDatas and is kept by reference. The one-argument constructor leaves it null, so
 * setDatas must come before the grid asks for the count.
 */
package com.welretra.zaoban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.ThemeCategoryBean;

import java.util.List;

public class ThemeItemAdapter extends BaseAdapter {

    private Context context;
    private List<ThemeCategoryBean.RecordsBean.ThemeDatasBean> items;


    public ThemeItemAdapter(Context context) {
        this.context = context;
    }

    public ThemeItemAdapter(Context context, List<ThemeCategoryBean.RecordsBean.ThemeDatasBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * 设置标签集合
     *
     * @param themeDatas
     */
    public void setDatas(List<ThemeCategoryBean.RecordsBean.ThemeDatasBean> themeDatas) {
        // Only swaps the reference. The grid keeps showing old cells until it is told to refresh.
        this.items = themeDatas;
    }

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
    public View getView(int position, View convertView, ViewGroup parent) {

        // Read before the holder is resolved. Any position the grid passes must be within the
        // list.
        ThemeCategoryBean.RecordsBean.ThemeDatasBean bean = items.get(position);

        ThemeItemHolder holder;
        // Inflates and tags a new cell only when there is nothing to reuse; a reused cell supplies
        // its holder from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_home_category, null);
            holder = new ThemeItemHolder();

            holder.nameView = convertView.findViewById(R.id.item_home_name);

            convertView.setTag(holder);
        } else {
            holder = (ThemeItemHolder) convertView.getTag();
        }
        holder.nameView.setText(bean.getName());

        return convertView;
    }

    private static class ThemeItemHolder {
        private TextView nameView;
    }
}
