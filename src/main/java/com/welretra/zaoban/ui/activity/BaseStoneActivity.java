/*
 * Runs the mining-base screen: a grid of up to 16 claimable gold slots, a 30‑minute idle countdown
 * whose reward is claimed once per day, an auction-start countdown, a notice marquee, a rank list,
 * yesterday's figures, and a share poster with a QR code. initViews maps the 16 slot views to
 * indexes 0–15 and starts the first loads; onResume reloads user info, claimed IDs and balance,
 * clears the per-slot tap flags, and asks the handler to refresh the slots three seconds later.
 * Each network call returns on the main thread and writes straight into the views. The handler
 * serialises the follow-up work: what 0 adds claimed gold to the shown total, what 1 refreshes the
 * slots, and what 2 ticks the auction countdown once a second. Claimed gold IDs are kept in
 * preferences under "hasReceiveGold" and hidden from later server lists. Per-user idle state is
 * stored through RecordStore, so a countdown resumes where it stopped.
 */
package com.welretra.zaoban.ui.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.mobstat.StatService;
import com.cunoraz.gifview.library.GifView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.squareup.picasso.Picasso;
import com.tpnet.log.LogUtil;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.adapter.RankListAdapter;
import com.welretra.zaoban.bean.ActionShareGoldBean;
import com.welretra.zaoban.bean.AuctionBanlanceBean;
import com.welretra.zaoban.bean.AuctionStatusBean;
import com.welretra.zaoban.bean.HookUserBean;
import com.welretra.zaoban.bean.MultipleItem;
import com.welretra.zaoban.bean.NoticeBean;
import com.welretra.zaoban.bean.NuggetsRankBean;
import com.welretra.zaoban.bean.OnLineRewardBean;
import com.welretra.zaoban.bean.PendingCollecBean;
import com.welretra.zaoban.bean.ReceiveBean;
import com.welretra.zaoban.bean.UserInfoBean;
import com.welretra.zaoban.bean.YestReportBean;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.common.ZbApplication;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.DensityUtils;
import com.welretra.zaoban.uitl.NetworkUtils;
import com.welretra.zaoban.uitl.RecordStore;
import com.welretra.zaoban.uitl.ShareHelper;
import com.welretra.zaoban.uitl.SoundPlayer;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.uitl.verify.Md5Encoder;
import com.welretra.zaoban.widget.MarqueTextView;
import com.welretra.zaoban.widget.RoundImageView;
import com.welretra.zaoban.widget.CustomPopup;
import com.zyyoona7.popup.BasePopup;
import com.zyyoona7.popup.EasyPopup;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity for the mining base; the fields are bound views, the slot-index maps and the claim and
 * idle-countdown state shared by the loaders below.
 */
public class BaseStoneActivity extends TransStatusBarActivity {
    /**
     * Holds the absolute path of the last share poster PNG written by saveViewAsImage; the share
     * buttons in showAuctionShare send whatever path is stored here when tapped.
     */
    private static String sharePicPath = "";//分享截图的path
    /**
     * Idle-reward records for every user seen on this device, one entry per user ID, loaded from
     * and saved back to RecordStore as a whole list.
     */
    private List<HookUserBean> hookList = new ArrayList<>();
    /**
     * Entry of hookList that belongs to the logged-in user; loadUserInfo sets it, and the
     * countdown and receiveHookReward change it in place before saving hookList.
     */
    private HookUserBean currentHookUser;
    /**
     * Slot index 0–15 to slot container, filled in initRewardViews in the order One, One_1, One_2,
     * Two, … Seven_1; showPendingRewards fills slots in this order.
     */
    private Map<Integer, View> rewardLayouts;
    /**
     * Two-float buffer that PathMeasure.getPosTan fills with the current x and y on every frame of
     * the fly animation, reused rather than allocated per frame.
     */
    private float[] touchPosition = new float[2];
    private RankListAdapter rankAdapter;
    private ValueAnimator flyAnimator;
    /**
     * Gold record IDs already claimed; receiveStone adds to it and saves it to preferences, and
     * loadPendingCollect drops any server record whose ID is in it.
     */
    private List<String> receivedGoldIds = new ArrayList<>();  // 已领取的金块ID列表
    /**
     * Slot index 0–15 to the label that shows that slot's gold amount, in the same order as
     * rewardLayouts.
     */
    private Map<Integer, TextView> rewardTextViews;
    private CustomPopup hookPopup; // 挂机奖励弹窗
    /**
     * Countdown for the idle reward; it is replaced on every successful loadUserInfo and cancelled
     * in onStop so it stops ticking and saving when the screen is hidden.
     */
    private CountDownTimer hookTimer;

    private Timer timer = new Timer();
    /**
     * Refreshes pending slots, rank, user info and notices in one pass; each loader posts its
     * results back on the main thread, and resetRewardViews wraps its view changes in
     * runOnUiThread, so this task can run off the UI thread.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            loadPendingCollect();
            loadNuggetRank();
            loadUserInfo();
            loadNotices();
        }
    };


    /**
     * Auction start time from loadAuctionStatus, in "yyyy-MM-dd HH:mm:ss" form; the what 2 handler
     * tick reads it every second.
     */
    private String auctionBeginTime;
    RelativeLayout rlRecevieOne;
    TextView tvReceiveOne;
    ImageView imgReceiveOne;
    RelativeLayout rlRecevieTwo;
    TextView tvReceiveTwo;
    ImageView imgReceiveTwo;
    RelativeLayout rlRecevieThree;
    TextView tvReceiveThree;
    ImageView imgReceiveThree;
    RelativeLayout rlRecevieFour;
    TextView tvReceiveFour;
    ImageView imgReceiveFour;
    RelativeLayout rlRecevieFive;
    TextView tvReceiveFive;
    ImageView imgReceiveFive;
    RelativeLayout rlRecevieSix;
    TextView tvReceiveSix;
    ImageView imgReceiveSix;
    RelativeLayout rlRecevieSeven;
    TextView tvReceiveSeven;
    ImageView imgReceiveSeven;
    RelativeLayout rlRecevieOne_1;
    ImageView imgReceiveOne_1;
    TextView tvReceiveOne_1;
    RelativeLayout rlRecevieOne_2;
    ImageView imgReceiveOne_2;
    TextView tvReceiveOne_2;
    RelativeLayout rlRecevieTwo_1;
    ImageView imgReceiveTwo_1;
    TextView tvReceiveTwo_1;
    RelativeLayout rlRecevieTwo_2;
    ImageView imgReceiveTwo_2;
    TextView tvReceiveTwo_2;
    RelativeLayout rlRecevieThree_1;
    ImageView imgReceiveThree_1;
    TextView tvReceiveThree_1;
    RelativeLayout rlRecevieFour_1;
    ImageView imgReceiveFour_1;
    TextView tvReceiveFour_1;
    RelativeLayout rlRecevieFive_1;
    ImageView imgReceiveFive_1;
    TextView tvReceiveFive_1;
    RelativeLayout rlRecevieSix_1;
    ImageView imgReceiveSix_1;
    TextView tvReceiveSix_1;
    RelativeLayout rlRecevieSeven_1;
    ImageView imgReceiveSeven_1;
    TextView tvReceiveSeven_1;
    ImageView imgHook;
    TextView tvTime;
    View endView;
    RelativeLayout rlHook;
    RelativeLayout rl;
    ImageView imgInvite;
    TextView tvAuctionStatus;
    RelativeLayout rlMsg;
    MarqueTextView marqueTextView;
    RecyclerView recycleView;
    TextView tvTotalOutputvalue;
    TextView tvDayOutputvalue;
    TextView tvAverageCreativity;
    TextView tvUserrank;
    TextView tvAuctionStone;
    TextView tvAuction7Gold;
    ImageView imgReddot;
    LinearLayout llGetStone;
    LinearLayout dimondsCenter;
    ImageView imgGone;
    ImageView imgGTwo;
    ImageView imgGThree;
    TextView tvMyStone;
    TextView tvMyPower;
    GifView gifView;
    ScrollView scrollView;
    LinearLayout llGuideOne;
    LinearLayout llGuideTwo;
    LinearLayout llGuideThree;


    /**
     * Click dispatcher for the whole screen. With no network it only shows a toast and returns, so
     * no navigation, claim or dialog happens offline. Otherwise it switches on the view ID.
     */
    public void onViewClicked(View view) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showStyledToast("网络未连接好,请稍后重试!");
            return;
        }

        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_hook:
                // The idle label doubles as the state: "领取" appears only when the countdown has
                // ended, "已领取" after a claim, and any other text is a running mm:ss countdown, so
                // each case opens a different dialog.
                if ("领取".equals(tvTime.getText().toString())) {
                    HashMap<String, String> map = new HashMap<>();
                    StatService.onEvent(activity, "base_0006", "挂机领取", 1, map);
                    // Sends the signed claim request; the label switches to "已领取" only when the
                    // server answers with 1000 or 800003.
                    receiveHookReward();
                } else if ("已领取".equals(tvTime.getText().toString())) {
                    tvTime.setTextColor(Color.parseColor("#9B9B9B"));
                    //挂机弹框
                    final View view1 = View.inflate(activity, R.layout.hook_dailog_layout, null);
                    final Dialog dialog1 = com.dou361.dialogui.DialogUIUtils.showCustomAlert(activity, view1, Gravity.CENTER, true, false).show();
                    ((TextView) (view1.findViewById(R.id.tv_title))).setText("您已领过当天创造力");
                    view1.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            com.dou361.dialogui.DialogUIUtils.dismiss(dialog1);
                        }
                    });
                } else {
                    // Countdown still running: shows an information dialog titled "挂机奖励" and
                    // claims nothing.
                    final View view1 = View.inflate(activity, R.layout.hook_dailog_layout, null);
                    final Dialog dialog1 = com.dou361.dialogui.DialogUIUtils.showCustomAlert(activity, view1, Gravity.CENTER, true, false).show();
                    ((TextView) (view1.findViewById(R.id.tv_title))).setText("挂机奖励");
                    view1.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            com.dou361.dialogui.DialogUIUtils.dismiss(dialog1);
                        }
                    });
                }
                break;
            case R.id.ll_auction:
                HashMap<String, String> map1 = new HashMap<>();
                StatService.onEvent(activity, "base_0005", "竞拍商城", 1, map1);
                startActivity(new Intent(activity,AuctionActivity.class));
                break;

            case R.id.ll_get_stone:
                HashMap<String, String> map = new HashMap<>();
                StatService.onEvent(activity, "base_0002", "获取晶石", 1, map);
                // Opening the crystal task page clears the red dot for today; saving today's date
                // makes initViews keep the dot hidden until the date changes.
                imgReddot.setVisibility(View.GONE);
                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
                SpUtils.putString(activity, "logintime_reddot", formatter1.format(new Date()));
                SpUtils.putBoolean(activity, "isFirstLogin_reddot", false);
                // The H5 URL carries the "anothertoken" preference value and from=2; the other web
                // entries below are built the same way with a different path.
                String againurl1 = UrlConfig.h5BaseUrl + "/advancedTask?token=" + SpUtils.getString(activity, "anothertoken") + "&from=" + 2;
                Intent intent2 = new Intent(activity, WebJsViewActivity.class);
                intent2.putExtra("url", againurl1);
                startActivity(intent2);
                break;
            case R.id.ll_invite_friend:
                HashMap<String, String> map2 = new HashMap<>();
                StatService.onEvent(activity, "base_0003", "邀请好友", 1, map2);
                String url1 = UrlConfig.h5BaseUrl + "/miningShare?token=" + SpUtils.getString(activity, "anothertoken") + "&from=" + 2;
                Intent intent = new Intent(activity, WebJsViewActivity.class);
                intent.putExtra("url", url1);
                startActivity(intent);
                break;
            case R.id.ll_stone_plan:
                HashMap<String, String> map3 = new HashMap<>();
                StatService.onEvent(activity, "base_0001", "如何增收", 1, map3);
                String url2 = UrlConfig.h5BaseUrl + "/sparPlan?token=" + SpUtils.getString(activity, "anothertoken") + "&from=" + 2;
                Intent intent4 = new Intent(activity, WebJsViewActivity.class);
                intent4.putExtra("url", url2);
                startActivity(intent4);
                break;
            case R.id.ll_hehuoren:
                String url = UrlConfig.h5BaseUrl + "/partner/home?token=" + SpUtils.getString(activity, "anothertoken") + "&from=" + 2;
                Intent intent21 = new Intent(activity, WebJsViewActivity.class);
                intent21.putExtra("url", url);
                startActivity(intent21);
                break;
            case R.id.ll_getstone:
                HashMap<String, String> map5 = new HashMap<>();
                StatService.onEvent(activity, "base_0004", "吸晶神器", 1, map5);
                // Fetches the share reward amount first; the poster dialog opens only if the
                // server returns a non-empty amount.
                showAuctionShare();
                break;
            case R.id.rl_recevie_one:
                // Each slot has its own preference flag that receiveStone sets to true after a
                // successful claim, so later taps on that slot do nothing until resetReceiveFlags
                // clears the flags. The tag holds the record that showPendingRewards put there; a
                // slot never filled has a null tag and the tap only plays the sound.
                if (!SpUtils.getBoolean(activity, "recevie_One")) {
                    SoundPlayer.playSound(3);
                    PendingCollecBean.RecordsBean recordsBean = (PendingCollecBean.RecordsBean) rlRecevieOne.getTag();
                    if (recordsBean != null && recordsBean.getId() != null) {
                        receiveStone(recordsBean.getId(), recordsBean.getGold(), imgReceiveOne, rlRecevieOne, "recevie_One");
                    }
                }
                break;
            case R.id.rl_recevie_two:
                if (!SpUtils.getBoolean(activity, "recevie_two")) {
                    SoundPlayer.playSound(3);
                    PendingCollecBean.RecordsBean recordsBean1 = (PendingCollecBean.RecordsBean) rlRecevieTwo.getTag();
                    if (recordsBean1 != null && recordsBean1.getId() != null) {
                        receiveStone(recordsBean1.getId(), recordsBean1.getGold(), imgReceiveTwo, rlRecevieTwo, "recevie_two");
                    }
                }
                break;
            case R.id.rl_recevie_three:
                if (!SpUtils.getBoolean(activity, "recevie_three")) {
                    SoundPlayer.playSound(3);
                    PendingCollecBean.RecordsBean recordsBean2 = (PendingCollecBean.RecordsBean) rlRecevieThree.getTag();
                    if (recordsBean2 != null && recordsBean2.getId() != null) {
                        receiveStone(recordsBean2.getId(), recordsBean2.getGold(), imgReceiveThree, rlRecevieThree, "recevie_three");
                    }
                }
                break;
            case R.id.rl_recevie_four:
                if (!SpUtils.getBoolean(activity, "recevie_four")) {
                    SoundPlayer.playSound(3);
                    PendingCollecBean.RecordsBean recordsBean3 = (PendingCollecBean.RecordsBean) rlRecevieFour.getTag();
                    if (recordsBean3 != null && recordsBean3.getId() != null) {
                        receiveStone(recordsBean3.getId(), recordsBean3.getGold(), imgReceiveFour, rlRecevieFour, "recevie_four");
                    }
                }
                break;
            case R.id.rl_recevie_five:
                if (!SpUtils.getBoolean(activity, "recevie_five")) {
                    SoundPlayer.playSound(3);
                    PendingCollecBean.RecordsBean recordsBean4 = (PendingCollecBean.RecordsBean) rlRecevieFive.getTag();
                    if (recordsBean4 != null && recordsBean4.getId() != null) {
                        receiveStone(recordsBean4.getId(), recordsBean4.getGold(), imgReceiveFive, rlRecevieFive, "recevie_five");
                    }
                }
                break;
            case R.id.rl_recevie_six:
                if (!SpUtils.getBoolean(activity, "recevie_six")) {
                    SoundPlayer.playSound(3);
                    PendingCollecBean.RecordsBean recordsBean5 = (PendingCollecBean.RecordsBean) rlRecevieSix.getTag();
                    if (recordsBean5 != null && recordsBean5.getId() != null) {
                        receiveStone(recordsBean5.getId(), recordsBean5.getGold(), imgReceiveSix, rlRecevieSix, "recevie_six");
                    }
                }
                break;
            case R.id.rl_recevie_seven:
                if (!SpUtils.getBoolean(activity, "recevie_seven")) {
                    SoundPlayer.playSound(3);
                    PendingCollecBean.RecordsBean recordsBean6 = (PendingCollecBean.RecordsBean) rlRecevieSeven.getTag();
                    if (recordsBean6 != null && recordsBean6.getId() != null) {
                        receiveStone(recordsBean6.getId(), recordsBean6.getGold(), imgReceiveSeven, rlRecevieSeven, "recevie_seven");
                    }
                }
                break;
            // The 16 slot cases all follow the same pattern; only the view fields and the
            // preference key change, and each key must match the one cleared in resetReceiveFlags.
            case R.id.rl_recevie_one_1:
                if (!SpUtils.getBoolean(activity, "recevie_One_1")) {
                    SoundPlayer.playSound(3);
                    PendingCollecBean.RecordsBean recordsBean = (PendingCollecBean.RecordsBean) rlRecevieOne_1.getTag();
                    if (recordsBean != null && recordsBean.getId() != null) {
                        receiveStone(recordsBean.getId(), recordsBean.getGold(), imgReceiveOne_1, rlRecevieOne_1, "recevie_One_1");
                    }
                }
                break;
            case R.id.rl_recevie_one_2:
                if (!SpUtils.getBoolean(activity, "recevie_One_2")) {
                    SoundPlayer.playSound(3);
                    PendingCollecBean.RecordsBean recordsBean = (PendingCollecBean.RecordsBean) rlRecevieOne_2.getTag();
                    if (recordsBean != null && recordsBean.getId() != null) {
                        receiveStone(recordsBean.getId(), recordsBean.getGold(), imgReceiveOne_2, rlRecevieOne_2, "recevie_One_2");
                    }
                }
                break;
            case R.id.rl_recevie_two_1:
                if (!SpUtils.getBoolean(activity, "recevie_two_1")) {
                    SoundPlayer.playSound(3);
                    PendingCollecBean.RecordsBean recordsBean = (PendingCollecBean.RecordsBean) rlRecevieTwo_1.getTag();
                    if (recordsBean != null && recordsBean.getId() != null) {
                        receiveStone(recordsBean.getId(), recordsBean.getGold(), imgReceiveTwo_1, rlRecevieTwo_1, "recevie_two_1");
                    }
                }
                break;
            case R.id.rl_recevie_two_2:
                if (!SpUtils.getBoolean(activity, "recevie_two_2")) {
                    SoundPlayer.playSound(3);
                    PendingCollecBean.RecordsBean recordsBean = (PendingCollecBean.RecordsBean) rlRecevieTwo_2.getTag();
                    if (recordsBean != null && recordsBean.getId() != null) {
                        receiveStone(recordsBean.getId(), recordsBean.getGold(), imgReceiveTwo_2, rlRecevieTwo_2, "recevie_two_2");
                    }
                }
                break;
            case R.id.rl_recevie_three_1:
                if (!SpUtils.getBoolean(activity, "recevie_three_1")) {
                    SoundPlayer.playSound(3);
                    PendingCollecBean.RecordsBean recordsBean = (PendingCollecBean.RecordsBean) rlRecevieThree_1.getTag();
                    if (recordsBean != null && recordsBean.getId() != null) {
                        receiveStone(recordsBean.getId(), recordsBean.getGold(), imgReceiveThree_1, rlRecevieThree_1, "recevie_three_1");
                    }
                }
                break;
            case R.id.rl_recevie_four_1:
                if (!SpUtils.getBoolean(activity, "recevie_four_1")) {
                    SoundPlayer.playSound(3);
                    PendingCollecBean.RecordsBean recordsBean = (PendingCollecBean.RecordsBean) rlRecevieFour_1.getTag();
                    if (recordsBean != null && recordsBean.getId() != null) {
                        receiveStone(recordsBean.getId(), recordsBean.getGold(), imgReceiveFour_1, rlRecevieFour_1, "recevie_four_1");
                    }
                }
                break;
            case R.id.rl_recevie_five_1:
                if (!SpUtils.getBoolean(activity, "recevie_five_1")) {
                    SoundPlayer.playSound(3);
                    PendingCollecBean.RecordsBean recordsBean = (PendingCollecBean.RecordsBean) rlRecevieFive_1.getTag();
                    if (recordsBean != null && recordsBean.getId() != null) {
                        receiveStone(recordsBean.getId(), recordsBean.getGold(), imgReceiveFive_1, rlRecevieFive_1, "recevie_five_1");
                    }
                }
                break;
            case R.id.rl_recevie_six_1:
                if (!SpUtils.getBoolean(activity, "recevie_six_1")) {
                    SoundPlayer.playSound(3);
                    PendingCollecBean.RecordsBean recordsBean = (PendingCollecBean.RecordsBean) rlRecevieSix_1.getTag();
                    if (recordsBean != null && recordsBean.getId() != null) {
                        receiveStone(recordsBean.getId(), recordsBean.getGold(), imgReceiveSix_1, rlRecevieSix_1, "recevie_six_1");
                    }
                }
                break;
            case R.id.rl_recevie_seven_1:
                if (!SpUtils.getBoolean(activity, "recevie_seven_1")) {
                    SoundPlayer.playSound(3);
                    PendingCollecBean.RecordsBean recordsBean = (PendingCollecBean.RecordsBean) rlRecevieSeven_1.getTag();
                    if (recordsBean != null && recordsBean.getId() != null) {
                        receiveStone(recordsBean.getId(), recordsBean.getGold(), imgReceiveSeven_1, rlRecevieSeven_1, "recevie_seven_1");
                    }
                }
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!SpUtils.getBoolean(activity, "isShowBaseGuide")) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The Runnable can fire after the activity has finished; showing popups
                    // anchored to a destroyed window would fail, so it checks first.
                    if (!isDestroyed()){
                        showBaseGuide();
                        SpUtils.putBoolean(activity, "isShowBaseGuide", true);
                    }
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清理定时器
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }

        // 清理集合
        if (rewardLayouts != null) {
            rewardLayouts.clear();
            rewardLayouts = null;
        }
        if (rewardTextViews != null) {
            rewardTextViews.clear();
            rewardTextViews = null;
        }

        // 清理动画
        if (flyAnimator != null) {
            flyAnimator.cancel();
            flyAnimator = null;
        }

        // 清理Handler消息
        if (handler != null) {
            // Clearing all messages also ends the what 2 countdown loop, which otherwise reposts
            // itself every second.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(activity, "基地页面");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(activity, "基地页面");
        loadUserInfo();
        loadReceivedIds();
        loadAuctionBalance();
        // 重置状态
        resetReceiveFlags();
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling only stops the ticks; onTick has already saved the remaining time, so the
        // next loadUserInfo restarts the countdown from there.
        if (hookTimer != null) {
            hookTimer.cancel();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_stone;
    }

    /**
     * Main-thread handler that runs the screen's timed and cross-call updates, keyed by msg.what.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Countdown tick: redraws the label and reposts itself, so one what 2 message
                // starts an endless one-second loop until removeMessages(2) or onDestroy clears
                // it.
                case 2:
                    // 更新竞拍倒计时显示
                    updateAuctionCountdown(auctionBeginTime, tvAuctionStatus);
                    // 每秒更新一次
                    sendEmptyMessageDelayed(2, 1000);
                    break;
                case 1:
                    // 刷新待领取金块
                    loadPendingCollect();
                    break;
                // Sent by receiveStone with the claimed amount in msg.obj. When the claim hid the
                // last visible slot, the flags are cleared and the next batch is fetched.
                case 0:
                    if (isAllRewardsHidden()) {
                        resetReceiveFlags();
                        loadPendingCollect();
                    }
                    // Both texts must parse as numbers or Double.valueOf throws. Example: shown
                    // "12.50000" plus claimed "0.3" becomes 12.8, displayed as "12.80000".
                    Double aDouble = Double.valueOf(tvMyStone.getText().toString());
                    Double aDouble1 = Double.valueOf((String) msg.obj);
                    Double res = aDouble + aDouble1;
                    tvMyStone.setText(String.format("%.5f", res));
                    break;
            }
        }
    };

    // 隐藏全部奖励视图
    private void resetRewardViews() {
        runOnUiThread(new Runnable() {
            public void run() {
                rlRecevieOne.setVisibility(View.GONE);
                rlRecevieOne_1.setVisibility(View.GONE);
                rlRecevieOne_2.setVisibility(View.GONE);
                rlRecevieTwo.setVisibility(View.GONE);
                rlRecevieTwo_1.setVisibility(View.GONE);
                rlRecevieTwo_2.setVisibility(View.GONE);
                rlRecevieThree.setVisibility(View.GONE);
                rlRecevieThree_1.setVisibility(View.GONE);
                rlRecevieFour.setVisibility(View.GONE);
                rlRecevieFour_1.setVisibility(View.GONE);
                rlRecevieFive.setVisibility(View.GONE);
                rlRecevieFive_1.setVisibility(View.GONE);
                rlRecevieSix.setVisibility(View.GONE);
                rlRecevieSix_1.setVisibility(View.GONE);
                rlRecevieSeven.setVisibility(View.GONE);
                rlRecevieSeven_1.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the idle-claim result popup centred over the scroll view with a 0.7 dim. The popup is
     * kept in hookPopup so the delayed dismiss in receiveHookReward can close it.
     */
    private void showHookPopup() {
        // 创建Popup界面
        final View popupView = LayoutInflater.from(activity).inflate(R.layout.pop_hook_show, null);

        // 创建Popup
        CustomPopup.Builder builder = new CustomPopup.Builder(activity);
        builder.setContentView(popupView);
        builder.setDimBackground(true);
        builder.setDimAmount(0.7f);
        builder.setDefaultBackground(false);
        hookPopup = builder.build();
        hookPopup.showAtLocation(scrollView, Gravity.CENTER, 0, 0);
    }

    /**
     * Builds four guide popups and chains them: closing guide one shows two, closing two shows
     * three, and closing three shows four. They are built in reverse order because each dismiss
     * listener must refer to a popup that already exists. Only guide one is shown directly.
     */
    private void showBaseGuide() {
        BasePopup guideFourBase = EasyPopup.create();
        // The builder calls return the base popup type, so each step is cast back to EasyPopup to
        // keep chaining and to call showAtAnchorView.
        EasyPopup guideFourPopup = (EasyPopup) ((EasyPopup) ((EasyPopup) ((EasyPopup) guideFourBase
                .setContentView(activity, R.layout.base_guide_four_layout))
                .setFocusAndOutsideEnable(true))
                .setBackgroundDimEnable(false))
                .apply();

        BasePopup guideThreeBase = EasyPopup.create();
        EasyPopup guideThreePopup = (EasyPopup) ((EasyPopup) ((EasyPopup) ((EasyPopup) guideThreeBase
                .setContentView(activity, R.layout.base_guide_three_layout)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        guideFourPopup.showAtAnchorView(imgInvite, 1, 0 ,58, -10);
                    }
                }))
                .setFocusAndOutsideEnable(true))
                .setBackgroundDimEnable(false))
                .apply();

        BasePopup guideTwoBase = EasyPopup.create();
        EasyPopup guideTwoPopup = (EasyPopup) ((EasyPopup) ((EasyPopup) ((EasyPopup) guideTwoBase
                .setContentView(activity, R.layout.base_guide_two_layout)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        guideThreePopup.showAtAnchorView(llGuideThree, 0, 2, 16, 0);
                    }
                }))
                .setFocusAndOutsideEnable(true))
                .setBackgroundDimEnable(false))
                .apply();

        BasePopup guideOneBase = EasyPopup.create();
        EasyPopup guideOnePopup = (EasyPopup) ((EasyPopup) ((EasyPopup) ((EasyPopup) guideOneBase
                .setContentView(activity, R.layout.base_guide_one_layout)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        guideTwoPopup.showAtAnchorView(llGuideTwo, 0, 2, 16, 0);
                    }
                }))
                .setFocusAndOutsideEnable(true))
                .setBackgroundDimEnable(false))
                .apply();
        guideOnePopup.showAtAnchorView(llGuideOne, 0, 2, 16, 0);
    }

    @Override
    public void initViews() {
        initRewardViews();
        loadAuctionStatus();
        //重置状态
        resetReceiveFlags();
        loadNotices();
        loadYesterdayReport();
        loadNuggetRank();
        String lastTime = SpUtils.getString(activity, "logintime_reddot");
        if (!StringUtils.isEmptyOrNull(lastTime)) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // Dates are compared as "yyyy-MM-dd" strings, so the dot comes back on the first visit
            // of each new calendar day in the device's time zone.
            if (!lastTime.equals(formatter.format(new Date()))) {
                SpUtils.putBoolean(activity, "isFirstLogin_reddot", true);
                imgReddot.setVisibility(View.VISIBLE);
            } else {
                SpUtils.putBoolean(activity, "isFirstLogin_reddot", false);
                imgReddot.setVisibility(View.GONE);
            }
        } else {
            SpUtils.putBoolean(activity, "isFirstLogin_reddot", true);
            imgReddot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        // Creates the shared sound player early so the first SoundPlayer.playSound(3) on a slot
        // tap does not pay its set-up cost.
        SoundPlayer.getInstance(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Turning off nested scrolling means the list does not take scroll gestures for itself, so
        // the rank list moves with the rest of the page.
        recycleView.setNestedScrollingEnabled(false);
        recycleView.setLayoutManager(layoutManager);
        rankAdapter = new RankListAdapter(activity);
        recycleView.setAdapter(rankAdapter);
        gifView.play();
    }

    /**
     * 加载竞拍状态
     */
    private void loadAuctionStatus() {
        if (handler != null) {
            // Drops any countdown loop already queued, so a repeat call cannot start a second what
            // 2 loop and tick twice a second.
            handler.removeMessages(2);
        }
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        ZbApiClient.getApi()
                .getAuctionStatus(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<AuctionStatusBean>(activity, true) {
                    @Override
                    public void onNext(AuctionStatusBean bean) {
                        if (bean != null && bean.getReturnCode() != null && ("1000").equals(bean.getReturnCode())) {
                            if (bean.getDataInfo() != null) {
                                String status = bean.getDataInfo().getStatus();
                                // Stored before the switch because the what 2 tick started below
                                // reads it on its first run.
                                auctionBeginTime = bean.getDataInfo().getBeginTime();
                                if (!StringUtils.isEmptyOrNull(status)) {
                                    switch (status) {
                                        case "0":
                                            tvAuctionStatus.setVisibility(View.GONE);
                                            break;
                                        case "1":
                                            tvAuctionStatus.setVisibility(View.VISIBLE);
                                            tvAuctionStatus.setText("进行中");
                                            break;
                                        case "2":
                                            tvAuctionStatus.setVisibility(View.VISIBLE);
                                            handler.sendEmptyMessage(2);
                                            break;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.log("TAG", "api-auctionStatus: " + e.getMessage());
                    }
                });
    }

    /**
     * 倒计时
     *
     * @param time
     * @param text
     */
    private void updateAuctionCountdown(String time, TextView text) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String dstr = sdf.format(new Date(System.currentTimeMillis()));
        Date endDate = null;
        Date nowDate = null;
        try {
            endDate = sdf.parse(time);
            nowDate = sdf.parse(dstr);
            long ms = endDate.getTime() - nowDate.getTime();
            // Java division truncates toward zero, so a start time already in the past gives d of
            // 0 or less. With d at or below zero, nothing is subtracted and the whole gap goes
            // into hours, minutes and seconds.
            long d = ms / (24 * 60 * 60 * 1000);
            if (d <= 0) {
                ms -= 0;
            } else {
                ms -= (d * 24 * 60 * 60 * 1000);
            }
            long h = ms / (60 * 60 * 1000);
            ms -= (h * 60 * 60 * 1000);
            long m = ms / (60 * 1000);
            ms -= (m * 60 * 1000);
            float temp = ms / 1000.0f;
            // Whole milliseconds are at most 999 after the minute step, but rounding can give s=60
            // when the remainder is 59,500 ms or more.
            long s = Math.round(temp);
            String days = d >= 10 ? (d + "") : ("0" + d);
            String hours = h >= 10 ? (h + "") : ("0" + h);
            String minutes = m >= 10 ? (m + "") : ("0" + m);
            String seconds = s >= 10 ? (s + "") : ("0" + s);
            // A gap of -5000 ms gives d=0, h=0, m=0 and s=-5, so every part is at or below zero
            // and the label shows "倒计时结束". A time string that will not parse leaves the label
            // unchanged.
            if (d <= 0 && h <= 0 && m <= 0 && s <= 0) {
                text.setText("倒计时结束");
            } else if (d <= 0) {
                text.setText("距" + hours + ":" + minutes + ":" + seconds + "开拍");
            } else {
                text.setText("距" + days + "天" + ":" + hours + ":" + minutes + ":" + seconds + "开拍");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载公告
     */
    private void loadNotices() {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        params.put("appType", "2");
        ZbApiClient.getApi()
                .getNotices(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<NoticeBean>(activity, false) {
                    @Override
                    public void onNext(NoticeBean bean) {
                        if (("1000").equals(bean.getReturnCode())) {
                            List<NoticeBean.DataInfoBean.ZbNoticesBean> zbNotices = bean.getDataInfo().getZbNotices();
                            if (zbNotices != null && zbNotices.size() > 0) {
                                //有数据
                                rlMsg.setVisibility(View.VISIBLE);
                                StringBuffer stringBuilder = new StringBuffer();
                                for (int i = 0; i < zbNotices.size(); i++) {
                                    // The long run of spaces after each notice puts a blank gap
                                    // between items as the marquee scrolls.
                                    stringBuilder.append(zbNotices.get(i).getContent()
                                            + "                                                                                    ");
                                }
                                marqueTextView.setText(stringBuilder.toString());
                            } else {
                                //无数据
                                rlMsg.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            rlMsg.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 金块排行榜
     */
    private void loadNuggetRank() {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        ZbApiClient.getApi()
                .getMineralRanking(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<NuggetsRankBean>(activity, false) {
                    @Override
                    public void onNext(NuggetsRankBean bean) {
                        if (("1000").equals(bean.getReturnCode())) {
                            List<NuggetsRankBean.RecordsBean> records = bean.getRecords();
                            List<MultipleItem> list = new ArrayList<>();
                            for (int i = 0; i < records.size(); i++) {
                                NuggetsRankBean.RecordsBean recordsBean = records.get(i);
                                if (i % 2 == 0) {
                                    list.add(new MultipleItem(i, 1, 1, recordsBean));
                                } else if (i % 2 == 1) {
                                    list.add(new MultipleItem(i, 2, 2, recordsBean));
                                }
                            }
                            //设置数据
                            rankAdapter.setNewData(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 加载已领取的ID列表
     */
    private void loadReceivedIds() {
        List<String> list = SpUtils.getList(activity, "hasReceiveGold");
        if (list != null && list.size() > 0) {
            receivedGoldIds = list;
        }
    }

    /**
     * 初始化奖励视图
     */
    private void initRewardViews() {
        // 存储所有奖励布局
        rewardLayouts = new HashMap<>();
        rewardLayouts.put(0, rlRecevieOne);
        rewardLayouts.put(1, rlRecevieOne_1);
        rewardLayouts.put(2, rlRecevieOne_2);
        rewardLayouts.put(3, rlRecevieTwo);
        rewardLayouts.put(4, rlRecevieTwo_1);
        rewardLayouts.put(5, rlRecevieTwo_2);
        rewardLayouts.put(6, rlRecevieThree);
        rewardLayouts.put(7, rlRecevieThree_1);
        rewardLayouts.put(8, rlRecevieFour);
        rewardLayouts.put(9, rlRecevieFour_1);
        rewardLayouts.put(10, rlRecevieFive);
        rewardLayouts.put(11, rlRecevieFive_1);
        rewardLayouts.put(12, rlRecevieSix);
        rewardLayouts.put(13, rlRecevieSix_1);
        rewardLayouts.put(14, rlRecevieSeven);
        rewardLayouts.put(15, rlRecevieSeven_1);

        // 存储奖励数量文本
        rewardTextViews = new HashMap<>();
        rewardTextViews.put(0, tvReceiveOne);
        rewardTextViews.put(1, tvReceiveOne_1);
        rewardTextViews.put(2, tvReceiveOne_2);
        rewardTextViews.put(3, tvReceiveTwo);
        rewardTextViews.put(4, tvReceiveTwo_1);
        rewardTextViews.put(5, tvReceiveTwo_2);
        rewardTextViews.put(6, tvReceiveThree);
        rewardTextViews.put(7, tvReceiveThree_1);
        rewardTextViews.put(8, tvReceiveFour);
        rewardTextViews.put(9, tvReceiveFour_1);
        rewardTextViews.put(10, tvReceiveFive);
        rewardTextViews.put(11, tvReceiveFive_1);
        rewardTextViews.put(12, tvReceiveSix);
        rewardTextViews.put(13, tvReceiveSix_1);
        rewardTextViews.put(14, tvReceiveSeven);
        rewardTextViews.put(15, tvReceiveSeven_1);
    }

    /**
     * 加载昨日报表
     */
    private void loadYesterdayReport() {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        ZbApiClient.getApi()
                .getYesterdayReport(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<YestReportBean>(activity, false) {
                    @Override
                    public void onNext(YestReportBean bean) {
                        if (("1000").equals(bean.getReturnCode())) {
                            YestReportBean.DataInfoBean dataInfo = bean.getDataInfo();
                            tvTotalOutputvalue.setText(dataInfo.getTotalOutputValue());
                            tvDayOutputvalue.setText(dataInfo.getDayOutputValue());
                            tvAverageCreativity.setText(dataInfo.getAverageCreativity());
                            tvUserrank.setText(dataInfo.getUserRank());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * True only when all 16 slots are GONE, which is how the what 0 handler knows the current
     * batch has been fully claimed.
     */
    private boolean isAllRewardsHidden() {
        return rlRecevieOne.getVisibility() == View.GONE &&
                rlRecevieOne_1.getVisibility() == View.GONE &&
                rlRecevieOne_2.getVisibility() == View.GONE &&
                rlRecevieTwo.getVisibility() == View.GONE &&
                rlRecevieTwo_1.getVisibility() == View.GONE &&
                rlRecevieTwo_2.getVisibility() == View.GONE &&
                rlRecevieThree.getVisibility() == View.GONE &&
                rlRecevieThree_1.getVisibility() == View.GONE &&
                rlRecevieFour.getVisibility() == View.GONE &&
                rlRecevieFour_1.getVisibility() == View.GONE &&
                rlRecevieFive.getVisibility() == View.GONE &&
                rlRecevieFive_1.getVisibility() == View.GONE &&
                rlRecevieSix.getVisibility() == View.GONE &&
                rlRecevieSix_1.getVisibility() == View.GONE &&
                rlRecevieSeven.getVisibility() == View.GONE &&
                rlRecevieSeven_1.getVisibility() == View.GONE;
    }

    /**
     * 领奖
     */
    private void receiveHookReward() {
        VpRequestParams params = new Xsbparams();
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String currentDay = formatter.format(date);
        String token = SpUtils.getString(activity, "token");
        params.put("token", token);
        params.put("duration", "1800");
        params.put("currentDay", currentDay);
        // The digest is computed over this map, not over params, so it must carry exactly the
        // values put into params above.
        Map<String, String> parames = new HashMap<>();
        parames.put("token", token);
        parames.put("duration", "1800");
        parames.put("currentDay", currentDay);
        //签名
        String key = "YOUR_SIGN_KEY";
        // buildSignString sorts by key, giving "currentDay=<date>&duration=1800&token=<token>"
        // before the key is appended.
        String wxit_sign_key = buildSignString(parames, false, false) + "&key=" + key;
        String wxit_sign_value = Md5Encoder.md5Hex(wxit_sign_key);
        params.put("key", wxit_sign_value);
        ZbApiClient.getApi()
                .getOnlineRewards(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<OnLineRewardBean>(activity, true) {
                    @Override
                    public void onNext(OnLineRewardBean bean) {
                        if (bean != null && bean.getReturnCode() != null) {
                            // On 1000 the user is marked claimed with zero time left and the list
                            // is saved. Today's date is stored as "hook_receive_time" so
                            // loadUserInfo will not reset the state before tomorrow.
                            if (("1000").equals(bean.getReturnCode())) {
                                currentHookUser.setHasReceive(true);
                                currentHookUser.setTime(0);
                                RecordStore.saveRecords(ZbApplication.getInstance(), hookList);
                                LogUtil.log("TAG", "领取成功》》 onLineRewards :hookList=" + hookList.toString());
                                imgHook.setImageResource(R.mipmap.icon_hook);
                                tvTime.setTextColor(Color.parseColor("#9B9B9B"));
                                tvTime.setText("已领取");
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTime = formatter.format(new Date());
                                SpUtils.putString(activity, "hook_receive_time", nowTime);

                                showHookPopup();

                                // The result popup closes on its own after 2.5 seconds; the null
                                // check guards against showHookPopup having failed to build it.
                                imgHook.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(hookPopup!= null){
                                            hookPopup.dismiss();
                                        }
                                    }
                                }, 2500);
                            } else if (("800003").equals(bean.getReturnCode())) {
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                String nowTime = formatter.format(new Date());
                                SpUtils.putString(activity, "hook_receive_time", nowTime);
                                currentHookUser.setHasReceive(true);
                                currentHookUser.setTime(0);
                                RecordStore.saveRecords(ZbApplication.getInstance(), hookList);
                                LogUtil.log("TAG", "800003》》 onLineRewards :hookList=" + hookList.toString());
                                ToastUtils.showToast(bean.getMessage());
                                tvTime.setText("已领取");
                                tvTime.setTextColor(Color.parseColor("#9B9B9B"));
                                imgHook.setImageResource(R.mipmap.icon_hook);
                            } else {
                                ToastUtils.showStyledToast(bean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showStyledToast("领取失败");
                    }
                });
    }

    /**
     * Linear search by user ID; every stored entry must have a non-null user ID, because equals is
     * called on it.
     */
    private boolean containsUser(List<HookUserBean> list, String id) {
        for (HookUserBean hookUserBean : list) {
            if (hookUserBean.getUserId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 金块列表
     */
    private void loadPendingCollect() {
        // 重置所有奖励视图状态
        resetRewardViews();

        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        ZbApiClient.getApi()
                .getUserMineral(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<PendingCollecBean>(activity, false) {
                    @Override
                    public void onNext(PendingCollecBean bean) {
                        if (("1000").equals(bean.getReturnCode())) {
                            List<PendingCollecBean.RecordsBean> records = bean.getRecords();
                            List<PendingCollecBean.RecordsBean> recordsBeans = new ArrayList<>();
                            List<String> receivedId = new ArrayList<>();
                            for (PendingCollecBean.RecordsBean record : records) {
                                receivedId.add(record.getId());
                                if (!receivedGoldIds.contains(record.getId())) {
                                    recordsBeans.add(record);
                                }
                            }
                            //筛选领取过的金块记录ID列表
                            if (recordsBeans.size() > 0) {
                                // ceilDiv(n,16)==1 holds exactly for 1 to 16 records, which all
                                // fit; for 20 records ceilDiv gives 2, so only the first 16 are
                                // shown and the rest wait for a later refresh.
                                if (ceilDiv(recordsBeans.size(), 16) == 1) {
                                    showPendingRewards(recordsBeans.size(), recordsBeans);
                                } else {
                                    showPendingRewards(16, recordsBeans.subList(0, 16));
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.log("TAG", "api-pendingCollecSTone: " + e.getMessage());
                    }
                });
    }

    // 向上取整的页数，整除判断按每页16个
    private static int ceilDiv(int x, int y) {
        int result = x / y;
        if (x % 16 == 0) {
            return result;
        }
        result++;
        return result;
    }

    /**
     * 领取晶石
     */
    private void receiveStone(final String id, final String gold, final ImageView imageView, final RelativeLayout relativeLayout, final String motion) {
        VpRequestParams params = new Xsbparams();
        String token = SpUtils.getString(activity, "token");
        params.put("id", id);
        params.put("token", token);
        ZbApiClient.getApi()
                .receiveMineral(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ReceiveBean>(activity, false) {
                    @Override
                    public void onNext(ReceiveBean bean) {
                        if (("1000").equals(bean.getReturnCode())) {
                            // The ID is saved before the view changes so that a refresh started at
                            // any later point already filters this record out.
                            receivedGoldIds.add(id);
                            SpUtils.putList(activity, "hasReceiveGold", receivedGoldIds);
                            relativeLayout.setVisibility(View.GONE);
                            SpUtils.putBoolean(activity, motion, true);

                            //动画
                            flyStoneAnimation(imageView);

                            Message message = handler.obtainMessage();
                            message.obj = gold;
                            message.what = 0;
                            handler.sendMessage(message);

                        } else {
                            ToastUtils.showStyledToast(AppUtil.getResString(activity, R.string.garnet_failure));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.log("TAG", "api-receiveStone: " + e.getMessage());
                        ToastUtils.showStyledToast(AppUtil.getResString(activity, R.string.garnet_failure));
                    }
                });
    }

    /**
     * 领取动画
     *
     * @param view
     */
    private void flyStoneAnimation(final ImageView view) {
        // The flying image is added to rl at its origin, so its translation is the same as its
        // position relative to rl. All coordinates below are therefore measured from rl's top-left
        // corner.
        final ImageView imageView = new ImageView(activity);
        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.sartstone_min));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, 100);
        rl.addView(imageView, lp);
        int[] parentLocation = new int[2]; // 父布局的坐标
        rl.getLocationInWindow(parentLocation);
        int startLoc[] = new int[2];
        view.getLocationInWindow(startLoc);  // 起点
        int endLoc[] = new int[2];
        endView.getLocationInWindow(endLoc);// 终点
        // Starts at the centre of the tapped slot image and ends one fifth of the way across the
        // top edge of endView.
        float start_x = startLoc[0] - parentLocation[0] + view.getWidth() / 2; // 动画开始位置
        float start_y = startLoc[1] - parentLocation[1] + view.getHeight() / 2;
        float toX = endLoc[0] - parentLocation[0] + endView.getWidth() / 5; // 动画下落的位置
        float toY = endLoc[1] - parentLocation[1];
        Path path = new Path();
        path.moveTo(start_x, start_y);
        // Quadratic curve whose control point is halfway across at the start height. Example:
        // start (100,400) and end (300,100) give control (200,400), so the image first moves
        // sideways and then sweeps toward the target.
        path.quadTo((start_x + toX) / 2, start_y, toX, toY);
        final PathMeasure pathMeasure = new PathMeasure(path, false);
        //贝塞尔曲线中间过程的点的坐标
        //属性动画实现（从0到运动的总长度）
        flyAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        flyAnimator.setDuration(1000);
        flyAnimator.setInterpolator(new LinearInterpolator());//匀速曲线
        flyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//当插值计算进行时，获取中间的每个值，
            @Override                                                 //这里这个值是中间过程中的曲线长度（下面根据这个值来得出中间点的坐标值）
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                pathMeasure.getPosTan(value, touchPosition, null);//获取当前点坐标封装到touchPosition
                //把图片移动到当前点
                imageView.setTranslationX(touchPosition[0]);
                imageView.setTranslationY(touchPosition[1]);
            }

        });
        flyAnimator.start();
        //动画的监听
        flyAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                rl.removeView(imageView);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 显示待领取奖励
     *
     * @param count
     * @param list
     */
    private void showPendingRewards(int count, List<PendingCollecBean.RecordsBean> list) {
        for (int i = 0; i < count; i++) {
            // 显示奖励背景
            if (rewardLayouts != null) {
                rewardLayouts.get(i).setVisibility(View.VISIBLE);
                rewardLayouts.get(i).setTag(list.get(i));
            }
            // 显示奖励数量
            if (rewardTextViews != null) {
                rewardTextViews.get(i).setText(list.get(i).getGold());
            }
        }
    }

    /**
     * 显示分享
     */
    private void showAuctionShare() {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        ZbApiClient.getApi()
                .getAuctionShareGold(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ActionShareGoldBean>(activity, false) {
                    @Override
                    @SuppressLint("ResourceAsColor")
                    public void onNext(final ActionShareGoldBean bean) {
                        if (("1000").equals(bean.getReturnCode())) {
                            final String auctionShareGold = bean.getDataInfo().getAuctionShareGold();
                            if (!StringUtils.isEmptyOrNull(auctionShareGold)) {
                                final View view = View.inflate(activity, R.layout.auction_share_layout, null);
                                final LinearLayout ll_share_view = view.findViewById(R.id.ll_share_view);
                                final LinearLayout ll_wechat = view.findViewById(R.id.ll_wechat);
                                LinearLayout ll_share_main = view.findViewById(R.id.ll_share_main);
                                final LinearLayout ll_qq = view.findViewById(R.id.ll_qq);
                                final TextView tv_count = view.findViewById(R.id.tv_count);
                                final TextView tv_count_info = view.findViewById(R.id.tv_count_info);
                                tv_count.setText(auctionShareGold);
                                tv_count_info.setText("抢注立马获得" + auctionShareGold + "竞拍晶石");
                                final RoundImageView img_production = view.findViewById(R.id.img_production);
                                final ImageView img_code = view.findViewById(R.id.img_code);
                                String userId = SpUtils.getString(activity, "userid");
                                String url = UrlConfig.h5Url + "/auction/sharePage/" + userId;
                                final Bitmap logo = BitmapFactory.decodeResource(activity.getResources(),
                                        R.mipmap.zaoban_icon);
                                // The dialog shows before the poster is saved; renderViewToFile
                                // measures and lays out the poster itself, so the saved image does
                                // not depend on the dialog having been drawn yet.
                                final Dialog dialog = com.dou361.dialogui.DialogUIUtils.showCustomAlert(activity, view, Gravity.CENTER, true, true).show();
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                int screenWidth = displayMetrics.widthPixels;
                                int screenHeight = displayMetrics.heightPixels;
                                WindowManager.LayoutParams layoutParams;
                                layoutParams = dialog.getWindow().getAttributes();
                                // Dialog width is the screen width in pixels minus 250 pixels.
                                layoutParams.width = screenWidth - 250;
                                dialog.getWindow().setAttributes(layoutParams);
                                ll_wechat.setOnClickListener(new OnSingleClickListener() {
                                    @Override
                                    public void onSingleClick(View view) {
                                        ShareHelper shareHelper = new ShareHelper(activity);
                                        // Shares the saved poster image through the chosen
                                        // platform with content type "2", then closes the dialog.
                                        shareHelper.setShareContent(null, null, sharePicPath, null, "2");
                                        shareHelper.setShowToast(true);
                                        shareHelper.sharePlatform(Wechat.NAME);
                                        com.dou361.dialogui.DialogUIUtils.dismiss(dialog);
                                    }
                                });
                                ll_qq.setOnClickListener(new OnSingleClickListener() {
                                    @Override
                                    public void onSingleClick(View view) {
                                        ShareHelper shareHelper = new ShareHelper(activity);
                                        shareHelper.setShareContent(null, null, sharePicPath, null, "2");
                                        shareHelper.setShowToast(true);
                                        shareHelper.sharePlatform(QQ.NAME);
                                        com.dou361.dialogui.DialogUIUtils.dismiss(dialog);
                                    }
                                });
                                // An empty listener makes the card clickable, so taps on the card
                                // are consumed and do nothing.
                                ll_share_main.setOnClickListener(new OnSingleClickListener() {
                                    @Override
                                    public void onSingleClick(View view) {
                                    }
                                });
                                //  头像
                                String user_img = "";
                                if (!StringUtils.isEmptyOrNull(user_img)) {
                                    user_img = UrlConfig.httpUrl + user_img;
                                    com.squareup.picasso.RequestCreator requestCreator = Picasso.with(activity).load(user_img);
                                    requestCreator.error(R.mipmap.icon_auction_share_img);
                                    requestCreator.placeholder(R.mipmap.icon_auction_share_img);
                                    requestCreator.into(img_production);
                                } else {
                                    img_production.setImageResource(R.mipmap.icon_auction_share_img);
                                }
                                // Passing a non-null logo is what makes generateQrBitmap set the
                                // QR image and write the poster file; with a null logo neither
                                // happens.
                                generateQrBitmap(activity, url, DensityUtils.dp2px(activity, 65.5f), logo, img_code, ll_share_view);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * 获取竞拍晶石
     */
    private void loadAuctionBalance() {
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        ZbApiClient.getApi()
                .getBalance(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<AuctionBanlanceBean>(activity, false) {
                    @Override
                    public void onNext(AuctionBanlanceBean bean) {
                        if (bean != null && ("1000").equals(bean.getReturnCode())) {
                            AuctionBanlanceBean.DataInfoBean dataInfo = bean.getDataInfo();
                            if (dataInfo != null && !StringUtils.isEmptyOrNull(dataInfo.getGold())) {
                                tvAuctionStone.setText("竞拍晶石 " + dataInfo.getTokenCoin());
                                if (!StringUtils.isEmptyOrNull(dataInfo.getAuction7Gold())) {
                                    if (Float.parseFloat(dataInfo.getAuction7Gold()) > 0) {
                                        tvAuction7Gold.setText("(即将过期" + dataInfo.getAuction7Gold() + ")");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 查询用户信息
     */
    private void loadUserInfo() {
        if (!isLoggedIn()){
            return;
        }
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity, "token"));
        ZbApiClient.getApi()
                .getUserInfo(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<UserInfoBean>(activity, true) {
                    @Override
                    public void onNext(UserInfoBean bean) {
                        if (bean != null && bean.getReturnCode() != null && ("1000").equals(bean.getReturnCode())) {
                            tvMyPower.setText(bean.getDataInfo().getCreateValue());
                            tvMyStone.setText(bean.getDataInfo().getGold());

                            // Replaces hookList with the stored copy, so any state changed in
                            // memory but not yet saved is discarded here.
                            hookList = RecordStore.loadRecords(ZbApplication.getInstance(), HookUserBean.class);
                            if (hookList != null && hookList.size() > 0) {
                                LogUtil.log("TAG", "hookList =" + hookList.toString());
                                //初始化 判断前几天是否领过
                                String finalLastTime = SpUtils.getString(activity, "hook_receive_time");
                                if (!StringUtils.isEmptyOrNull(finalLastTime)) {
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                    String nowTime = formatter.format(new Date());
                                    // With no stored date the reset is skipped, so a user who has
                                    // never claimed keeps whatever time was saved.
                                    if (!finalLastTime.equals(nowTime)) {
                                        //补领
                                        for (HookUserBean hookUserBean : hookList) {
                                            hookUserBean.setHasReceive(false);
                                            hookUserBean.setTime(1800000);
                                        }
                                    }
                                }
                                if (containsUser(hookList, bean.getDataInfo().getId())) {
                                    // The loop does not stop at the first match, so if the list
                                    // ever held two entries for one ID, the last one would be
                                    // used.
                                    for (HookUserBean hookUserBeanTemp : hookList) {
                                        if (hookUserBeanTemp.getUserId().equals(bean.getDataInfo().getId())) {
                                            currentHookUser = hookUserBeanTemp;
                                        }
                                    }

                                } else {
                                    currentHookUser = new HookUserBean();
                                    currentHookUser.setHasReceive(false);
                                    currentHookUser.setTime(1800000);
                                    currentHookUser.setUserId(bean.getDataInfo().getId());
                                    hookList.add(currentHookUser);
                                }
                            } else {
                                //第一次进来
                                hookList = new ArrayList<>();
                                currentHookUser = new HookUserBean();
                                currentHookUser.setHasReceive(false);
                                currentHookUser.setTime(1800000);
                                currentHookUser.setUserId(bean.getDataInfo().getId());
                                hookList.add(currentHookUser);
                            }

                            LogUtil.log("TAG", "hookUserBean =" + currentHookUser.toString());
                            if (!currentHookUser.isHasReceive()) {
                                if (currentHookUser.getTime() > 0) {

                                    if (hookTimer != null) {
                                        hookTimer.cancel();
                                    }
                                    // Restarts from the saved remaining time, not from 30 minutes,
                                    // so leaving and returning continues the same countdown.
                                    hookTimer = new CountDownTimer(currentHookUser.getTime(), 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            // Example: 754,000 ms left gives minute 12 and second
                                            // 34, shown as "12:34"; single digits get a leading
                                            // zero.
                                            long minute = millisUntilFinished / 60000;
                                            long second = (millisUntilFinished - minute * 60000) / 1000;
                                            String minuteStr = String.valueOf(minute);
                                            String secondStr = String.valueOf(second);

                                            if (minute < 10) {
                                                minuteStr = "0" + minuteStr;
                                            }
                                            if (second < 10) {
                                                secondStr = "0" + secondStr;
                                            }
                                            tvTime.setGravity(17);
                                            tvTime.setText(minuteStr + ":" + secondStr);
                                            // The remaining time is saved on every tick so a later
                                            // loadUserInfo resumes from here, even after onStop
                                            // cancels the timer.
                                            currentHookUser.setTime(millisUntilFinished);
                                            RecordStore.saveRecords(ZbApplication.getInstance(), hookList);
                                        }

                                        @Override
                                        public void onFinish() {
                                            currentHookUser.setTime(0);
                                            RecordStore.saveRecords(ZbApplication.getInstance(), hookList);
                                            imgHook.setImageResource(R.mipmap.icon_hook_receive);
                                            tvTime.setTextColor(Color.parseColor("#04C1FE"));
                                            tvTime.setGravity(17);
                                            tvTime.setText("领取");
                                            cancel();

                                        }
                                    };
                                    hookTimer.start();
                                } else {
                                    // Saved time already at zero but not yet claimed, for example
                                    // after the countdown finished on an earlier visit: the claim
                                    // button is enabled straight away.
                                    imgHook.setImageResource(R.mipmap.icon_hook_receive);
                                    tvTime.setTextColor(Color.parseColor("#04C1FE"));
                                    tvTime.setGravity(17);
                                    tvTime.setText("领取");
                                }
                            } else {
                                LogUtil.log("TAG", "queryUserInfo: 已领取");

                                tvTime.setTextColor(Color.parseColor("#9B9B9B"));
                                tvTime.setText("已领取");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Clears the 16 per-slot claim flags so every slot can be tapped again. The keys must match
     * those checked in onViewClicked and set in receiveStone.
     */
    private void resetReceiveFlags() {
        SpUtils.putBoolean(activity, "recevie_One", false);
        SpUtils.putBoolean(activity, "recevie_One_1", false);
        SpUtils.putBoolean(activity, "recevie_One_2", false);
        SpUtils.putBoolean(activity, "recevie_two", false);
        SpUtils.putBoolean(activity, "recevie_two_1", false);
        SpUtils.putBoolean(activity, "recevie_two_2", false);
        SpUtils.putBoolean(activity, "recevie_three", false);
        SpUtils.putBoolean(activity, "recevie_three_1", false);
        SpUtils.putBoolean(activity, "recevie_four", false);
        SpUtils.putBoolean(activity, "recevie_four_1", false);
        SpUtils.putBoolean(activity, "recevie_five", false);
        SpUtils.putBoolean(activity, "recevie_five_1", false);
        SpUtils.putBoolean(activity, "recevie_six", false);
        SpUtils.putBoolean(activity, "recevie_six_1", false);
        SpUtils.putBoolean(activity, "recevie_seven", false);
        SpUtils.putBoolean(activity, "recevie_seven_1", false);
    }

    /**
     * Builds the "k1=v1&k2=v2" string that is hashed for request signing. Entries are sorted by
     * key with String.compareTo, which is case-sensitive code-unit order. Entries with empty or
     * null keys are skipped. Values can be URL-encoded as UTF-8 and keys lowercased, and the
     * trailing "&" is removed. Any exception, such as a failed encoding, returns null. Example:
     * {token=t, duration=1800, currentDay=d} gives "currentDay=d&duration=1800&token=t".
     */
    public static String buildSignString(Map<String, String> map, boolean isEncode, boolean isLower) {
        try {
            // 升序
            List<Map.Entry<String, String>> infoIds = new ArrayList<>(map.entrySet());
            // 排序
            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return o1.getKey().toString().compareTo(o2.getKey());
                }
            });
            // 签名处理
            StringBuilder sf = new StringBuilder();
            for (Map.Entry<String, String> item : infoIds) {
                if (!StringUtils.isEmptyOrNull(item.getKey())) {
                    String key = item.getKey();
                    String val = item.getValue();
                    if (isEncode) {
                        val = URLEncoder.encode(val, "utf-8");
                    }
                    if (isLower) {
                        sf.append(key.toLowerCase() + "=" + val);
                    } else {
                        sf.append(key + "=" + val);
                    }

                    sf.append("&");
                }
            }
            String result = sf.toString();
            if (!result.isEmpty()) {
                result = result.substring(0, result.length() - 1);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 生成二维码图片
     *
     * @param url 二维码的链接/文本信息
     * @param QR_CODE_WH 二维码的宽高
     * @param logo 图片中间logo
     */
    public static Bitmap generateQrBitmap(Context mContext, String url, int QR_CODE_WH,
                                          Bitmap logo, ImageView img_code, LinearLayout linearLayout) {
        try {
            Map<EncodeHintType, Object> hst = new HashMap<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest QR error correction, which lets the code still scan with the
            // centre modules covered by the logo.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); //矫错
            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,
            //这样会导致图片不清晰,不能被识别
            com.google.zxing.common.BitMatrix martix = new com.google.zxing.qrcode.QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, QR_CODE_WH, QR_CODE_WH, hst);
            //二维矩阵转为一维像素数组
            int[] pixels = new int[QR_CODE_WH * QR_CODE_WH];
            for (int y = 0; y < QR_CODE_WH; y++) {
                for (int x = 0; x < QR_CODE_WH; x++) {
                    if (martix.get(x, y)) {
                        pixels[y * QR_CODE_WH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_CODE_WH + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_CODE_WH, QR_CODE_WH, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_CODE_WH, 0, 0, QR_CODE_WH, QR_CODE_WH);

            /**logo水印*/
            if (logo != null) {
                bitmap = overlayLogo(bitmap, logo);
                img_code.setImageBitmap(bitmap);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int screenWidth = displayMetrics.widthPixels;
                int screenHeight = displayMetrics.heightPixels;
                // The poster is rendered at 270 dp wide; the 465 dp height is used only for the
                // first layout pass in renderViewToFile.
                renderViewToFile(mContext, linearLayout, DensityUtils.dp2px(mContext, 270f), DensityUtils.dp2px(mContext, 465f));

            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 二维码添加logo
     *
     * @param bitmap
     * @param logo
     * @return
     */
    private static Bitmap overlayLogo(Bitmap bitmap, Bitmap logo) {
        if (bitmap == null) {
            return null;
        }
        if (logo == null) {
            return bitmap;
        }
        //获取图片的宽高
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return bitmap;
        }
        //logo大小为二维码整体大小的1/5
        float scaleFactor = bitmapWidth * 1.0f / 5 / logoWidth;
        Bitmap newBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Scaling about the QR centre and then drawing the logo centred in unscaled
            // coordinates keeps it centred after scaling. The 100 px logo placed at 50..150 around
            // centre 100 shrinks to 80..120.
            canvas.scale(scaleFactor, scaleFactor, bitmapWidth / 2, bitmapHeight / 2);
            canvas.drawBitmap(logo, (bitmapWidth - logoWidth) / 2, (bitmapHeight - logoHeight) / 2, null);

            canvas.save();
            canvas.restore();
            bitmap = newBitmap;
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }

    /**
     * 存储view为Image
     *
     * @param view
     */
    private static void saveViewAsImage(Context mContext, View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap bitmap = viewToBitmap(view);
        try {
            File bitmapFile;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//先直接判断SD卡状态
                File file = new File(mContext.getExternalCacheDir(), "zbimg");
                if (!file.exists()) {//目录不存在则创建
                    file.mkdir();
                }
                Calendar calendar = Calendar.getInstance();
                long l = calendar.getTimeInMillis();
                bitmapFile = new File(file, l + ".png");//把图片直接存为指定文件夹下的子文件下 文件名为当前时间
                FileOutputStream fileOutputStream = new FileOutputStream(bitmapFile);
                // The path is stored as soon as the stream opens, before the image is written, so
                // a failed write can still leave it pointing at an incomplete file.
                sharePicPath = bitmapFile.getAbsolutePath();
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);//把图片流写入文件中
                fileOutputStream.flush();
                fileOutputStream.close();
            } else {
                throw new Exception("创建文件失败!");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        view.destroyDrawingCache();
    }

    /**
     * view转bitmap
     *
     * @param view
     * @return
     */
    private static Bitmap viewToBitmap(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.layout(0, 0, w, h);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Lays the view out off screen at the given width so it can be saved before it is ever shown.
     * It does a rough layout first, then an exact-width measure whose height may grow up to 10,000
     * px, then a final layout at the measured size. The saved image's height therefore comes from
     * the content, not from the height argument.
     */
    private static void renderViewToFile(Context context, View view,
                                         int width, int height) {
        //根据宽高信息，渲染View
        view.layout(0, 0, width, height);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(10000,
                View.MeasureSpec.AT_MOST);
        view.measure(measuredWidth, measuredHeight);

        //整个View的大小 参数是左上角 和右下角的坐标
        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());

        //转换View为Image并保存到文件
        saveViewAsImage(context, view);
    }

}
