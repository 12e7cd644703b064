/*
 * Backs a menu list of theme categories in which the row at selectedPosition has blue text and a
 * visible indicator, and every other row has grey text and a hidden indicator. setItems must be
 * called before the list asks for the count. setSelectedPosition only stores the index, so the
 * highlight moves when the rows are bound again.
 */
package com.welretra.zaoban.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.ThemeCategoryBean;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private Context context;
    private List<ThemeCategoryBean.RecordsBean> items;
    /**
     * Starts at 0, so the first row is highlighted until this changes. An index outside the list
     * highlights no row.
     */
    private int selectedPosition = 0;

    public MenuAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ThemeCategoryBean.RecordsBean> items) {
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
    public View getView(int position, View convertView, ViewGroup parent) {

        MenuHolder holder;

        // Reused rows take their holder from the tag, so both branches leave holder ready for
        // binding.
        if (convertView == null) {
            holder = new MenuHolder();
            convertView = View.inflate(context, R.layout.item_menu, null);
            holder.nameView = convertView.findViewById(R.id.item_name);
            holder.indicatorView = convertView.findViewById(R.id.viwe_index);

            convertView.setTag(holder);
        } else {
            holder = (MenuHolder) convertView.getTag();
        }

        // 设置默认选中值
        if (position == selectedPosition) {
            holder.nameView.setTextColor(Color.parseColor("#527DFF"));
            holder.indicatorView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setTextColor(Color.parseColor("#9B9B9B"));
            // INVISIBLE rather than GONE keeps the indicator's space, so the row layout stays the
            // same whether selected or not.
            holder.indicatorView.setVisibility(View.INVISIBLE);
        }

        // 菜单名称
        holder.nameView.setText(items.get(position).getThemeCategoryName());

        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Stored as given, without a bounds check, and not applied until the list redraws its
        // rows.
        this.selectedPosition = selectedPosition;
    }

    static class MenuHolder {
        private TextView nameView;
        private View indicatorView;
    }

}
