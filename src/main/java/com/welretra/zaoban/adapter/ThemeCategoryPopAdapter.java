/*
 * Fills a popup list in which each row is a category name over a grid of its themes. Each row's
 * grid gets a fresh ThemeItemAdapter2 and a fresh click listener on every bind. setData has to be
 * called before the list reads the adapter, since dataList is null until then and getCount would
 * fail. Selection flows from the grid click to titleView, the listener and the popup.
 */
package com.welretra.zaoban.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.QueryThemeBean;
import com.welretra.zaoban.widget.GridViewForScrollView;

import java.util.List;

/**
 * Rows are category titles over theme grids. A pick updates titleView, notifies the listener, then
 * calls popup.dismiss().
 */
public class ThemeCategoryPopAdapter extends BaseAdapter {
    private com.zyyoona7.popup.EasyPopup popup;
    private Context context;
    private ThemeSelectListener listener;
    private TextView titleView;
    private List<QueryThemeBean.DataInfoBean> dataList;

    /**
     * No data is set here; setData supplies the category list.
     */
    public ThemeCategoryPopAdapter(Context context, TextView titleView, com.zyyoona7.popup.EasyPopup popup, ThemeSelectListener listener) {
        this.context = context;
        this.titleView = titleView;
        this.popup = popup;
        this.listener = listener;

    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( int position,   View convertView,  ViewGroup parent) {
        ViewHolder holder;
        // Final so the grid listener indexes into the themes of the row bound last.
        final List<QueryThemeBean.DataInfoBean.ThemesDatasBean> themes = dataList.get(position).getThemesDatas();
        // Reuse assumes any non-null convertView was built here and holds a ViewHolder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.onekey_theme_pop_item_layout, null);
            holder = new ViewHolder();
            holder.gridView = convertView.findViewById(R.id.gridView);
            holder.title= convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //主题分类
        ThemeItemAdapter2 adapter = new ThemeItemAdapter2(context, themes);
        holder.title.setText(dataList.get(position).getCategoryName());
        holder.gridView.setAdapter(adapter);
        // Set again on each bind so a recycled view does not act on a previous row's themes.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                titleView.setText(themes.get(position).getName());
                listener.onThemeSelected(themes.get(position).getId(), themes.get(position).getName());
                popup.dismiss();
            }
        });
        return convertView;
    }

    /**
     * The list is held by reference; changes show only after the list view is refreshed.
     */
    public void setData(List<QueryThemeBean.DataInfoBean> themes) {
        this.dataList = themes;
    }

    public interface ThemeSelectListener {
        void onThemeSelected(String id, String name);
    }

    private static class ViewHolder {
        private TextView title;
        private GridViewForScrollView gridView;
    }
}
