/*
 * Copies the four views SplashActivity uses from the inflated layout into its fields, looking each
 * up by id with ButterKnife's required lookup, which throws when an id is missing or the view has
 * another type. unbind does no work, so the fields keep their views after it runs.
 */
package com.welretra.zaoban.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welretra.zaoban.R;
import com.welretra.zaoban.widget.CustomVideoView;

 public class SplashActivity_ViewBinding implements Unbinder{

   @UiThread
   public SplashActivity_ViewBinding(final SplashActivity target, View source) {
         target.splashImg = Utils.findRequiredViewAsType(source, R.id.image_ad, "field 'splashImg'", ImageView.class);
         target.rlSplashbg = Utils.findRequiredViewAsType(source, R.id.rl_splashbg, "field 'rlSplashbg'", RelativeLayout.class);
         target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
         target.mVideoView = Utils.findRequiredViewAsType(source, R.id.ad_video, "field 'mVideoView'", CustomVideoView.class);
       }

        @Override
        public void unbind() {
        }
      }
