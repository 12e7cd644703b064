/*
 * Shows the launch screen. On first run a consent dialog blocks everything; once consent is stored
 * it initialises the app, wires the skip and ad-tap handlers, and 1500 ms later loads a cached
 * image or video ad described by SpUtils values. A java.util.Timer decrements the shared countdown
 * field each second on its own thread and posts each update to the UI thread, and at -1 it stops
 * any video and opens HomeAct. Tapping the skip label leaves at once; tapping the ad opens
 * AdWebActivity and clears autoJump so a late tick cannot also open HomeAct.
 */
package com.welretra.zaoban.ui.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.dou361.dialogui.DialogUIUtils;
import com.squareup.picasso.Picasso;
import com.welretra.zaoban.R;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.common.ZbApplication;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.uitl.DensityUtils;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.widget.CustomVideoView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * These four views are assigned by SplashActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate, so they stay null if onCreate returns early.
     */
    ImageView splashImg;
    RelativeLayout rlSplashbg;
    TextView tvTime;
    CustomVideoView mVideoView;

    private Context context;
    private Handler handler = new Handler();
    /**
     * Seconds the image ad stays up; for a video ad loadAd overwrites it with the video length in
     * whole seconds.
     */
    private int countdown = 4;//倒计时
    /**
     * Cleared only when the user opens the ad's web page, which turns jumpToHome into a no-op so a
     * late countdown tick cannot start HomeAct as well.
     */
    private boolean autoJump = true;
    private String adId;
    private String adType;
    private String adPath;
    private String adName;
    private String linkUrl;// 点击链接
    private String jumpType;// 1 内嵌
    private String needShare;
    private String shareSubtitle;
    private String shareThumbnailUrl;
    private String needAppTitle;

    /**
     * Runs countdownTask off the main thread; it is cancelled and set to null on skip and in
     * onDestroy.
     */
    private Timer timer = new Timer();
    /**
     * Guards the video path, because scheduling the same TimerTask a second time throws
     * IllegalStateException, in case the prepared callback fires more than once.
     */
    private boolean countdownScheduled;
    /**
     * Each tick decrements first and then shows the value, so with the initial 4 the label reads
     * 3, 2, 1, 0 at 0, 1, 2 and 3 s, and the tick at 4 s reaches -1 and leaves the screen.
     */
    private TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            //每隔1s执行一次方法
            countdown--;
            // The decrement happens on the timer thread, but view changes and navigation have to
            // run on the UI thread, hence the hop.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (countdown < 0) {
                        if (countdownTask != null) {
                            countdownTask.cancel();
                        }
                        if (mVideoView != null) {
                            mVideoView.stopPlayback();
                        }
                        jumpToHome();
                    } else {
                        tvTime.setText(countdown + " 跳过");
                    }
                }
            });

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        // 避免应用从桌面重新进来重新启动
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        context = this;

        ButterKnife.bind(this);

        // From API 21 the top system-window inset is replaced with 0 and the status bar made
        // transparent, so the layout draws under the status bar while the left, right and bottom
        // insets stay as the system reports them.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            final View decorView = window.getDecorView();
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                @TargetApi(20)
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                    return defaultInsets.replaceSystemWindowInsets(
                            defaultInsets.getSystemWindowInsetLeft(),
                            0,
                            defaultInsets.getSystemWindowInsetRight(),
                            defaultInsets.getSystemWindowInsetBottom());
                }
            });
            // Requests a fresh inset pass so the listener above takes effect right away.
            ViewCompat.requestApplyInsets(decorView);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }

        // The flag is written only when the user taps agree in the dialog; until then the app is
        // not initialised and no ad is scheduled.
        if (!SpUtils.getBoolean(context, "isShowPrivacy")) {
            showPrivacyDialog();
        } else {
            ZbApplication.initApp();

            setupClickListeners();

            scheduleAdLoad();
        }

    }

    @Override
    public void onDestroy() {
        // Removing all handler callbacks drops a pending loadAd that has not run yet, and
        // cancelling the timer and task stops further ticks.
        super.onDestroy();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }

    }

    @Override
    protected void onStop() {
        // mVideoView is null when onCreate returned before binding, hence the null check below.
        super.onStop();
        //如果正在播放则停止
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
    }

    /**
     * 跳转到首页
     */
    private void jumpToHome() {

        // Only the ad tap clears autoJump; every other path (no ad, countdown end, skip, playback
        // error) calls this and leaves for HomeAct.
        if (autoJump) {
            startActivity(new Intent(SplashActivity.this, HomeAct.class));
            // 关闭启动activity
            finish();
        }

    }

    /**
     * Reads the cached ad description and picks one outcome: no usable ad shows the plain
     * background and jumps home at once, adType "1" shows the image with the 4-second countdown,
     * and adType "2" plays the video with a countdown equal to its length.
     */
    private void loadAd() {
        adId = SpUtils.getString(context, "ad_id");
        adType = SpUtils.getString(context, "adType");
        adPath = SpUtils.getString(context, "adPath");
        adName = SpUtils.getString(context, "adName");
        linkUrl = SpUtils.getString(context, "linkUrl");
        jumpType = SpUtils.getString(context, "jumpType");
        needShare = SpUtils.getString(context, "needShare");
        SpUtils.getString(context, "shareTitle");
        shareSubtitle = SpUtils.getString(context, "shareSubtitle");
        shareThumbnailUrl = SpUtils.getString(context, "shareThumbnailUrl");
        needAppTitle = SpUtils.getString(context, "needAppTitle");

        if (StringUtils.isEmptyOrNull(adType)) {
            tvTime.setVisibility(View.GONE);
            splashImg.setVisibility(View.GONE);
            rlSplashbg.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
            jumpToHome();
        } else if (StringUtils.isEmptyOrNull(adPath) || !new File(adPath).exists() || !SpUtils.getBoolean(context, "isAdDownloadSuccess")) {
            tvTime.setVisibility(View.GONE);
            splashImg.setVisibility(View.GONE);
            rlSplashbg.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
            jumpToHome();
        } else {
            File adFile = new File(adPath);
            // 1图片 2视频
            if ("1".equals(adType)) {
                rlSplashbg.setVisibility(View.GONE);
                splashImg.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.VISIBLE);
                mVideoView.setVisibility(View.GONE);

                Picasso.with(context)
                        .load(adFile)
                        .into(splashImg);

                //定时任务
                timer.schedule(countdownTask, 0, 1000);
            } else if ("2".equals(adType)) {
                rlSplashbg.setVisibility(View.GONE);
                splashImg.setVisibility(View.GONE);
                tvTime.setVisibility(View.VISIBLE);
                mVideoView.setVisibility(View.VISIBLE);

                //视频总时间计算
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(adFile.getPath());
                    player.prepare();
                    int dur = player.getDuration();
                    countdown = dur / 1000;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    player.release();
                }

                mVideoView.setVideoPath(adFile.getAbsolutePath());
                mVideoView.start();

                // For a video the countdown starts once the VideoView reports it is prepared, not
                // when start is called.
                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (!countdownScheduled) {
                            countdownScheduled = true;
                            timer.schedule(countdownTask,
                                    0,
                                    1000);
                        }
                    }
                });

                // Returning true marks the error as handled by this listener; the screen then goes
                // straight to HomeAct.
                mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mVideoView.stopPlayback();
                        rlSplashbg.setVisibility(View.GONE);
                        splashImg.setVisibility(View.GONE);
                        mVideoView.setVisibility(View.GONE);
                        jumpToHome();

                        return true;
                    }
                });

            } else {
                // Any other adType value is treated like no ad.
                tvTime.setVisibility(View.GONE);
                splashImg.setVisibility(View.GONE);
                rlSplashbg.setVisibility(View.VISIBLE);
                mVideoView.setVisibility(View.GONE);
                jumpToHome();
            }
        }

    }


    private void scheduleAdLoad() {
        // Delays the ad by 1500 ms so the plain splash shows first. This post uses the handler
        // field, so removeCallbacksAndMessages in onDestroy removes it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, 1500);
    }

    /**
     * Runs only after consent, either from onCreate or from the agree button.
     */
    private void setupClickListeners() {
        hideSystemUi();

        // Skipping cancels and nulls the timer and task, then stops the video and jumps home.
        tvTime.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (countdownTask != null) {
                    countdownTask.cancel();
                    countdownTask = null;
                }
                mVideoView.stopPlayback();
                jumpToHome();
            }
        });

        splashImg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!AppUtil.isClickAllowed(context)) {
                    return;
                }
                if (!StringUtils.isEmptyOrNull(linkUrl) && (linkUrl.contains("http://") || linkUrl.contains("https://"))) {
                    if ("1".equals(jumpType)) {
                        String token = SpUtils.getString(context, "anothertoken");
                        // The stored token is appended only for links on UrlConfig.httpUrl; for
                        // example "…/page?id=5" with token "abc" becomes
                        // "…/page?id=5&token=abc&from=2", and the linkUrl field itself is
                        // rewritten.
                        if (!StringUtils.isEmptyOrNull(token) && linkUrl.startsWith(UrlConfig.httpUrl)) {
                            linkUrl = linkUrl + "&token=" + token + "&from=2";
                        }

                        autoJump = false;

                        // 百度统计广告点击事件
                        HashMap<String, String> map = new HashMap<>();
                        map.put("key_name", "启动页");
                        map.put("key_name2", adId);
                        map.put("key_name3", adName);
                        StatService.onEvent(context, "ad_0001", "广告点击", 1, map);

                        Intent intent = new Intent(SplashActivity.this, AdWebActivity.class);
                        intent.putExtra("url", linkUrl);
                        intent.putExtra("needShare", needShare);
                        intent.putExtra("shareTitle", adName);
                        intent.putExtra("shareSubtitle", shareSubtitle);
                        intent.putExtra("needAppTitle", needAppTitle);
                        intent.putExtra("shareThumbnailUrl", shareThumbnailUrl);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

        // Same link handling as the image tap, but it returns false so the touch is not consumed,
        // and it is called for each MotionEvent of a gesture, with AppUtil.isClickAllowed checked
        // first.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!AppUtil.isClickAllowed(context)) {
                    return false;
                }
                if (!StringUtils.isEmptyOrNull(linkUrl) && (linkUrl.contains("http://") || linkUrl.contains("https://"))) {
                    if ("1".equals(jumpType)) {
                        String token = SpUtils.getString(context, "anothertoken");
                        if (!StringUtils.isEmptyOrNull(token) && linkUrl.startsWith(UrlConfig.httpUrl)) {
                            linkUrl = linkUrl + "&token=" + token + "&from=2";
                        }

                        autoJump = false;

                        // 百度统计广告点击事件
                        HashMap<String, String> map = new HashMap<>();
                        map.put("key_name", "启动页");
                        map.put("key_name2", adId);
                        map.put("key_name3", adName);
                        StatService.onEvent(context, "ad_0001", "广告点击", 1, map);

                        Intent intent = new Intent(SplashActivity.this, AdWebActivity.class);
                        intent.putExtra("url", linkUrl);
                        intent.putExtra("needShare", needShare);
                        intent.putExtra("shareTitle", adName);
                        intent.putExtra("needAppTitle", needAppTitle);
                        intent.putExtra("shareSubtitle", shareSubtitle);
                        intent.putExtra("shareThumbnailUrl", shareThumbnailUrl);
                        startActivity(intent);
                        finish();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Builds a non-cancelable consent dialog whose two links open the privacy policy and the user
     * agreement in web activities.
     */
    private void showPrivacyDialog() {
        View view = View.inflate(context, R.layout.privacy_dailog_layout, null);
        final Dialog dialog = DialogUIUtils.showCustomAlert(context, view, Gravity.CENTER, false, false).show();
        TextView tvPrivacyDetail = view.findViewById(R.id.privacy_detail);
        TextView tv_agreement_detail = view.findViewById(R.id.agreement_detail);
        TextView tv_privacy_agreement2 = view.findViewById(R.id.tv_privacy_agreement2);
        TextView tvDisagree = view.findViewById(R.id.tv_disagree);
        TextView tvAgree = view.findViewById(R.id.tv_agree);
        dialog.setCancelable(false);

        // Html.fromHtml renders the markup held in the string resource.
        tv_privacy_agreement2.setText(Html.fromHtml(getResources().getString(R.string.privacy_agreement_content2)));

        tvPrivacyDetail.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(context, AdWebActivity.class)
                        .putExtra("url", UrlConfig.privacyUrl));
            }
        });

        tv_agreement_detail.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivity(new Intent(context, WebJsViewActivity.class)
                        .putExtra("url", UrlConfig.h5Url + "/useragreement?from=2"));
            }
        });

        tvAgree.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Consent is stored first, so later launches skip the dialog, then the same three
                // start-up steps as in onCreate run.
                SpUtils.putBoolean(context, "isShowPrivacy", true);

                ZbApplication.initApp();

                setupClickListeners();

                scheduleAdLoad();

                DialogUIUtils.dismiss(dialog);
            }
        });

        tvDisagree.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Declining stores nothing, so the dialog appears again on the next launch, and
                // the activity closes.
                DialogUIUtils.dismiss(dialog);
                finish();
            }
        });

        Window window = dialog.getWindow();
        // The transparent window background lets the inflated layout's own shape show through.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;

        WindowManager.LayoutParams p = window.getAttributes();
        // The dialog width is the screen width in pixels minus the dp_190 dimension in pixels.
        p.width = width - getResources().getDimensionPixelSize(R.dimen.dp_190);
        window.setAttributes(p);
    }

    protected void hideSystemUi() {
        // From KitKat the navigation and status bars are hidden in sticky immersive mode, so a
        // swipe shows them briefly before they hide again.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
    }
}
