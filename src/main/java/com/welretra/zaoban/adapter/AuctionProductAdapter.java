package com.welretra.zaoban.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.AuctionProductBean;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.ui.activity.AuctionDetailActivity;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.widget.RoundImageView;

import java.util.List;

/**
 * Binds the auction mall's rows of one tab. The tab's state ("1" running, "0" not started, "2"
 * ended) picks the label; running rows get a per-second countdown driven by a Handler. A tap opens
 * the item's detail, where the bid is placed.
 */
public class AuctionProductAdapter extends BaseQuickAdapter<AuctionProductBean.RecordsBean, BaseViewHolder> {
    private Context context;
    private List<Handler> handlers;
    private String auctionState;

    public AuctionProductAdapter(Context context, @LayoutRes int layoutResId) {
        super(layoutResId, null);
        this.context = context;
    }

    public List<Handler> getHandlers() {
        return handlers;
    }

    /**
     * Must be set to a non-null list before a running row is bound, because convert adds to it.
     */
    public void setHandlers(List<Handler> handlers) {
        this.handlers = handlers;
    }

    public void setAuctionState(String auctionState) {
        this.auctionState = auctionState;
    }

    @Override
    protected void convert(BaseViewHolder holder, final AuctionProductBean.RecordsBean item) {
        holder.setText(R.id.tv_product_name, StringUtils.isEmptyOrNull(item.getName()) ? "" : item.getName());
        holder.setText(R.id.tv_price, StringUtils.isEmptyOrNull(item.getTransactionPrice()) ? "" : item.getTransactionPrice());
        holder.setText(R.id.tv_total_count, "总参与次数 " + (StringUtils.isEmptyOrNull(item.getTotalCount()) ? "0" : item.getTotalCount()));
        final TextView tvTime = holder.getView(R.id.tv_time);
        TextView statusTv = holder.getView(R.id.tv_status);
        TextView priceTv = holder.getView(R.id.tv_price);

        // A recycled row stops the countdown of the item it showed before.
        if (tvTime.getTag() instanceof Handler) {
            ((Handler) tvTime.getTag()).removeCallbacksAndMessages(null);
        }
        tvTime.setTag(null);
        if ("1".equals(auctionState)) {
            holder.setText(R.id.tv_status, "进行中");
            statusTv.setBackgroundResource(R.drawable.shape_btn_gradual_style03);
            statusTv.setTextColor(Color.parseColor("#FFFFFF"));
            priceTv.setTextColor(Color.parseColor("#00C1FF"));
            final String endTime = item.getEndTime();
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    AuctionProductMeAdapter.updateCountdown(endTime, tvTime);
                    sendEmptyMessageDelayed(0, 1000);
                }
            };
            tvTime.setTag(handler);
            handlers.add(handler);
            handler.sendEmptyMessage(0);
        } else if ("0".equals(auctionState)) {
            tvTime.setText("开拍时间：" + item.getBeginTime());
            holder.setText(R.id.tv_status, "未开拍");
            statusTv.setBackgroundResource(R.drawable.shape_auction_notstart);
            statusTv.setTextColor(Color.parseColor("#999999"));
            priceTv.setTextColor(Color.parseColor("#787878"));
        } else {
            tvTime.setText("竞拍已结束");
            holder.setText(R.id.tv_status, "已结束");
            statusTv.setBackgroundResource(R.drawable.shape_auction_notstart);
            statusTv.setTextColor(Color.parseColor("#999999"));
            priceTv.setTextColor(Color.parseColor("#787878"));
        }

        AuctionProductMeAdapter.loadIcon(context, item.getIconUrl(), (RoundImageView) holder.getView(R.id.img_prodcut));

        // The detail page takes the countdown as it reads now and the tab's state: only "1" lets
        // the user bid there.
        holder.getConvertView().setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AuctionDetailActivity.start(context, item.getId(), tvTime.getText().toString(), auctionState);
            }
        });
    }
}
