/*
 * Full-screen overlay menu laid over an activity's content view, with entries that lead to login
 * when logged out and otherwise go to an OnekeyListener callback. It also shows an ad image whose
 * link opens one of several screens. show reloads the ad, attaches the view and springs its
 * children up from below the screen. dismiss slides them back down and detaches the view when the
 * slide ends; a downward swipe also calls dismiss. isShowing tracks this cycle so a second dismiss
 * is ignored.
 */
package com.welretra.zaoban.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.AdBean;
import com.welretra.zaoban.bean.LinkUrlBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.listener.OnekeyListener;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.activity.AuctionActivity;
import com.welretra.zaoban.ui.activity.LoginActivity;
import com.welretra.zaoban.ui.activity.MyAuctionActivity;
import com.welretra.zaoban.ui.activity.OnekeyPostersActivity;
import com.welretra.zaoban.ui.activity.ShortVideoDetailActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PopMenu {
    /**
     * Inflated once in the constructor and reused on every show, which is why show first detaches
     * it from any earlier parent.
     */
    private View popView;
    /**
     * Set true by show and cleared as soon as dismiss starts, before the exit animation ends.
     */
    private boolean isShowing=false;
    private com.facebook.rebound.SpringSystem springSystem = com.facebook.rebound.SpringSystem.create();
    /**
     * Where the last finger-down happened; the ACTION_UP branch measures the swipe from these.
     */
    private float touchDownX,touchDownY;
    private float deltaX,deltaY;
    private Activity activity;
    private OnekeyListener listener;
    private ImageView newAddImage;
    private RelativeLayout animLayout;
    /**
     * Used as the off-screen offset: children enter from this translation and leave toward it.
     */
    private int screenHeight;
    /**
     * Last ad response with return code "1000"; null until one arrives, and the ad click handler
     * does nothing while null.
     */
    private AdBean adBean;
    private int animDuration;
    private double springTension;
    /**
     * Spring settings in Origami units, converted by SpringConfig.fromOrigamiTensionAndFriction in
     * animateView.
     */
    private double springFriction;

    public PopMenu(Activity activity, OnekeyListener listener){
        this.activity = activity;
        // initViews runs before listener is stored; this works because the click handlers read the
        // field only when clicked.
        initViews(this.activity);
        // Length in milliseconds of the exit slide; the entry uses the spring instead.
        animDuration = 300;
                
        springTension = 40; 
        springFriction = 5;
        this.listener = listener;
        int screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.activity.getResources().getDisplayMetrics().heightPixels;
    }

    private void initViews(Context context) {
        popView = LayoutInflater.from(context).inflate(R.layout.pop_menu_layout,null);
        RelativeLayout rl_main = popView.findViewById(R.id.rl_main);
        ImageView imgPopClose = popView.findViewById(R.id.img_pop_close);
        newAddImage = popView.findViewById(R.id.img_new_add);
        LinearLayout llBanner = popView.findViewById(R.id.ll_banner);
        LinearLayout llPoster = popView.findViewById(R.id.ll_poster);
        LinearLayout llActive = popView.findViewById(R.id.ll_active);
        LinearLayout llLogo = popView.findViewById(R.id.ll_logo);
        LinearLayout llQuxian = popView.findViewById(R.id.ll_quxian);
        LinearLayout llKoutu = popView.findViewById(R.id.ll_koutu);

        // Giving rl_main a listener makes it clickable, so taps on its area are consumed; the
        // handler does nothing.
        rl_main.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }
        });

        newAddImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(!AppUtil.isLoggedIn(context)){
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                // Before an ad response has arrived there is nothing to open.
                if(adBean == null) return;
                // The first record's link is expected to be JSON holding an appUrl code: "1" opens
                // a video by params.videoId, "2" posters, "3" auctions, "4" the user's auctions;
                // other codes, or links that are not JSON with appUrl, do nothing.
                String linkUrl = adBean.getRecords().get(0).getLinkUrl();
                try {
                    if(!StringUtils.isEmptyOrNull(linkUrl) && AppUtil.isJson(linkUrl) && new JSONObject(linkUrl).has("appUrl")){
                        LinkUrlBean linkUrlBean = new Gson().fromJson(linkUrl, LinkUrlBean.class);
                        if(linkUrlBean == null) return;
                        String appUrl = linkUrlBean.getAppUrl();
                        if(StringUtils.isEmptyOrNull(appUrl)) return;
                        if("1".equals(appUrl)) {
                            if(linkUrlBean.getParams()==null || StringUtils.isEmptyOrNull(linkUrlBean.getParams().getVideoId()))
                                return;
                            ShortVideoDetailActivity.start(context, linkUrlBean.getParams().getVideoId());
                        }else if("2".equals(appUrl)) {
                            context.startActivity(new Intent(context, OnekeyPostersActivity.class));
                        }else if("3".equals(appUrl)) {
                            context.startActivity(new Intent(context, AuctionActivity.class));
                        }else if("4".equals(appUrl)) {
                            context.startActivity(new Intent(context, MyAuctionActivity.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Like each menu entry below, sends a logged-out user to LoginActivity and returns;
        // otherwise it calls the matching listener method.
        llBanner.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(!AppUtil.isLoggedIn(context)){
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                listener.onBannerClick();
            }
        });

        llPoster.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(!AppUtil.isLoggedIn(context)){
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                listener.onPostersClick();
            }
        });

        llLogo.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(!AppUtil.isLoggedIn(context)){
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                listener.onLogoClick();
            }
        });

        llActive.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(!AppUtil.isLoggedIn(context)){
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                listener.onActiveClick();
            }
        });

        llQuxian.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(!AppUtil.isLoggedIn(context)){
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                listener.onSplineClick();
            }
        });

        llKoutu.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(!AppUtil.isLoggedIn(context)){
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                listener.onCutClick();
            }
        });

        animLayout = popView.findViewById(R.id.ll_animlayout);

        imgPopClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });

        // A downward swipe closes the menu
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a mostly vertical downward drag of more than 5 px closes the menu; sideways
                // and upward drags fall into empty branches. E.g. down at (50,100) and up at
                // (70,180): |20| < |80| and 80 > 5, so dismiss runs.
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        touchDownX= event.getX();
                        touchDownY=event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        deltaX =event.getX()-touchDownX;
                        deltaY=event.getY()-touchDownY;
                        if(Math.abs(deltaX)>(Math.abs(deltaY))){
                            if(deltaX<-5){

                            }else if(deltaX == 5){

                            }else if(deltaX >5){

                            }
                        }else{
                            if(deltaY<-5){

                            }else if(deltaY>5){
                                if(isShowing){
                                    dismiss();
                                }
                            }
                        }
                        break;
                }
                // Returning true for every event, ACTION_DOWN included, is what makes the view
                // receive the later ACTION_UP. It also keeps touches from reaching the activity
                // views under the overlay.
                return true;
            }
        });
    }
    public void show(){
        // Each show starts a new ad request, so the image may change after the menu is already
        // visible.
        loadAd(activity);
        // addView throws if the view still has a parent, which can happen when show is called
        // again before the exit animation has removed it.
        if(popView.getParent()!=null)
            ((ViewGroup)popView.getParent()).removeView(popView);
       ((ViewGroup)((ViewGroup)activity.getWindow().getDecorView()).findViewById(android.R.id.content)).addView(popView);
       // Children are animated after the view is attached so their translation applies to views
       // that are on screen.
       animateChildrenIn(animLayout);
        isShowing=true;
    }

    public void dismiss(){
        if(isShowing && animLayout!=null){
            // The same listener goes to every child, so onAnimationEnd fires once per child; the
            // view is removed from the content frame only there, after the slide.
            animateChildrenOut(animLayout, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ((ViewGroup)((ViewGroup)activity.getWindow().getDecorView()).findViewById(android.R.id.content)).removeView(popView);
                }
            });
            // Cleared before the animation finishes, so a repeated dismiss or swipe during the
            // slide does nothing.
            isShowing=false;
        }
    }

    private void animateChildrenIn(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            // The listener must be cleared before cancel: cancelling a running exit animation
            // still delivers its end callback, which would remove popView right after show added
            // it.
            childAt.animate().setListener(null).cancel();
            // Each child starts screenHeight pixels down and springs to its normal position at
            // translation 0.
            animateView(childAt, screenHeight, 0, springTension, springFriction);
        }
    }

    private void animateChildrenOut(ViewGroup viewGroup, AnimatorListenerAdapter listener) {
        if (viewGroup == null) {
            return;
        }
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            // The exit uses a fixed-duration view animation rather than a spring, so its end can
            // trigger removal of the view.
            childAt.animate()
                    .translationY(screenHeight)
                    .setDuration(animDuration)
                    .setListener(listener)
                    .start();
        }
    }

    /**
     * Makes a new spring from the shared springSystem on each call. setCurrentValue places the
     * start without motion, and only setEndValue sets it moving, so the listener is attached first
     * and sees every update.
     */
    private void animateView(final View view, float initialValue, float endValue, double springTension, double springFriction){
        com.facebook.rebound.Spring spring = springSystem.createSpring();
        spring.setCurrentValue(initialValue);
        com.facebook.rebound.SpringConfig config = com.facebook.rebound.SpringConfig.fromOrigamiTensionAndFriction(springTension, springFriction);
        spring.setSpringConfig(config);
        spring.addListener(new com.facebook.rebound.SimpleSpringListener(){
            @Override
            public void onSpringUpdate(com.facebook.rebound.Spring spring) {
                float translation = (float) spring.getCurrentValue();
                view.setTranslationY(translation);
            }

            @Override
            public void onSpringAtRest(com.facebook.rebound.Spring spring) {
                // Destroying the spring at rest removes it from springSystem, which would
                // otherwise keep one spring per show.
                spring.destroy();
            }
        });
        spring.setEndValue(endValue);
    }

    public void loadAd(Context context) {
        // Asks for one ad at location 1, sending the stored login token; the result is delivered
        // on the main thread so it can touch views.
        VpRequestParams requestParams = new Xsbparams();
        requestParams.put("pageSize", 1);
        requestParams.put("pageNumber", 1);
        requestParams.put("location", 1);
        requestParams.put("token", SpUtils.getString(context,"token"));
        ZbApiClient.getApi().getAdPage(requestParams.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<AdBean>(context, true) {
                    @Override
                    public void onNext(AdBean data) {
                        // Only return code "1000" counts as success; any other code leaves adBean
                        // and the image as they were.
                        if ("1000".equals(data.getReturnCode())) {
                            if(data!=null){
                                adBean = data;
                                List<AdBean.RecordsBean> records = adBean.getRecords();
                                // The image appears only when the first record has isEnable "1";
                                // otherwise it is hidden.
                                if(records != null && !records.isEmpty() && "1".equals(records.get(0).getIsEnable())){
                                    newAddImage.setVisibility(View.VISIBLE);
                                    String picUrl = records.get(0).getUrl();
                                    if(!StringUtils.isEmptyOrNull(picUrl)){
                                        // A path without "http" is made absolute, e.g. "/ad/a.png"
                                        // becomes UrlConfig.httpUrl + "/ad/a.png"; a full URL is
                                        // used as is.
                                        if (!picUrl.contains("http")) {
                                            picUrl = UrlConfig.httpUrl + picUrl;
                                        }
                                        com.squareup.picasso.RequestCreator requestCreator = Picasso.with(activity)
                                                .load(picUrl);

                                        // The default picture shows while loading and stays if the
                                        // load fails.
                                        requestCreator.error(R.mipmap.pop_ad_default);
                                        requestCreator.placeholder(R.mipmap.pop_ad_default);
                                        requestCreator.into(newAddImage);
                                    }
                                }else{
                                    newAddImage.setVisibility(View.GONE);
                                }
                            }else{
                                newAddImage.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error handling is left to ProgressSubscriber; the ad image keeps its
                        // earlier state.
                        super.onError(e);
                    }
                });
    }

    public boolean isShowing() {
        return isShowing;
    }
}
