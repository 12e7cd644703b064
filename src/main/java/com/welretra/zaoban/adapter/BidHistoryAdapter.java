/*
 * Binds each bid record from an auction's history to a row showing the bidder's nickname, the bid
 * price as given, and the bid time without its year. A missing field shows as empty text, which
 * also clears text left by a recycled row.
 */
package com.welretra.zaoban.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.AuctionProductDetailBean;
import com.welretra.zaoban.uitl.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class  BidHistoryAdapter  extends BaseQuickAdapter<AuctionProductDetailBean.RecordsBean, BaseViewHolder> {


    public BidHistoryAdapter(Context context, @LayoutRes int section_header) {
        super(section_header, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, final AuctionProductDetailBean.RecordsBean item) {
        if (item == null) {
            return;
        }

        if (!StringUtils.isEmptyOrNull(item.getNickName())) {
            holder.setText(R.id.tv_name, item.getNickName());
        } else {
            holder.setText(R.id.tv_name, "");
        }
        // The price string is shown unchanged, with no scaling or unit, unlike the template
        // adapters' prices.
        if (!StringUtils.isEmptyOrNull(item.getPrice())) {
            holder.setText(R.id.tv_price, item.getPrice());
        } else {
            holder.setText(R.id.tv_price, "");
        }
        if (!StringUtils.isEmptyOrNull(item.getCreatedTime())) {

            try {
                // Both formats use the device's default locale, and they must agree on field order
                // for the re-format to succeed.
                SimpleDateFormat fmat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat fmat2 = new SimpleDateFormat("MM-dd HH:mm:ss");
                // Re-formats the stored time without the year, keeping month, day and time. If
                // parsing fails, tv_time shows the stored time as given.
                String time2 = fmat2.format(fmat.parse(item.getCreatedTime()));
                holder.setText(R.id.tv_time, time2);
            } catch (ParseException e) {
                e.printStackTrace();
                holder.setText(R.id.tv_time, item.getCreatedTime());
            }

        } else {
            holder.setText(R.id.tv_time, "");
        }


        holder.getConvertView();
    }
}
