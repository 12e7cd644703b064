/*
 * Looks up the views of DetailedAuctActivity in the given source view and stores them in the
 * activity's fields. It also routes img_back clicks to onViewClicked through a debouncing
 * listener.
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

public class DetailedAuctActivity_ViewBinding implements Unbinder {
  @UiThread
  public DetailedAuctActivity_ViewBinding(final DetailedAuctActivity target, View source) {
    // Each required lookup fails with an exception if the id is missing from the layout or the
    // view has the wrong type.
    target.tvMygold = Utils.findRequiredViewAsType(source, R.id.tv_mygold, "field 'tvMygold'", TextView.class);
    target.rvBid = Utils.findRequiredViewAsType(source, R.id.rv_bid, "field 'rvBid'", RecyclerView.class);
    target.llNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'llNodata'", LinearLayout.class);
    Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * unbind does nothing, so the activity keeps its view references and the click listener stays
   * attached.
   */
  @Override
  public void unbind() {
  }
}
