/*
 * Shows the user's past works in a two-column grid, each row titled with its pixel size and
 * showing a preview loaded through Picasso. setEditMode switches an edit mode that lays an overlay
 * over each row, sized to the work's aspect ratio, and makes the delete icon a toggle that adds or
 * removes the work id in selectedIds. Outside edit mode, tapping a row opens HistoryWorksDetailAct
 * with the record. Both click handlers read editMode when tapped, not when bound, so they follow
 * the current mode without a rebind.
 */
package com.welretra.zaoban.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.UserHistoryWorksBean;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.HistoryWorksDetailAct;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.widget.DesiredWidthTransformation;
import com.welretra.zaoban.widget.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史作品适配器
 */
public class UserHisWorkAdapter extends BaseQuickAdapter<UserHistoryWorksBean.RecordsBean, BaseViewHolder> {

    // 删除操作时选中的作品id列表
    private List<String> selectedIds;
    /**
     * Read by convert and by both click handlers; setEditMode rebinds every row so overlays and
     * icons follow the new value.
     */
    private boolean editMode;

    /**
     * Returns the live list, so later taps show through it; nothing in this adapter clears it, so
     * ids stay selected across edit-mode switches.
     */
    public List<String> getSelectedIds() {
        return selectedIds;
    }

    public UserHisWorkAdapter(@LayoutRes int layoutResId) {
        super(layoutResId, null);
        this.editMode = false;
        this.selectedIds = new ArrayList<>();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        this.notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder holder, final UserHistoryWorksBean.RecordsBean bean) {
        if(bean == null) {
            return;
        }

        if (!StringUtils.isEmptyOrNull(bean.getWidth()) && !StringUtils.isEmptyOrNull(bean.getHeight())) {
            // The title is the raw size text, so width "750" and height "1334" show 750x1334.
            holder.setText(R.id.tv_parent_title, bean.getWidth() + "x" + bean.getHeight());
        } else {
            holder.setText(R.id.tv_parent_title, "");
        }

        // Parsed for every row, preview or not, because the overlay height below also needs them.
        // When present, both must be numeric strings.
        boolean hasSize = !StringUtils.isEmptyOrNull(bean.getWidth()) && !StringUtils.isEmptyOrNull(bean.getHeight());
        double width = hasSize ? Double.parseDouble(bean.getWidth()) : 0;
        double height = hasSize ? Double.parseDouble(bean.getHeight()) : 0;

        // 显示图片
        String url;
        if(!StringUtils.isEmptyOrNull(bean.getPreviewUrl())) {
            XCRoundRectImageView bgImageView = (XCRoundRectImageView)holder.getView(R.id.tem_bg_img);
            url = bean.getPreviewUrl();
            if(!url.contains("http")) {
                url = UrlConfig.httpUrl + url;
            }
            RequestCreator requestCreator =  Picasso.with(mContext).load(url);
            if (hasSize) {
                DesiredWidthTransformation transformation = new DesiredWidthTransformation(mContext, width, height, 2, R.dimen.dp_24);
                requestCreator.transform(transformation);
            }
            requestCreator.into(bgImageView, new Callback() {
                @Override
                public void onSuccess() {
                    holder.getView(R.id.rl_img).setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    holder.getView(R.id.rl_img).setVisibility(View.VISIBLE);
                }
            });

        }

        View layer = holder.getView(R.id.layer);
        View layer_bottom = holder.getView(R.id.layer_bottom);
        View divider = holder.getView(R.id.divider);

        // 两列布局下单个条目的宽度
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The column width is half the screen after dp_24 is taken off; on a 1080 px screen with
        // dp_24 at 72 px, (1080 - 72) / 2 = 504 px.
        int screenWidth = (int)(dm.widthPixels-mContext.getResources().getDimension(R.dimen.dp_24))/2;

        int herghHeight = (int) mContext.getResources().getDimension(R.dimen.dp_38);
        // The overlay height keeps the work's aspect ratio at column width: 504 / (750 / 1334)
        // gives about 896 px, and with no size it fills the parent.
        RelativeLayout.LayoutParams item_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, hasSize ? (int)(screenWidth/(width/height)) : RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams bottom_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, herghHeight);
        final ImageView deleteImgv = holder.getView(R.id.img_delet);
        // Edit mode shows both overlays and a semi-transparent black divider, then picks the
        // checked or unchecked icon by whether this id is already selected, so the selection
        // survives rebinding.
        if(editMode) {
            deleteImgv.setImageResource(R.mipmap.draft_delete_select);
            layer.setVisibility(View.VISIBLE);
            layer.setLayoutParams(item_param);
            layer_bottom.setVisibility(View.VISIBLE);
            layer_bottom.setLayoutParams(bottom_param);
            divider.setBackgroundColor(Color.parseColor("#80000000"));
            if(selectedIds.contains(bean.getId())) {
                deleteImgv.setImageResource(R.mipmap.delet_selected);
            }else {
                deleteImgv.setImageResource(R.mipmap.draft_delete_select);
            }
        }else {
            // Clearing the icon and the divider background removes edit-mode state from a reused
            // row.
            deleteImgv.setImageDrawable(null);
            layer.setVisibility(View.GONE);
            layer_bottom.setVisibility(View.GONE);
            divider.setBackgroundResource(0);
        }

        holder.getView(R.id.img_delet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!editMode) {
                    return;
                }
                // Null or empty ids are ignored; any other tap toggles the id in or out of
                // selectedIds and swaps the icon to match without rebinding the row.
                String id = bean.getId();
                if (!StringUtils.isEmptyOrNull(id)) {
                    if (!selectedIds.contains(id)) {
                        selectedIds.add(id);
                        deleteImgv.setImageResource(R.mipmap.delet_selected);
                    } else {
                        selectedIds.remove(id);
                        deleteImgv.setImageResource(R.mipmap.draft_delete_select);
                    }
                }
            }
        });

        holder.getConvertView().setOnClickListener(new OnSingleClickListener() {
            // 查看详情
            @Override
            public void onSingleClick(View v) {
                // In edit mode a tap on the row body does nothing, so only the delete icon
                // responds.
                if(editMode) {
                    return;
                }
                Intent intent = new Intent(mContext, HistoryWorksDetailAct.class);
                intent.putExtra("data", bean);
                mContext.startActivity(intent);
            }
        });
    }


    /**
     * Each position is its own view type, so a holder is reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
