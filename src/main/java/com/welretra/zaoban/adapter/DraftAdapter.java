/*
 * Binds draft records to a two-column grid and runs an edit mode for bulk deletion. convert
 * formats the creation time, loads the preview scaled by the draft's width and height, and sizes
 * an overlay to that preview's cell height. setEditMode flips isEdit and rebinds every row. In
 * edit mode, tapping the delete icon toggles the draft id in mIds, which the caller reads through
 * getSelectedDraftIds. Outside edit mode, the same tap opens a confirmation dialog that reports to
 * DraftDeleteListener, and a row tap opens the draft editor.
 */
package com.welretra.zaoban.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.DraftBean;
import com.welretra.zaoban.listener.DraftDeleteListener;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.widget.DesiredWidthTransformation;
import com.welretra.zaoban.widget.XCRoundRectImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DraftAdapter extends BaseQuickAdapter<DraftBean.RecordsBean, BaseViewHolder> {

    /**
     * Read by every bind and by the click handlers at tap time, so a change through setEditMode
     * also governs listeners that are already attached.
     */
    private boolean isEdit = false;
    /**
     * Ids persist across setEditMode calls, and nothing in this adapter clears them.
     */
    private List<String> mIds = new ArrayList<>();//选中的草稿箱

    private DraftDeleteListener deleteListener;

    public DraftAdapter(@LayoutRes int layoutResId, DraftDeleteListener listener) {
        super(layoutResId, null);
        deleteListener = listener;
    }

    /**
     * Returns the live list, so changes the caller makes, such as clearing it, are seen by the
     * next bind.
     */
    public List<String> getSelectedDraftIds() {
        return mIds;
    }

    /**
     * notifyDataSetChanged rebinds every row so the overlays and icons match the new mode.
     */
    public void setEditMode(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }


    @Override
    protected void convert(final BaseViewHolder helper, final DraftBean.RecordsBean item) {
        if (item == null) {
            return;
        }
        if (!StringUtils.isEmptyOrNull(item.getCreatedTime())) {
            // createdTime is read as epoch milliseconds and formatted as yyyy-MM-dd HH:mm:ss in
            // the device's default time zone. The formatted text replaces the raw value set just
            // before it.
            long timestamp = Long.parseLong(item.getCreatedTime());
            Date date = new Date(timestamp);
            helper.setText(R.id.tv_parent_title, item.getCreatedTime());
            helper.setText(R.id.tv_parent_title, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        } else {
            helper.setText(R.id.tv_parent_title, "");
        }

        // Both dimensions must parse as numbers, because they feed the preview transformation and
        // the overlay height below.
        double width = Double.parseDouble(item.getWidth());
        double height = Double.parseDouble(item.getHeight());

        if (!StringUtils.isEmptyOrNull(item.getPreviewPictureUrl())) {
            XCRoundRectImageView roundRectImageView = helper.getView(R.id.tem_bg_img);
            String url = item.getPreviewPictureUrl();
            if (!url.contains("http")) {
                url = UrlConfig.httpUrl + url;
            }
            DesiredWidthTransformation transformation = new DesiredWidthTransformation(mContext, width, height
                    , 2, R.dimen.dp_24);
            RequestCreator requestCreator = Picasso.with(mContext).load(url);
            requestCreator.transform(transformation);
            // rl_img shows only after a failed preview load and is hidden once the preview loads.
            requestCreator.into(roundRectImageView, new Callback() {
                @Override
                public void onSuccess() {
                    helper.getView(R.id.rl_img).setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    helper.getView(R.id.rl_img).setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * 编辑状态
         */

        final View layer = helper.getView(R.id.layer);
        final View layer_bottom = helper.getView(R.id.layer_bottom);
        final View divider = helper.getView(R.id.divider);
        /**
         * 动态设置layer的高度
         */
        WindowManager wm = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The cell width is the screen width minus the dp_24 margin, halved for the two columns.
        int mScreenWidth = outMetrics.widthPixels;
        //去除margin的宽度
        mScreenWidth = (int) (mScreenWidth - this.mContext.getResources().getDimension(R.dimen.dp_24));
        //单列的宽度
        mScreenWidth = mScreenWidth / 2;
        // The bottom strip has a fixed dp_38 height, independent of the draft size.
        int height_bottom = (int) this.mContext.getResources().getDimension(R.dimen.dp_38);

        // The overlay height is the cell width divided by the aspect ratio. Suppose the screen is
        // 1080px and dp_24 is 72px: the cell is (1080 − 72) / 2 = 504px. A 750×1334 draft then
        // gives a scale of 0.562 and a layer_height of about 896px.
        double scale = width / height;
        int layer_height = (int) ((double) mScreenWidth / scale);

        // Both params are built on every bind but applied only in edit mode.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layer_height);
        RelativeLayout.LayoutParams layoutParams_bottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height_bottom);

        final ImageView img_delete = helper.getView(R.id.img_delet);
        if (isEdit) {
            img_delete.setImageResource(R.mipmap.draft_delete_select);
            layer.setVisibility(View.VISIBLE);
            layer.setLayoutParams(layoutParams);
            layer_bottom.setVisibility(View.VISIBLE);
            layer_bottom.setLayoutParams(layoutParams_bottom);
            divider.setBackgroundColor(Color.parseColor("#80000000"));
            // The icon is taken from mIds, so a selection survives rebinding and scrolling.
            if (mIds.contains(item.getDraftId())) {
                img_delete.setImageResource(R.mipmap.delet_selected);
            } else {
                img_delete.setImageResource(R.mipmap.draft_delete_select);
            }
        } else {
            // Leaving edit mode resets the icon, hides both overlays and clears the divider tint.
            img_delete.setImageResource(R.mipmap.icon_delete_templ);
            layer.setVisibility(View.GONE);
            layer_bottom.setVisibility(View.GONE);
            divider.setBackgroundResource(0);
        }
        helper.getView(R.id.img_delet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    String draftId = item.getDraftId();
                    if (!StringUtils.isEmptyOrNull(draftId)) {
                        // A first tap adds the id and shows delet_selected, and a second tap
                        // removes it. Drafts with an empty id cannot be selected.
                        if (!mIds.contains(draftId)) {
                            mIds.add(draftId);
                            img_delete.setImageResource(R.mipmap.delet_selected);
                        } else {
                            mIds.remove(draftId);
                            img_delete.setImageResource(R.mipmap.draft_delete_select);
                        }
                    }
                } else {
                    // Outside edit mode the tap asks for confirmation: cancel reports onCancel,
                    // confirm reports onDelete with the draft id. The dialog is closed before the
                    // listener is called.
                    View inflate = View.inflate(mContext, R.layout.dialog_delet_draft, null);
                    final Dialog dialog = DialogUIUtils.showCustomAlert(mContext, inflate, Gravity.CENTER, true, false).show();
                    inflate.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //取消弹窗
                            DialogUIUtils.dismiss(dialog);
                            deleteListener.onCancel();

                        }
                    });

                    inflate.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //去掉弹窗
                            DialogUIUtils.dismiss(dialog);
                            //删除
                            deleteListener.onDelete(item.getDraftId());
                        }
                    });
                }
            }
        });


        // The whole item view responds, but in edit mode this tap does nothing, so only the delete
        // icon reacts.
        helper.getConvertView().setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                /**
                 * 非编辑状态下
                 */
                if (!isEdit) {
                    String id = "";
                    if (null != item) {
                        id = item.getDraftId();
                    }
                    // The editor URL carries the stored token, the draft id and from=2.
                    String url = UrlConfig.h5BaseUrl + "/editPic/edit?token=" + SpUtils.getString(mContext, "anothertoken") + "&draftId=" + id + "&from=2";
                    mContext.startActivity(new Intent(mContext, WebJsViewActivity.class).putExtra("url", url));
                }

            }
        });
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView only hands a pooled
     * holder back to the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
