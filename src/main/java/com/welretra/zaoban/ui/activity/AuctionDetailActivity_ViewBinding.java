/*
 * Binds an AuctionDetailActivity to its view tree. The constructor fills the activity's view
 * fields by resource id and routes taps on four views (the invite text, the action button, back
 * and share) to its onViewClicked method. Two of those views are both stored and clickable, while
 * the others are either field-only or click-only. Each lookup is required, so a layout without one
 * of these ids, or with a view of another type, makes the constructor throw.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;
import com.welretra.zaoban.widget.ResizableImageView;

public class AuctionDetailActivity_ViewBinding implements Unbinder {
  @UiThread
  public AuctionDetailActivity_ViewBinding(final AuctionDetailActivity target, View source) {
    target.rvBid = Utils.findRequiredViewAsType(source, R.id.rv_bid, "field 'rvBid'", RecyclerView.class);
    target.tvNodata = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tvNodata'", TextView.class);
    // The image field is typed as the app's ResizableImageView, so the view under img_production
    // must be that widget or a subclass.
    target.imgProduct = Utils.findRequiredViewAsType(source, R.id.img_production, "field 'imgProduct'", ResizableImageView.class);
    target.llNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'llNodata'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    View view;
    // A view that is both a field and a click target is found once and then type-checked by
    // castView, and the message names both uses so a failure points at either.
    view = Utils.findRequiredView(source, R.id.tv_invitefriend, "field 'tvInvitefriend' and method 'onViewClicked'");
    target.tvInvitefriend = Utils.castView(view, R.id.tv_invitefriend, "field 'tvInvitefriend'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tvProductName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_btn, "field 'tv_btn' and method 'onViewClicked'");
    target.tv_btn = Utils.castView(view, R.id.tv_btn, "field 'tv_btn'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvEndtime = Utils.findRequiredViewAsType(source, R.id.tv_endtime, "field 'tvEndtime'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvTotalCount = Utils.findRequiredViewAsType(source, R.id.tv_total_count, "field 'tvTotalCount'", TextView.class);
    target.tvHistory = Utils.findRequiredViewAsType(source, R.id.tv_History, "field 'tvHistory'", TextView.class);
    target.tvPriceTitle = Utils.findRequiredViewAsType(source, R.id.tv_price_title, "field 'tvPriceTitle'", TextView.class);
    // Back and share are looked up only to attach listeners and are not stored.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_share, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Unbinding clears nothing, so the fields keep their views.
   */
  @Override
  public void unbind() {
  }
}
