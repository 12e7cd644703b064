/*
 * Constructing it finds each view by id in source and assigns it to the fragment's fields, then
 * puts one click listener on each of the twenty ids in CLICKS, all forwarding to onViewClicked.
 * The img_heard and tv_coin views are both bound to a field and clickable.
 */
package com.welretra.zaoban.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;

import skin.support.circleimageview.widget.SkinCompatCircleImageView;

/**
 * Binds PersonalcenterFrg's @BindView fields and sends every @OnClick id to onViewClicked.
 */
public class PersonalcenterFrg_ViewBinding implements Unbinder {
  /**
   * Every id here must exist in source, or the constructor throws partway and later ids get no
   * listener.
   */
  private static final int[] CLICKS = {R.id.img_heard, R.id.ll_follow, R.id.ll_fans, R.id.ll_release, R.id.ll_huozan,
      R.id.ll_my_dianzan, R.id.ll_mygold, R.id.ll_mycoin, R.id.ll_setting, R.id.ll_notice, R.id.ll_worklist, R.id.tv_new_product,
      R.id.tv_share_product, R.id.img_ediheard, R.id.ll_stone, R.id.ll_onsaling_templ, R.id.ll_purchased_templ, R.id.ll_draftbox,
      R.id.tv_coin, R.id.ll_cochain};

  @UiThread
  public PersonalcenterFrg_ViewBinding(final PersonalcenterFrg target, View source) {
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mImg_Heard = Utils.findRequiredViewAsType(source, R.id.img_heard, "field 'mImg_Heard'", SkinCompatCircleImageView.class);
    target.mTv_Name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTv_Name'", TextView.class);
    target.mTv_Follow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'mTv_Follow'", TextView.class);
    target.mTv_Fans = Utils.findRequiredViewAsType(source, R.id.tv_fans, "field 'mTv_Fans'", TextView.class);
    target.tvCoin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'tvCoin'", TextView.class);
    target.tvHehuoren = Utils.findRequiredViewAsType(source, R.id.tv_hehuoren, "field 'tvHehuoren'", TextView.class);
    target.tvRelease = Utils.findRequiredViewAsType(source, R.id.tv_release, "field 'tvRelease'", TextView.class);
    target.tvDianzan = Utils.findRequiredViewAsType(source, R.id.tv_dianzan, "field 'tvDianzan'", TextView.class);
    target.tvWorksCount = Utils.findRequiredViewAsType(source, R.id.tv_works_count, "field 'tvWorksCount'", TextView.class);
    target.tvVideoCount = Utils.findRequiredViewAsType(source, R.id.tv_video_count, "field 'tvVideoCount'", TextView.class);
    target.tvDraftboxCount = Utils.findRequiredViewAsType(source, R.id.tv_draftbox_count, "field 'tvDraftboxCount'", TextView.class);
    target.tvRedcircle = Utils.findRequiredViewAsType(source, R.id.tv_redcircle, "field 'tvRedcircle'", TextView.class);
    target.tvRedcircleNotice = Utils.findRequiredViewAsType(source, R.id.tv_redcircle_notice, "field 'tvRedcircleNotice'", TextView.class);
    target.tvgetZan = Utils.findRequiredViewAsType(source, R.id.tv_getzan, "field 'tvgetZan'", TextView.class);
    for (int id : CLICKS) {
      // ButterKnife's DebouncingOnClickListener shares one enabled flag across all instances and
      // resets it on the next main-loop post, so two taps on different views in the same frame
      // trigger only the first.
      Utils.findRequiredView(source, id, "method 'onViewClicked'").setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // Passes the tapped view itself, so the fragment receives whichever bound view was
          // clicked.
          target.onViewClicked(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
