/*
 * Binds an AuctionActivity to its inflated view tree. The constructor stores the pager, the stone
 * text and the tab layout into the activity's fields by resource id, then sends taps on five more
 * views to the activity's one onViewClicked method. Every lookup is required, so a layout missing
 * any of these ids makes the constructor throw instead of leaving a field null.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.welretra.zaoban.R;

public class AuctionActivity_ViewBinding implements Unbinder {
  @UiThread
  public AuctionActivity_ViewBinding(final AuctionActivity target, View source) {
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'viewPager'", ViewPager.class);
    target.tvStone = Utils.findRequiredViewAsType(source, R.id.tv_stone, "field 'tvStone'", TextView.class);
    target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.slidingtablayout, "field 'slidingTabLayout'", SlidingTabLayout.class);
    // One local is reused for the five click-only views below, and none of them is kept in a
    // field.
    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    // The debouncing listener drops further clicks until its reset runs on the main thread, so a
    // quick double tap reaches the activity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_iwant_auction, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_auction_func, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_getstone, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_gold, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Nothing is cleared here, so the fields and listeners stay set after unbinding.
   */
  @Override
  public void unbind() {
  }
}
