/*
 * Shows each tag record in a tag_icon_item view with its name and a background that marks
 * selection. A tag whose id is in the selected list gets one of four rotating drawables; any other
 * tag gets shape_btn_gradual_style_tag4. getView reads the selected list on every call, so a new
 * selection shows only when rows are bound again.
 */
package com.welretra.zaoban.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.TagBean;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends BaseAdapter {
    private List<TagBean.RecordsBean> tags;
    /**
     * The drawable is picked by position % 4, not by the tag, so position 5 gives index 1 and
     * shape_btn_gradual_style_tag1.
     */
    private int[] tagBackgrounds = new int[]{R.drawable.shape_btn_gradual_style_tag0, R.drawable.shape_btn_gradual_style_tag1,
            R.drawable.shape_btn_gradual_style_tag2, R.drawable.shape_btn_gradual_style_tag3};
    private LayoutInflater inflater = null;
    private List<String> selectedIds = new ArrayList<>();

    public TagAdapter(Context context, List<TagBean.RecordsBean> tags) {
        this.tags = tags;
        inflater = LayoutInflater.from(context);
    }

    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( int position,   View convertView,  ViewGroup parent) {
        TagViewHolder holder;
        // A recycled view with no holder tag is inflated again instead of being cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.tag_icon_item, null);
            holder = new TagViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }
        holder.nameView.setText(tags.get(position).getName());

        // A null or empty selection leaves every row on the tag4 background.
        if (selectedIds != null && selectedIds.size() > 0) {
            String id = tags.get(position).getId();
            if (selectedIds.contains(id)) {
                convertView.setBackgroundResource(tagBackgrounds[position % (tagBackgrounds.length)]);
            } else {
                convertView.setBackgroundResource(R.drawable.shape_btn_gradual_style_tag4);
            }
        } else {
            convertView.setBackgroundResource(R.drawable.shape_btn_gradual_style_tag4);
        }
        return convertView;
    }

    public class TagViewHolder {
        TextView nameView;
    }
}
