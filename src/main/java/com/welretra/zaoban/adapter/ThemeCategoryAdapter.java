/*
 * Shows each theme category as a titled section with a nested grid of its themes. On every bind it
 * builds a new ThemeItemAdapter over that category's themes and sets it on the row's grid,
 * together with a fresh click listener. Tapping a theme opens ThemeListAct with the theme's id,
 * its name and an H5 url built from UrlConfig.h5BaseUrl. setCategories must be called before the
 * list asks for the count.
 */
package com.welretra.zaoban.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.ThemeCategoryBean;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.ThemeListAct;
import com.welretra.zaoban.widget.GridViewForScrollView;

import java.util.List;

public class ThemeCategoryAdapter extends BaseAdapter {

    /**
     * Held by reference and read directly by getCount, so it must be non-null once the list is
     * shown.
     */
    private List<ThemeCategoryBean.RecordsBean> categories;
    private Context context;

    public ThemeCategoryAdapter(Context context) {
        this.context = context;
    }

    public void setCategories(List<ThemeCategoryBean.RecordsBean> categories) {
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ThemeCategoryHolder holder;

        // Read before the reuse branch and captured as final by the click listener, so grid taps
        // resolve against the category bound most recently.
        final List<ThemeCategoryBean.RecordsBean.ThemeDatasBean> themeDatas = categories.get(position).getThemeDatas();

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_home, null);
            holder = new ThemeCategoryHolder();
            holder.gridView = convertView.findViewById(R.id.gridView);
            holder.titleView = convertView.findViewById(R.id.blank);
            convertView.setTag(holder);
        } else {
            holder = (ThemeCategoryHolder) convertView.getTag();
        }

        // A new child adapter is made on every bind, even for a reused row, so the grid always
        // shows the current category's themes.
        final ThemeItemAdapter adapter = new ThemeItemAdapter(context, themeDatas);
        holder.titleView.setText(categories.get(position).getThemeCategoryName());
        holder.gridView.setAdapter(adapter);

        // 分类标签item点击
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // Example: id 12 and name "A B" give h5BaseUrl +
                // "/class?id=12&name=A%20B&from=2&share=1". Only the name is URI-encoded.
                String url = UrlConfig.h5BaseUrl + "/class?id=" + themeDatas.get(position1).getId() + "&name=" + Uri.encode(themeDatas.get(position1).getName()) + "&from=2&share=1";

                Intent intent = new Intent(context, ThemeListAct.class);
                intent.putExtra("themeId", themeDatas.get(position1).getId());
                intent.putExtra("themeName", themeDatas.get(position1).getName());
                intent.putExtra("url", url);

                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private static class ThemeCategoryHolder {
        private GridViewForScrollView gridView;
        private TextView titleView;
    }
}
