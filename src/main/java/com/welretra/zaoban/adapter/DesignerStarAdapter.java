/*
 * Shows a ranked list of star designers in a plain RecyclerView.Adapter, with an avatar, nickname,
 * income and rank badge on each row. The constructor writes the ids of the first three records
 * into SpUtils under the keys "0", "1" and "2". onBindViewHolder reads those keys back on every
 * bind to decide which badge, if any, a row gets. A row tap opens the designer's works list in
 * WebJsViewActivity, or LoginActivity when the user is signed out.
 */
package com.welretra.zaoban.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.StarDesignerBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.LoginActivity;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import skin.support.circleimageview.widget.SkinCompatCircleImageView;

import java.util.List;

public class DesignerStarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Held by reference, not copied. List order affects the badges only through the three ids
     * saved in the constructor.
     */
    private List<StarDesignerBean.RecordsBean> rankedStars;
    private Context context;

    public DesignerStarAdapter(Context context, List<StarDesignerBean.RecordsBean> datas) {
        this.inflater = LayoutInflater.from(context);
        this.rankedStars = datas;
        this.context = context;

        // The list must hold at least three records, because indexes 0 to 2 are read here. The
        // saved ids stay in SpUtils after this adapter is gone.
        SpUtils.putString(this.context, "0", rankedStars.get(0).getId());
        SpUtils.putString(this.context, "1", rankedStars.get(1).getId());
        SpUtils.putString(this.context, "2", rankedStars.get(2).getId());

    }

    @Override
    public int getItemCount() {
        return rankedStars.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StarViewHolder vh = (StarViewHolder) holder;

        // The ids come from storage rather than from the list, so the badges follow whichever
        // adapter saved them last.
        String starID1 = SpUtils.getString(context, "0");//人气第一的ID
        String starID2 = SpUtils.getString(context, "1");//人气第二的ID
        String starID3 = SpUtils.getString(context, "2");//人气第三的ID

        // The first match wins, in the order one, two, three. Any other row gets resource 0, which
        // clears the badge so a recycled holder shows none.
        if (starID1.equals(rankedStars.get(position).getId())) {
            vh.rankImage.setImageResource(R.mipmap.rank_no_one);
        } else if (starID2.equals(rankedStars.get(position).getId())) {
            vh.rankImage.setImageResource(R.mipmap.rank_no_two);
        } else if (starID3.equals(rankedStars.get(position).getId())) {
            vh.rankImage.setImageResource(R.mipmap.rank_no_three);
        } else {
            vh.rankImage.setImageResource(0);
        }

        String name = rankedStars.get(position).getNickname();
        // An empty nickname leaves nameText unchanged.
        if (!StringUtils.isEmptyOrNull(name)) {
            vh.nameText.setText(name);
        }

        if (!StringUtils.isEmptyOrNull(rankedStars.get(position).getTotalSales())) {
            // totalSales is in hundredths: "12345" becomes 123.45 and the text "收获金币123.45".
            float totalSales = Float.valueOf(rankedStars.get(position).getTotalSales()) / 100;
            vh.incomeText.setText("收获金币" + String.valueOf(totalSales));
        } else {
            vh.incomeText.setText("暂无收入");
        }

        if (!StringUtils.isEmptyOrNull(rankedStars.get(position).getHeadimgurl())) {
            String url = rankedStars.get(position).getHeadimgurl();
            if (!url.contains("http")) {
                url = UrlConfig.httpUrl + url;
            }
            RequestCreator requestCreator = Picasso.with(context).load(url);
            requestCreator.error(R.mipmap.zaoban_icon);
            requestCreator.placeholder(R.mipmap.zaoban_icon);
            requestCreator.into(vh.avatarView);
        } else {
            // Without a URL the default icon is set directly, so a recycled holder does not keep
            // another designer's avatar.
            vh.avatarView.setImageResource(R.mipmap.zaoban_icon);
        }

        // The handler captures the bind-time position and reads rankedStars at that index when the
        // row is tapped.
        vh.itemView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (!AppUtil.isLoggedIn(context)) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                } else {
                    // The works-list URL carries the stored token, the record's userId as
                    // worksUserId, and from=2.
                    context.startActivity(new Intent(context, WebJsViewActivity.class).putExtra("url", UrlConfig.h5Url + "/works_list_user?token=" + SpUtils.getString(context, "anothertoken") + "&worksUserId=" + rankedStars.get(position).getUserId() + "&from=2"));
                }

            }
        });

    }

    /**
     * Every row inflates star_item_layout2, whatever the viewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //绑定view
        View view = inflater.inflate(R.layout.star_item_layout2, parent, false);
        //绑定viewholder
        return new StarViewHolder(view);
    }


    /**
     * Looks up the four child views once per inflated row so binds can reuse them.
     */
    class StarViewHolder extends RecyclerView.ViewHolder {
        public SkinCompatCircleImageView avatarView;
        public ImageView rankImage;
        public TextView nameText;
        public TextView incomeText;

        public StarViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.img_star);
            rankImage = view.findViewById(R.id.rank_img);
            nameText = view.findViewById(R.id.tv_name);
            incomeText = view.findViewById(R.id.tv_income);
        }

    }

}
