/*
 * Binds ranking rows in which each MultipleItem's id is its zero-based rank: the first three get
 * medal backgrounds, and later ranks get a circle with a number. View types 1 and 2 use the same
 * binding and differ only in layout. Tapping a row opens that user's works list in
 * WebJsViewActivity, with the stored token in the URL.
 */
package com.welretra.zaoban.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.MultipleItem;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;

import java.math.BigDecimal;

/**
 * Description : 排行榜设计者
 */

public class RankListAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder> {

    private Context context;

    public RankListAdapter(Context context) {
        // Starts with no data; addItemType maps each item type to its layout, so only types 1 and
        // 2 have a layout here.
        super(null);
        this.context = context;
        addItemType(1, R.layout.diamonds_ranklist_item_layout2);
        addItemType(2, R.layout.diamonds_ranklist_item_layout);


    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItem item) {
        // Any other view type falls through the switch and binds nothing.
        switch (helper.getItemViewType()) {
            case 1:
                bindRankItem(helper, item);
                break;
            case 2:
                bindRankItem(helper, item);
                break;
        }

    }

    //设置内容
    private void bindRankItem(BaseViewHolder helper, final MultipleItem item) {
        // Ids 0, 1 and 2 get the first, second and third medal images; every other id, negatives
        // included, gets the plain circle.
        if (item.getId() == 0) {
            helper.setBackgroundRes(R.id.tv_ranknum, R.mipmap.rank_no_one);
        } else if (item.getId() == 1) {
            helper.setBackgroundRes(R.id.tv_ranknum, R.mipmap.rank_no_two);
        } else if (item.getId() == 2) {
            helper.setBackgroundRes(R.id.tv_ranknum, R.mipmap.rank_no_three);
        }else{
            helper.setBackgroundRes(R.id.tv_ranknum, R.drawable.shape_circle_style01);
        }
        // Medal rows show no number. From id 3 on, the label is the id plus one, so id 3 shows
        // "4".
        if (item.getId() >= 3) {
            helper.setText(R.id.tv_ranknum, String.valueOf(item.getId() + 1));
        } else {
            helper.setText(R.id.tv_ranknum, "");
        }
        String name = item.getRecordsBean().getNickname();
        if (!StringUtils.isEmptyOrNull(name)) {
            helper.setText(R.id.tv_name, name);
        } else {
            helper.setText(R.id.tv_name, "");
        }
        if (!StringUtils.isEmptyOrNull(item.getRecordsBean().getGold())) {
            double diamonds_num = Double.parseDouble(item.getRecordsBean().getGold());
            // The value is rounded half-up to two decimals and then printed as a double, so
            // "3.14159" shows "3.14" and "5" shows "5.0", matching the "0.0" fallback. A
            // non-numeric string makes parseDouble throw.
            helper.setText(R.id.tv_dimondsno, "" + new BigDecimal(diamonds_num).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        } else {
            helper.setText(R.id.tv_dimondsno, "0.0");
        }
        if (!StringUtils.isEmptyOrNull(item.getRecordsBean().getCreateValue())) {
            double dianzan_num = Double.parseDouble(item.getRecordsBean().getCreateValue());
            helper.setText(R.id.tv_powerno, "" + new BigDecimal(dianzan_num).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        } else {
            helper.setText(R.id.tv_powerno, "0.0");
        }

        helper.getView(R.id.rl_rank_bg).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View paramView) {
                // The user id and the "anothertoken" value go into the URL as they are.
                String userId = item.getRecordsBean().getId();
                String realUrl = UrlConfig.h5Url + "/works_list_user?worksUserId=" + userId + "&from=2&token=" + SpUtils.getString(context, "anothertoken");
                context.startActivity(new Intent(context, WebJsViewActivity.class)
                        .putExtra("url", realUrl));
            }
        });


    }
}
