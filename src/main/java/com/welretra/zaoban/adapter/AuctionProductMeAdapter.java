/*
 * Binds each auction record in the user's list to a row showing name, transaction price,
 * participation count, a status label styled by status code, an icon, and a live countdown while
 * the auction is still running. convert compares the record's end time with the server-supplied
 * current date to decide whether the auction is running, and builds a snapshot countdown string
 * from that difference. For a running auction it starts a Handler that calls updateCountdown every
 * second against the device clock. That Handler is stored both as a tag on the time view and in
 * the shared handlers list, so a rebound row or the owner can stop it. setHandlers must be called
 * before any row is bound, because convert adds to and removes from that list.
 */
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.AuctionProductMeBean;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.AuctionDetailActivity;
import com.welretra.zaoban.ui.activity.ReceiveAddrActivity;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.widget.RoundImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AuctionProductMeAdapter  extends BaseQuickAdapter<AuctionProductMeBean.RecordsBean, BaseViewHolder> {
    private Context context;
    /**
     * Every countdown Handler that convert has started and not yet cancelled; each one re-posts
     * itself, so the owner can stop them all through getHandlers.
     */
    private List<Handler> handlers;

    public AuctionProductMeAdapter(Context context, @LayoutRes int section_header) {
        super(section_header, null);
        this.context = context;
    }

    public List<Handler> getHandlers() {
        return handlers;
    }

    public void setHandlers(List<Handler> handlers) {
        this.handlers = handlers;
    }

    @Override
    protected void convert(BaseViewHolder holder, final AuctionProductMeBean.RecordsBean item) {
        if (item == null) {
            return;
        }
        String status = item.getAuctionProductStatus();
        if (!StringUtils.isEmptyOrNull(item.getName())) {
            holder.setText(R.id.tv_product_name, item.getName());
        } else {
            holder.setText(R.id.tv_product_name, "");
        }
        if (!StringUtils.isEmptyOrNull(item.getTransactionPrice())) {
            Float price = Float.parseFloat(item.getTransactionPrice());
            holder.setText(R.id.tv_price, item.getTransactionPrice());
        } else {
            holder.setText(R.id.tv_price, "");
        }
        if (!StringUtils.isEmptyOrNull(item.getTotalCount())) {
            holder.setText(R.id.tv_total_count, "总参与次数 " + item.getTotalCount());
        } else {
            holder.setText(R.id.tv_total_count, "总参与次数 " + "0");
        }
        final TextView tvTime = holder.getView(R.id.tv_time);
        // A recycled row still carries the Handler started for its previous record; cancelling its
        // pending messages and dropping it from the list before rebinding keeps two countdowns
        // from writing into the same view.
        Object oldHandler = tvTime.getTag(R.id.tv_time);
        if (oldHandler instanceof Handler) {
            ((Handler) oldHandler).removeCallbacksAndMessages(null);
            handlers.remove(oldHandler);
            tvTime.setTag(R.id.tv_time, null);
        }
        TextView statusTv = holder.getView(R.id.tv_status);
        TextView priceTv = holder.getView(R.id.tv_price);

        // Status codes "0" to "5" each set the label text, its background, and the label and price
        // colors; any other code leaves whatever styling the recycled row already had.
        if ("0".equals(status)) {
            tvTime.setVisibility(View.GONE);
            holder.setText(R.id.tv_status, "竞拍处理中");
            statusTv.setBackgroundResource(R.drawable.shape_btn_gradual_style03);
            statusTv.setTextColor(Color.parseColor("#FFFFFF"));
            priceTv.setTextColor(Color.parseColor("#00C1FF"));

        } else if ("1".equals(status)) {
            tvTime.setVisibility(View.GONE);
            holder.setText(R.id.tv_status, "未竞得");
            statusTv.setBackgroundResource(R.drawable.shape_auction_notstart);
            statusTv.setTextColor(Color.parseColor("#999999"));
            priceTv.setTextColor(Color.parseColor("#787878"));

        } else if ("2".equals(status)) {
            tvTime.setVisibility(View.GONE);
            holder.setText(R.id.tv_status, "立即领取");
            statusTv.setBackgroundResource(R.drawable.shape_btn_gradual_style03);
            statusTv.setTextColor(Color.parseColor("#FFFFFF"));
            priceTv.setTextColor(Color.parseColor("#787878"));

        } else if ("3".equals(status)) {
            tvTime.setVisibility(View.GONE);
            holder.setText(R.id.tv_status, "待发货");
            statusTv.setBackgroundResource(R.drawable.shape_btn_gradual_style03);
            statusTv.setTextColor(Color.parseColor("#FFFFFF"));
            priceTv.setTextColor(Color.parseColor("#00C1FF"));

        } else if ("4".equals(status)) {
            tvTime.setVisibility(View.GONE);
            holder.setText(R.id.tv_status, "已发货");
            statusTv.setBackgroundResource(R.drawable.shape_btn_gradual_style03);
            statusTv.setTextColor(Color.parseColor("#FFFFFF"));
            priceTv.setTextColor(Color.parseColor("#00C1FF"));

        } else if ("5".equals(status)) {
            tvTime.setVisibility(View.GONE);
            holder.setText(R.id.tv_status, "已领取");
            statusTv.setBackgroundResource(R.drawable.shape_auction_notstart);
            statusTv.setTextColor(Color.parseColor("#999999"));
            priceTv.setTextColor(Color.parseColor("#787878"));
        }

        String endTime = item.getEndTime();
        String nowTime = item.getCurrentDate();
        Date end = null;
        Date now = null;
        Long day = 0L;
        Long hour = 0L;
        Long min = 0L;
        Long sec = 0L;
        // Parses with the device's default locale; both the end time and the current date come
        // from the record in this pattern.
        SimpleDateFormat fmat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            end = fmat.parse(endTime);
            now = fmat.parse(nowTime);
            long diff = end.getTime() - now.getTime();//得到的是毫秒数，需要转换时分秒
            // Splits the difference into days, hours, minutes and seconds by integer division and
            // remainder; for example 90,061,000 ms gives day 1, leaving 3,661,000 for hour 1,
            // leaving 61,000 for min 1, then sec 1.
            day = (long) (diff / (24 * 60 * 60 * 1000));
            diff = (long) (diff % ((long) 24 * 60 * 60 * 1000));
            hour = (long) (diff / (60 * 60 * 1000));
            diff = (long) (diff % (60 * 60 * 1000));
            min = (long) (diff / (60 * 1000));
            diff = (long) (diff % (60 * 1000));
            sec = (long) (diff / 1000);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Each part is zero-padded to two digits, so the example above gives "01" for every part;
        // the day part is dropped from the string when it is 0.
        String day1 = String.valueOf(day);
        if (day < 10){
            day1 = "0" + day1;
        }
        String hour1 = String.valueOf(hour);
        if (hour < 10){
            hour1 = "0" + hour1;
        }
        String min1 = String.valueOf(min);
        if (min < 10){
            min1 = "0" + min1;
        }
        String sec1 = String.valueOf(sec);
        if (sec < 10){
            sec1 = "0" + sec1;
        }
        // The row never displays this bind-time snapshot, because the running Handler writes
        // updateCountdown's text instead; this string is only passed to the detail screen on
        // click.
        final String countDownTime;
        if (day > 0) {
            countDownTime = "剩余时长" + day1 + "天 : " + hour1 + " : " + min1 + " : " + sec1;
        } else {
            countDownTime = "剩余时长" + hour1 + " : " + min1 + " : " + sec1;
        }

        // A running auction overrides the status styling: the time view is shown and the label
        // switches to the in-progress text whatever the status code was.
        if (end.getTime() > now.getTime()) {
            tvTime.setVisibility(View.VISIBLE);
            priceTv.setTextColor(Color.parseColor("#00C1FF"));
            statusTv.setTextColor(Color.parseColor("#FFFFFF"));
            holder.setText(R.id.tv_status, "进行中");
            final String finalEndTime = endTime;
            // refreshes the countdown text every second
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    updateCountdown(finalEndTime, tvTime);
                    // Re-posting from inside handleMessage keeps the loop alive; it stops only
                    // when removeCallbacksAndMessages is called on this Handler, as convert does
                    // when the row is rebound.
                    sendEmptyMessageDelayed(0,1000);
                }
            };
            // The no-argument Handler is bound to the looper of the thread running convert (the UI
            // thread during binding), so each tick may touch the TextView directly.
            handlers.add(handler);
            tvTime.setTag(R.id.tv_time, handler);
            // The first message has no delay, so the time text is filled as soon as the row is
            // bound rather than one second later.
            handler.sendEmptyMessage(0);
        }

        loadIcon(context, item.getIconUrl(), (RoundImageView) holder.getView(R.id.img_prodcut));

        // The click reuses the bind-time end and current dates, so whether it opens the detail
        // page or the address page depends on the record's server date, not on how long the row
        // has been on screen.
        final Date finalEnd = end;
        final Date finalNow = now;
        final String finalStatus = status;
        holder.getConvertView().setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (finalEnd.getTime() > finalNow.getTime()) {
                    AuctionDetailActivity.start(context, item.getId(), countDownTime, "1");
                } else {//拍卖结束
                    if (!StringUtils.isEmptyOrNull(finalStatus) ) {
                        if ("2".equals(finalStatus)) {//跳转到选择地址页面
                            ReceiveAddrActivity.startActivity(context,item.getAuctionOrderId());
                        }
                    }
                }
            }
        });
    }

    /**
     * A URL without "http" is treated as a path under UrlConfig.httpUrl. The square placeholder is
     * shown while loading, on error, and when there is no URL, which also replaces any image left
     * in a recycled view.
     */
    static void loadIcon(Context context, String iconUrl, RoundImageView iconIv) {
        if (!StringUtils.isEmptyOrNull(iconUrl)) {
            String url = iconUrl;
            if (!url.contains("http")) {
                url = UrlConfig.httpUrl + url;
            }
            RequestCreator rc = Picasso.with(context).load(url);
            rc.error(R.mipmap.img_squre_placeholder);
            rc.placeholder(R.mipmap.img_squre_placeholder);
            rc.into(iconIv);
        } else {
            iconIv.setImageResource(R.mipmap.img_squre_placeholder);
        }
    }

    static void updateCountdown(String endTime, TextView tvTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Uses the device clock rather than the record's date; formatting the current time and
        // parsing it back drops its milliseconds, so diff is a whole number of seconds.
        Date date = new Date(System.currentTimeMillis());
        String nowTime = simpleDateFormat.format(date);
        Date begin = null;
        Date now = null;
        try {
            begin = simpleDateFormat.parse(endTime);
            now = simpleDateFormat.parse(nowTime);
            long diff = begin.getTime() - now.getTime();//得到的是毫秒数，需要转换时分秒
            Long day = (long) (diff / (24 * 60 * 60 * 1000));
            // Hours and minutes are found by subtracting the larger units already counted, and
            // seconds come from the remainder within the current minute.
            Long hour = (long) ((diff - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
            Long min = (long) ((diff - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000));
            Long sec = (long) Math.round((float)(diff % ((long) 60 * 1000) / 1000.0f));
            String day1 = String.valueOf(day);
            if (day < 10){
                day1 = String.valueOf("0"+day);
            }
            String hour1 = String.valueOf(hour);
            if (hour < 10){
                hour1 = String.valueOf("0"+hour);
            }
            String min1 = String.valueOf(min);
            if (min < 10){
                min1 = String.valueOf("0"+min);
            }
            String sec1 = String.valueOf(sec);
            if (sec < 10){
                sec1 = String.valueOf("0"+sec);
            }
            // Once the end has passed, every part is 0 or negative (a diff of -5,000 ms gives day,
            // hour and min 0 and sec -5), so the finished text is shown on each later tick.
            if (day <= 0 && hour <= 0 && min <= 0 && sec <= 0) {
                tvTime.setText("倒计时结束");
            } else {
                // Below one day the day part is omitted; for example 3,600,000 ms shows "01", "00"
                // and "00" for hours, minutes and seconds.
                if (day <= 0) {
                    tvTime.setText("剩余时间" + hour1 + ":" + min1 + ":" + sec1);
                } else {
                    tvTime.setText("剩余时间" + day1 + "天" + hour1 + ":" + min1 + ":" + sec1);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
