/*
 * Binds gold-record entries to rows: a remark with an optional expiry suffix, a signed amount, and
 * a time line whose content depends on the amount's sign. Non-negative amounts are coloured
 * "#72C11B" and show a begin–end range. Negative amounts are coloured "#FAAA35" and show the
 * creation time.
 */
package com.welretra.zaoban.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.AuctionGoldBean;
import com.welretra.zaoban.uitl.StringUtils;

public class DetailedAuctionAdapter extends BaseQuickAdapter<AuctionGoldBean.RecordsBean, BaseViewHolder> {


    public DetailedAuctionAdapter(Context mContext, @LayoutRes int layoutResId) {
        super(layoutResId, null);
        this.mContext = mContext;

    }

    @Override
    protected void convert(final BaseViewHolder helper, final AuctionGoldBean.RecordsBean item) {
        if (item == null) {
            return;
        }

        // An expire value of "0" shows the remark as is, and "1" appends "(已过期)". An empty or any
        // other expire value leaves tv_name unset.
        if (!StringUtils.isEmptyOrNull(item.getRemark())) {
            if (!StringUtils.isEmptyOrNull(item.getExpire())) {
                if ("0".equals(item.getExpire())) {
                    helper.setText(R.id.tv_name, item.getRemark());
                } else if ("1".equals(item.getExpire())) {
                    helper.setText(R.id.tv_name, item.getRemark() + "(已过期)");
                }
            }
        } else {
            helper.setText(R.id.tv_name, "");
        }

        if (!StringUtils.isEmptyOrNull(item.getOperationValue())) {
            helper.setText(R.id.tv_pirce, item.getOperationValue());
            // operationValue must be an integer string. For example, "200" takes the first branch
            // with the begin–end range, and "-50" takes the second with createdTime.
            int pirce = Integer.valueOf(item.getOperationValue());
            if (pirce >= 0) {
                helper.setTextColor(R.id.tv_pirce, Color.parseColor("#72C11B"));
                if (!StringUtils.isEmptyOrNull(item.getBeginTime()) && !StringUtils.isEmptyOrNull(item.getEndTime())) {
                    helper.setText(R.id.tv_time, item.getBeginTime() + " -- " + item.getEndTime());
                } else {
                    helper.setText(R.id.tv_time, "");
                }
            } else {
                helper.setTextColor(R.id.tv_pirce, Color.parseColor("#FAAA35"));
                if (!StringUtils.isEmptyOrNull(item.getCreatedTime())) {
                    helper.setText(R.id.tv_time, item.getCreatedTime());
                } else {
                    helper.setText(R.id.tv_time, "");
                }
            }
        } else {
            // With no amount, the text shows "0" in the non-negative colour and tv_time is not
            // set.
            helper.setTextColor(R.id.tv_pirce, Color.parseColor("#72C11B"));
            helper.setText(R.id.tv_pirce, "0");
        }


    }


}
