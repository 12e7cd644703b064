/*
 * Runs the app's main screen: a three-page pager kept in step with a bottom tab bar, where the
 * middle tab never shows its own page and a middle add button opens a menu of one-key tools. At
 * startup initViews sends auto-login, banner-ad, splash-ad and version-check requests, sets up
 * push notifications, and posts storage and camera permission prompts for 200 ms later. The
 * version check keeps the raw response and starts and binds the download service; the binding
 * callback then compares versions and may show the update dialog, whose button downloads through
 * the service's binder. Each resume reloads the user profile and restarts a per-user half-hour
 * countdown that is saved to RecordStore on every tick and cancelled in onStop. The crop tools set
 * cropType before opening the crop screen, and onActivityResult later reads it to choose which web
 * page receives the image.
 */
package com.welretra.zaoban.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.tpnet.params.VpRequestParams;
import com.tpnet.utils.LogUtil;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.AdBean;
import com.welretra.zaoban.bean.AutoLoginBean;
import com.welretra.zaoban.bean.HookUserBean;
import com.welretra.zaoban.bean.LinkUrlBean;
import com.welretra.zaoban.bean.TabEntity;
import com.welretra.zaoban.bean.UserInfoBean;
import com.welretra.zaoban.common.ActivityCollector;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.common.ZbApplication;
import com.welretra.zaoban.download.DownloadService;
import com.welretra.zaoban.listener.OnSingleClickListener;
import com.welretra.zaoban.listener.OnekeyListener;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.SecondaryApiClient;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.ui.fragment.HomeNewFrg;
import com.welretra.zaoban.ui.fragment.PersonalcenterFrg;
import com.welretra.zaoban.ui.fragment.TransFrg;
import com.welretra.zaoban.uitl.DensityUtils;
import com.welretra.zaoban.uitl.FileDownloader;
import com.welretra.zaoban.uitl.RecordStore;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.version.VersionInfo;
import com.welretra.zaoban.widget.AdDialog;
import com.welretra.zaoban.widget.HomeViewPager;
import com.welretra.zaoban.widget.PopMenu;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeAct extends TransStatusBarActivity {

    /**
     * Bottom tab bar. Its highlight is changed by tab taps (listener set in initData), by pager
     * page changes except page 1, and by the string events handled in Event.
     */
    CommonTabLayout commonTabLayout;

    /**
     * 挂机时间倒计时控件
     */
    private CountDownTimer countDownTimer;

    /**
     * This user's entry inside hookUsers, not a copy, so the timer's setTime calls on it are what
     * RecordStore.saveRecords writes along with the rest of the list.
     */
    private HookUserBean currentHookUser;

    /**
     * 保存领取时间
     */
    private List<HookUserBean> hookUsers = new ArrayList<>();

    /**
     * Time of the last back press that only showed the exit hint. Starting at 0 means the first
     * press after launch always just warns, because the gap is far above 2000 ms.
     */
    private long lastBackPressTime = 0;

    /**
     * Set only in onServiceConnected and used only by the update dialog's download button.
     */
    private DownloadService.DownloadBinder downloadBinder;

    /**
     * service是否绑定
     */
    private boolean serviceBound = false;

    /**
     * One-key tool menu, built once in initData, opened from onViewClicked, and dismissed by the
     * back key and by the event_home bus event.
     */
    private PopMenu onekeyPopup;
    /**
     * Raw version-check response, held until the download service binds; onServiceConnected passes
     * it to checkUpdate because the dialog's download needs the binder.
     */
    private String versionInfoJson;
    /**
     * Built from the crop result path; onActivityResult only uses it to check that the picked
     * image exists.
     */
    private File cropFile;

    /**
     * Titles for the three tabs; the middle entry is blank. The tab loop in initData runs over
     * this array's length, and the adapter reads titles by page position, so it must match both
     * icon arrays and the fragments list in size and order.
     */
    private String[] tabTitles = {"首页", "", "我的"};

    /**
     * 正常状态下的图标
     */
    private int[] tabIconsNormal = {R.mipmap.icon_tabbar_nor_home, R.mipmap.icon_middle, R.mipmap.icon_tabbar_nor_my};

    /**
     * 选中状态下的图标
     */
    private int[] tabIconsSelected = {R.mipmap.icon_tabbar_sel_home, R.mipmap.icon_middle, R.mipmap.icon_tabbar_sel_my};

    /**
     * tab数据集
     */
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    /**
     * 对应tab数据的fragment
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * 记录当前显示的fragment的index
     */
    private int currentTabIndex = 0;

    /**
     * 当前裁剪类型 0：曲线 1：裁图
     */
    private int cropType = 0;

    /**
     * Pager holding the three fragments; its page positions are the same indexes as the tab bar.
     */
    HomeViewPager mViewPager;


    /**
     * Back needs two presses within 2000 ms to exit. A press more than 2000 ms after the previous
     * one only stores the time and shows a hint; e.g. presses at 10000 and 11500 ms differ by
     * 1500, so the second exits. Exiting unbinds and stops the download service if bound, stops
     * push, then calls ActivityCollector's exitApp.
     */
    private void exit() {
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            showToast(R.string.exit_double);
        } else {
            // serviceBound is cleared here so that onDestroy, which also unbinds when the flag is
            // true, does not unbind a second time during the exit.
            if (serviceConnection != null) {
                if (serviceBound) {
                    unbindService(serviceConnection);
                    serviceBound = false;
                    Intent stopIntent = new Intent(activity, DownloadService.class);
                    stopService(stopIntent);
                }
            }
            JPushInterface.stopPush(getApplicationContext());
            ActivityCollector.getInstance().exitApp();
        }
    }

    /**
     * 加载用户信息
     */
    private void fetchUserInfo() {
        // 用户未登录时不加载
        if (!isLoggedIn()) {
            return;
        }
        // The profile is requested with the stored token on an IO thread and handled on the main
        // thread, so the timer below is created and touched on the main thread.
        VpRequestParams requstParams = new Xsbparams();
        requstParams.put("token", SpUtils.getString(activity, "token"));
        ZbApiClient.getApi().getUserInfo(requstParams.createRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<UserInfoBean>(this, true) {
                    @Override
                    public void onNext(UserInfoBean mUserInfoBean) {
                        // Only a returnCode of "1000" changes anything; any other code, a null
                        // body or an error leaves the stored profile as it was and starts no
                        // countdown.
                        if (mUserInfoBean != null && mUserInfoBean.getReturnCode() != null) {
                            if ("1000".equals(mUserInfoBean.getReturnCode())) {
                                //设置别名
                                JPushInterface.setAlias(HomeAct.this, 0, mUserInfoBean.getDataInfo().getId());
                                // Nickname and id are overwritten on every successful load; the id
                                // is also what the push alias above and the countdown record below
                                // are keyed on.
                                SpUtils.putString(activity, "nickname", mUserInfoBean.getDataInfo().getNickname());
                                SpUtils.putString(activity, "userid", mUserInfoBean.getDataInfo().getId());
                                String heardurl = mUserInfoBean.getDataInfo().getHeadimgurl();
                                // The head image URL is only saved when non-empty, so an empty one
                                // from the server keeps the previously saved URL.
                                if (!StringUtils.isEmptyOrNull(heardurl)) {
                                    SpUtils.putString(activity, "heardUrl", heardurl);
                                }
                                // 获取本地保存的领取时间记录
                                hookUsers = RecordStore.loadRecords(ZbApplication.getInstance(), HookUserBean.class);
                                // 如果获取不到 则添加一个新用户
                                if (hookUsers != null && hookUsers.size() > 0) {
                                    // Saved records exist, so the day check below may reset them
                                    // before this user's entry is chosen.
                                    LogUtil.log("TAG", "hookList =" + hookUsers.toString());
                                    // 校验上次领取日期是否为当天
                                    String lastReceiveTime = SpUtils.getString(activity, "hook_receive_time");
                                    // The saved receive date is compared as a yyyy-MM-dd string
                                    // with today. When it is set and differs, every saved user,
                                    // not just this one, gets the flag cleared and a full
                                    // 1,800,000 ms (30 min) again. An empty or missing date resets
                                    // nothing.
                                    if (!StringUtils.isEmptyOrNull(lastReceiveTime) && !lastReceiveTime.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
                                        // 上次领取时间非当天时间 半小时倒计时重置
                                        for (HookUserBean hookUser : hookUsers) {
                                            hookUser.setHasReceive(false);
                                            hookUser.setTime(1800000);
                                        }
                                    }

                                    // Reuses the saved entry for this user id, or appends a fresh
                                    // one with the full 30 minutes. The loop has no break, so if
                                    // the list held the same id twice the last match would be
                                    // chosen.
                                    if (containsUser(hookUsers, mUserInfoBean.getDataInfo().getId())) {
                                        for (HookUserBean hooklog : hookUsers) {
                                            if (hooklog.getUserId().equals(mUserInfoBean.getDataInfo().getId())) {
                                                currentHookUser = hooklog;
                                            }
                                        }
                                    } else {
                                        currentHookUser = new HookUserBean();
                                        currentHookUser.setHasReceive(false);
                                        currentHookUser.setTime(1800000);
                                        currentHookUser.setUserId(mUserInfoBean.getDataInfo().getId());
                                        hookUsers.add(currentHookUser);
                                    }

                                } else {
                                    // No saved records (null or empty) starts a new list holding
                                    // only this user.
                                    hookUsers = new ArrayList<>();
                                    currentHookUser = new HookUserBean();
                                    currentHookUser.setHasReceive(false);
                                    currentHookUser.setTime(1800000);
                                    currentHookUser.setUserId(mUserInfoBean.getDataInfo().getId());
                                    hookUsers.add(currentHookUser);
                                }
                                // Any earlier timer is cancelled first, so repeated resumes never
                                // leave two timers writing to the same record.
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                                // A timer only starts when the user has not received yet and time
                                // remains. It counts down from the saved remainder, not from 30
                                // minutes; e.g. 1,200,000 ms left resumes with 20 minutes.
                                if (!currentHookUser.isHasReceive() && currentHookUser.getTime() > 0) {
                                    countDownTimer = new CountDownTimer(currentHookUser.getTime(), 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            // Each tick, about every 1000 ms, stores the remaining
                                            // time and rewrites the whole list, so a later resume
                                            // continues from within roughly a second of where it
                                            // stopped.
                                            currentHookUser.setTime(millisUntilFinished);
                                            RecordStore.saveRecords(ZbApplication.getInstance(), hookUsers);
                                        }

                                        @Override
                                        public void onFinish() {
                                            // Saving 0 means the next profile load finds getTime()
                                            // > 0 false and starts no timer until the date check
                                            // above resets the records.
                                            currentHookUser.setTime(0);
                                            RecordStore.saveRecords(ZbApplication.getInstance(), hookUsers);
                                            cancel();
                                        }
                                    };
                                    countDownTimer.start();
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
     * 跳转系统相机前置 裁剪图片
     */
    private void startImageCrop() {
        // With camera permission already granted, the crop screen opens at once with guidelines
        // on. Otherwise camera and then storage are requested one after the other, and the crop
        // screen opens only from the storage callback. Its result comes back to onActivityResult.
        if (XXPermissions.isHasPermission(this, Manifest.permission.CAMERA)) {
            CropImage.ActivityBuilder activity = CropImage.activity();
            activity.setGuidelines(CropImageView.Guidelines.ON);
            activity.start(this);
        } else {
            //没有直接访问相机的权限
            XXPermissions.with(this)
                    //相机权限
                    .permission(Manifest.permission.CAMERA)
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean isAll) {
                            //申请读文件权限
                            XXPermissions.with(HomeAct.this)
                                    //读文件权限
                                    .permission(Permission.Group.STORAGE)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            CropImage.ActivityBuilder activity = CropImage.activity();
                                            activity.setGuidelines(CropImageView.Guidelines.ON);
                                            activity.start(HomeAct.this);
                                        }

                                        // A denial of either permission does nothing: no crop
                                        // screen and no message, and cropType keeps the value the
                                        // menu set.
                                        @Override
                                        public void noPermission(List<String> denied, boolean quick) {
                                        }
                                    });
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                        }
                    });

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(String str) {
        if (!StringUtils.isEmptyOrNull(str)) {
            if (str.equals("event_home")) {
                if (onekeyPopup != null) {
                    if (onekeyPopup.isShowing()) {
                        onekeyPopup.dismiss();
                    }
                }
                mViewPager.setCurrentItem(0);
                commonTabLayout.setCurrentTab(0);
            } else if (str.equals("event_tag")) {
                mViewPager.setCurrentItem(2);
                commonTabLayout.setCurrentTab(2);
            } else if (str.equals("home_statusbar_refresh")) {
                // A stored appstyle of "black", in any letter case, turns dark status-bar font
                // off; any other value, or none, turns it on.
                if ("black".equalsIgnoreCase(SpUtils.getString(activity, "appstyle"))) {
                    AppUtil.setStatusBarDarkFont(this, false);//修改状态栏颜色
                } else {
                    AppUtil.setStatusBarDarkFont(this, true);//修改状态栏颜色
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the crop request is handled; results for any other request code are ignored here.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (data == null || resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                //选取失败
                showToast("图片选取失败");
                return;
            }
            // The path is read from the filePath extra. A null path becomes an empty one so the
            // File can still be built, and the check below then rejects it along with paths whose
            // file is missing.
            String backPath = data.getStringExtra("filePath");
            cropFile = new File(backPath == null ? "" : backPath);
            if (StringUtils.isEmptyOrNull(backPath) || !cropFile.exists()) {
                showToast("图片选取失败");
                return;
            }
            if (cropType < 0) {
                return;
            }

            // cropType 0 builds the spline page URL and 1 the cut page URL, both on h5BaseUrl with
            // the saved anothertoken and from=2; any other value leaves the URL empty and nothing
            // opens.
            String targetUrl = "";
            if (cropType == 0) {
                targetUrl = UrlConfig.h5BaseUrl + "/quick/quickMakeSpline?token=" + SpUtils.getString(activity, "anothertoken") + "&from=2";
            } else if (cropType == 1) {
                targetUrl = UrlConfig.h5BaseUrl + "/quick/quickMakeCut?token=" + SpUtils.getString(activity, "anothertoken") + "&from=2";
            }

            if (!StringUtils.isEmptyOrNull(targetUrl)) {
                // The web screen receives both the page URL and the local image path.
                Intent jsactivity = new Intent(activity, WebJsViewActivity.class);
                jsactivity.putExtra("url", targetUrl);
                jsactivity.putExtra("imgPath", backPath);
                startActivity(jsactivity);
            }

        }
    }

    /**
     * 监听返回键与音量+和-
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press is consumed. Volume keys change the media stream volume and show the
        // system volume UI, back closes the tool menu and goes to exit(), and any other key also
        // returns true without reaching the default handling.
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            // 监听音量增加键位按下事件
            case KeyEvent.KEYCODE_VOLUME_UP:
                //变大声音并且带上UI操作
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            // 监听音量减小键位按下事件
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                //减小声音并且带上UI操作
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            // 监听返回键位按下事件
            case KeyEvent.KEYCODE_BACK:
                // Closing the menu does not stop exit(): the same press still counts toward the
                // two-press exit.
                if (onekeyPopup != null) {
                    if (onekeyPopup.isShowing()) {
                        onekeyPopup.dismiss();
                    }
                }
                exit();
                return true;
        }
        return true;
    }


    @Override
    protected void onPause() {
        // Ends the statistics page session opened by StatService.onResume in onResume.
        super.onPause();
        //百度统计
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //百度统计
        StatService.onResume(this);
        // Push is resumed on each resume, since exit() and the forced-update close stop it.
        JPushInterface.resumePush(getApplicationContext());
        // Reloading the profile on every resume is what restarts the countdown that onStop
        // cancels.
        fetchUserInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The timer is dropped whenever the screen is hidden; its last tick already saved the
        // remaining time, and onResume's profile load starts a new timer from it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only while still bound; the exit paths clear the flag first. The service is not
        // stopped here, only unbound.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.act_home;
    }


    @Override
    public void initData() {
        // The menu is built before anything else in setup. Fragments are then added in tab order,
        // because the adapter returns fragments.get(pos) and tabTitles[pos] for the same position.
        initOnekeyPopup();
        fragments.add(HomeNewFrg.newInstance("home"));
        fragments.add(new TransFrg());
        fragments.add(PersonalcenterFrg.newInstance("my"));

        mViewPager.setAdapter(new HomeFragmentAdapter(getSupportFragmentManager()));

        //加载TabLayout数据
        for (int i = 0; i < tabTitles.length; i++) {
            // Each TabEntity gets the title, the selected icon and the normal icon, in that order;
            // the middle tab uses the same icon for both states.
            tabEntities.add(new TabEntity(tabTitles[i], tabIconsSelected[i], tabIconsNormal[i]));
        }
        commonTabLayout.setTabData(tabEntities);

        /**
         * 设置点击tab 切换fragment
         */
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tapping home also posts home_tab_txt_change_event for other bus subscribers,
                // before the normal switch below.
                if (position == 0) {
                    //点击主页 刷新顶部tab
                    EventBus.getDefault().post("home_tab_txt_change_event");
                }
                // The middle tab never shows page 1: it puts the pager and the tab bar back on the
                // last real tab; e.g. coming from the "my" tab (index 2) it returns to 2.
                if (position == 1) {
                    if (currentTabIndex == 0) {
                        mViewPager.setCurrentItem(0);
                        commonTabLayout.setCurrentTab(0);
                    } else if (currentTabIndex == 2) {
                        mViewPager.setCurrentItem(2);
                        commonTabLayout.setCurrentTab(2);
                    }
                } else {
                    // The "my" tab needs login: a guest is sent back to home and to the login
                    // screen. A logged-in user who has not chosen tags (hasSelctTag false) is sent
                    // to the tag screen and back to home. In both cases currentTabIndex keeps its
                    // old value.
                    if (!isLoggedIn() && position == 2) {
                        mViewPager.setCurrentItem(0);
                        commonTabLayout.setCurrentTab(0);
                        navigateTo(LoginActivity.class);
                        return;
                    }
                    if (isLoggedIn() && position == 2 && !SpUtils.getBoolean(activity, "hasSelctTag")) {
                        navigateTo(TagAct.class);
                        mViewPager.setCurrentItem(0);
                        commonTabLayout.setCurrentTab(0);
                        return;
                    }
                    // Only positions 0 and 2 reach this switch, so currentTabIndex is always 0 or
                    // 2, which the middle-tab branch above relies on.
                    mViewPager.setCurrentItem(position);
                    currentTabIndex = position;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // 页面切换时同步tab
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // When the pager lands on page 1, the tab bar keeps its current highlight instead
                // of marking the blank middle tab.
                if (position == 1) {
                    return;
                }
                commonTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Both the pager and the tab bar start on home.
        mViewPager.setCurrentItem(0);
        commonTabLayout.setCurrentTab(0);
    }

    @Override
    public void initViews() {
        // Auto-login only runs when a login is stored; the ad, push and version calls below run
        // for guests too, sending whatever token is stored.
        if (isLoggedIn()) {
            autoLogin();
        }
        loadBannerAd();
        initPush();
        checkAppVersion();
        loadSplashAd();

        // The permission prompts are posted 200 ms later on the main thread instead of running
        // inside initViews.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                prepareShareImages();
            }
        }, 200);

    }

    private void initPush() {
        // Creates the ad folder in the app cache; loadSplashAd downloads into its advideo and
        // adimg subfolders.
        String adDir = getCacheDir().getAbsolutePath() + "/ad/";
        File mAdDir = new File(adDir);
        if (!mAdDir.exists()) {
            mAdDir.mkdirs();
        }

        // Registers the notification style under builder id 1: the app icon in the status bar,
        // dismissed on tap, default sound only.
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.mipmap.zaoban_icon;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND;  //设置为铃声
        JPushInterface.setPushNotificationBuilder(1, builder);

    }

    private void startDownloadService() {
        // The service is both started and bound: starting keeps it running apart from this
        // activity's binding, and binding delivers the binder to serviceConnection, which then
        // runs the update check.
        Intent downintService = new Intent(activity, DownloadService.class);
        startService(downintService);
        bindService(downintService, serviceConnection, BIND_AUTO_CREATE);
    }

    private void initOnekeyPopup() {
        // Most menu items log a statistics event and open their screen. Cut and spline only set
        // cropType (1 or 0) and open the crop screen; onActivityResult reads that value later to
        // choose the web page.
        onekeyPopup = new PopMenu(this, new OnekeyListener() {

            /**
             * 一键banner
             */
            @Override
            public void onBannerClick() {
                // Each menu event is sent with a count of 1 and an empty attribute map.
                HashMap<String, String> map = new HashMap<>();
                StatService.onEvent(activity, "launch_0001", "一键banner", 1, map);
                navigateTo(OnekeyBannerActivity.class);
            }

            /**
             * 一键海报
             */
            @Override
            public void onPostersClick() {
                HashMap<String, String> map = new HashMap<>();
                StatService.onEvent(activity, "launch_0002", "一键海报", 1, map);
                navigateTo(OnekeyPostersActivity.class);
            }

            /**
             * 一键活动
             */
            @Override
            public void onActiveClick() {
                HashMap<String, String> map = new HashMap<>();
                StatService.onEvent(activity, "launch_0003", "一键活动页", 1, map);
                navigateTo(OnekeyActiveActivity.class);
            }

            @Override
            public void onLogoClick() {
                HashMap<String, String> map = new HashMap<>();
                StatService.onEvent(activity, "launch_logo", "一键logo", 1, map);
                navigateTo(OnekeyLogoActivity.class);
            }

            @Override
            public void onCutClick() {
                // cropType must be set before startImageCrop, since the result handler reads it
                // after the crop screen returns.
                cropType = 1;
                startImageCrop();
            }

            @Override
            public void onSplineClick() {
                cropType = 0;
                startImageCrop();
            }
        });
    }

    /**
     * Handles the middle add button: a guest goes to login, and a logged-in user gets an event
     * logged and the tool menu shown unless it is already open.
     */
    public void onViewClicked(View v) {
        if (v.getId() == R.id.img_add) {
            if (!isLoggedIn()) {
                navigateTo(LoginActivity.class);
                return;
            }
            HashMap<String, String> map = new HashMap<>();
            StatService.onEvent(activity, "home_0009", "中间launch", 1, map);
            if (onekeyPopup != null && !onekeyPopup.isShowing()) {
                onekeyPopup.show();
            }
        }
    }


    /**
     * Binding is what triggers the update check: the dialog's download needs downloadBinder, so
     * checkUpdate runs here rather than when the version response arrives. serviceBound only
     * becomes true in this callback.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            downloadBinder = (DownloadService.DownloadBinder) iBinder;
            serviceBound = true;
            if (!StringUtils.isEmptyOrNull(versionInfoJson)) {
                checkUpdate(versionInfoJson);
            }
        }

        // A disconnect leaves serviceBound and downloadBinder as they were.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * 获取banner类型广播
     */
    public void loadBannerAd() {
        // Asks for a single ad (page 1, size 1) at location 2; only the first record is used.
        VpRequestParams requstParams = new Xsbparams();
        requstParams.put("pageSize", 1);
        requstParams.put("pageNumber", 1);
        requstParams.put("location", 2);
        requstParams.put("token", SpUtils.getString(activity, "token"));
        ZbApiClient.getApi().getAdPage(requstParams.createRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<AdBean>(activity, true) {
                    @Override
                    public void onNext(final AdBean adBean) {
                        if (adBean != null && ("1000").equals(adBean.getReturnCode())) {
                            final List<AdBean.RecordsBean> records = adBean.getRecords();
                            if (records == null || records.isEmpty()) {
                                return;
                            }
                            // The first record's linkUrl decides what is shown. JSON holding an
                            // appUrl key is parsed into a LinkUrlBean for the dialog, JSON without
                            // that key shows nothing, and any non-JSON text is passed to the
                            // dialog as the raw link. An empty linkUrl shows nothing.
                            final String linkUrl = records.get(0).getLinkUrl();
                            try {
                                if (!StringUtils.isEmptyOrNull(linkUrl)) {
                                    boolean isJson = AppUtil.isJson(linkUrl);
                                    if (isJson) {
                                        JSONObject mJsonObject = new JSONObject(linkUrl);
                                        if (mJsonObject.has("appUrl")) {
                                            final LinkUrlBean mLinkUrlBean = new Gson().fromJson(linkUrl, LinkUrlBean.class);
                                            if (mLinkUrlBean != null) {
                                                // The dialog opens 1500 ms later through a Handler
                                                // created on the main thread, after this response
                                                // handler has returned.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        AdDialog.getInstance().show(HomeAct.this, mLinkUrlBean, adBean, records.get(0).getUrl(), false, null);
                                                    }
                                                }, 1500);
                                            }
                                        }
                                    } else {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                AdDialog.getInstance().show(HomeAct.this, null, adBean, records.get(0).getUrl(), false, linkUrl);
                                            }
                                        }, 1500);
                                    }
                                }


                            } catch (JSONException e) {
                                // A JSONException while parsing the link is only printed; no
                                // dialog is shown.
                                e.printStackTrace();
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
     * 自动登录
     */
    public void autoLogin() {
        // Sends the stored token. On success a non-empty dataInfo replaces the saved token, an
        // event is logged, and the user is sent to HomeAct when tags were chosen or to TagAct when
        // not. Other codes do nothing.
        VpRequestParams requstParams = new Xsbparams();
        requstParams.put("token", SpUtils.getString(activity, "token"));
        ZbApiClient.getApi().autoLogin(requstParams.createRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<AutoLoginBean>(activity, true) {
                    @Override
                    public void onNext(AutoLoginBean autoLoginBean) {
                        if (autoLoginBean != null && ("1000").equals(autoLoginBean.getReturnCode())) {
                            // 保存token
                            if (!StringUtils.isEmptyOrNull(autoLoginBean.getDataInfo())) {
                                SpUtils.putString(activity, "token", autoLoginBean.getDataInfo());
                            }
                            HashMap<String, String> map = new HashMap<>();
                            StatService.onEvent(activity, "event_auto_login", "自动登录", 1, map);

                            if (SpUtils.getBoolean(activity, "hasSelctTag")) {
                                navigateTo(HomeAct.class);
                            } else {
                                navigateTo(TagAct.class);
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
     * 获取启动页开机广告
     */
    public void loadSplashAd() {
        // The same ad request as the banner, but for location 0. The first record's fields are
        // cached in preferences and its media file is downloaded for later use.
        VpRequestParams requstParams = new Xsbparams();
        requstParams.put("pageSize", 1);
        requstParams.put("pageNumber", 1);
        requstParams.put("location", 0);
        requstParams.put("token", SpUtils.getString(activity, "token"));
        ZbApiClient.getApi().getAdPage(requstParams.createRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<AdBean>(activity, true) {
                    @Override
                    public void onNext(AdBean adBean) {
                        // 保存广告信息
                        if (adBean != null && ("1000").equals(adBean.getReturnCode())) {
                            if (adBean.getRecords() == null || adBean.getRecords().isEmpty()) {
                                return;
                            }
                            String id = adBean.getRecords().get(0).getId();
                            String name = adBean.getRecords().get(0).getName();
                            String type = adBean.getRecords().get(0).getType();
                            String needShare = adBean.getRecords().get(0).getNeedShare();
                            String linkUrl = adBean.getRecords().get(0).getLinkUrl();
                            String jumpType = adBean.getRecords().get(0).getJumpType();
                            String shareTitle = adBean.getRecords().get(0).getShareTitle();
                            String shareSubtitle = adBean.getRecords().get(0).getShareSubtitle();
                            String shareThumbnailUrl = adBean.getRecords().get(0).getShareThumbnailUrl();
                            String needAppTitle = adBean.getRecords().get(0).getNeedAppTitle();
                            // Every key is overwritten on each successful response, so a new ad's
                            // fields replace the old ones even if its file later fails to
                            // download.
                            SpUtils.putString(activity, "ad_id", id);
                            SpUtils.putString(activity, "adName", name);
                            SpUtils.putString(activity, "needShare", needShare);
                            SpUtils.putString(activity, "linkUrl", linkUrl);
                            SpUtils.putString(activity, "jumpType", jumpType);
                            SpUtils.putString(activity, "shareTitle", shareTitle);
                            SpUtils.putString(activity, "shareSubtitle", shareSubtitle);
                            SpUtils.putString(activity, "shareThumbnailUrl", shareThumbnailUrl);
                            SpUtils.putString(activity, "needAppTitle", needAppTitle);

                            // 按广告类型保存到相应目录下
                            String adtype = type;
                            SpUtils.putString(activity, "adType", adtype);

                            String url = adBean.getRecords().get(0).getUrl();
                            // url：广告资源路径
                            if (StringUtils.isEmptyOrNull(url)) {
                                return;
                            }
                            // 广告保存路径
                            String cacheDir = getCacheDir().getAbsolutePath() + "/ad/advideo";
                            String imgCacheDir = getCacheDir().getAbsolutePath() + "/ad/adimg";
                            // adType picks the folder: "1" uses adimg, "2" keeps advideo, and
                            // anything else, or an empty type, clears the folder so the method
                            // stops before downloading.
                            if (StringUtils.isEmptyOrNull(adtype)) {
                                cacheDir = "";
                            } else if ("1".equals(adtype)) {
                                cacheDir = imgCacheDir;
                            } else if (!"2".equals(adtype)) {
                                cacheDir = "";
                            }
                            if (StringUtils.isEmptyOrNull(url) || StringUtils.isEmptyOrNull(cacheDir))
                                return;
                            // A URL without "http" in it is taken as relative and prefixed with
                            // UrlConfig.httpUrl.
                            if (!url.contains("http")) {
                                url = UrlConfig.httpUrl + url;
                            }
                            // The local name is the URL's last path segment, so two ads whose
                            // files share that name map to the same local file.
                            File file = new File(cacheDir, getFileName(url));
                            // 保存图片广告路径
                            boolean isAdDownloadSuccess = SpUtils.getBoolean(activity, "isAdDownloadSuccess");
                            // The download is skipped only when the previous one reported success
                            // and the file is present; the path is saved again in that case.
                            if (isAdDownloadSuccess && file.exists()) {
                                SpUtils.putString(activity, "adPath", file.getAbsolutePath());
                                //广告资源存在
                                return;
                            }
                            FileDownloader.getInstance().download(url, cacheDir, new FileDownloader.FileDownloadCallback() {
                                @Override
                                public void onProgress(int i) {

                                }

                                @Override
                                public void onSuccess(String path) {
                                    // Success stores the downloaded path and sets the flag;
                                    // failure clears the flag, so the next launch downloads again
                                    // rather than reusing the file.
                                    SpUtils.putString(activity, "adPath", path);
                                    SpUtils.putBoolean(activity, "isAdDownloadSuccess", true);
                                }

                                @Override
                                public void onFailure() {
                                    SpUtils.putBoolean(activity, "isAdDownloadSuccess", false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 检查版本更新
     */
    public void checkAppVersion() {
        // Version check on the secondary API with appType 2. The raw JSON string is kept only when
        // returnCode is "1000", and starting the download service is what later leads to
        // checkUpdate.
        VpRequestParams requstParams = new Xsbparams();
        requstParams.put("appType", 2);
        requstParams.put("token", SpUtils.getString(activity, "token"));
        SecondaryApiClient.getApi().checkAppVersion(requstParams.createRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<String>(activity, true) {
                    @Override
                    public void onNext(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String returnCode = jsonObject.getString("returnCode");//状态码
                            if (returnCode.equals("1000")) {
                                versionInfoJson = json;
                                startDownloadService();
                            }
                        } catch (Exception e) {
                            // Invalid JSON or a missing returnCode throws, is printed, and skips
                            // the update path.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    private String getFileName(String url) {
        // Returns the text after the last slash. With no slash, lastIndexOf gives -1 and the whole
        // string comes back; e.g. "a/b/c.mp4" gives "c.mp4", and a trailing slash gives an empty
        // name.
        int i = url.lastIndexOf("/");
        return url.substring(i + 1);
    }


    private int compareVersion(String v1, String v2) {
        // Compares dotted versions part by part as numbers, returning -1, 0 or 1. Each part keeps
        // only its leading digits, and missing or non-numeric parts count as 0. E.g. "1.10" vs
        // "1.9" gives 1 since 10 > 9; "2.0" vs "2" gives 0; "1.2-beta" is read as 1.2.
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int k = 0; k < Math.max(a.length, b.length); k++) {
            String x = k < a.length ? a[k].trim().replaceAll("\\D.*", "") : "";
            String y = k < b.length ? b[k].trim().replaceAll("\\D.*", "") : "";
            long nx = x.isEmpty() ? 0 : Long.parseLong(x);
            long ny = y.isEmpty() ? 0 : Long.parseLong(y);
            if (nx != ny) {
                return nx < ny ? -1 : 1;
            }
        }
        return 0;
    }

    private void checkUpdate(String json) {
        // dataInfo is checked as text first: a missing key yields an empty string and a value
        // whose text is "null" is also rejected, and both skip the dialog. Any parse failure is
        // printed and nothing is shown.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String dataInfo = jsonObject.optString("dataInfo");
            if (!TextUtils.isEmpty(dataInfo) && !dataInfo.equals("null")) {
                JSONObject data = jsonObject.getJSONObject("dataInfo");
                String appVersion = AppUtil.getVersionName(ZbApplication.getInstance());
                if (data != null) {
                    // The client version is passed first, so a negative result means the client is
                    // older; e.g. "1.2.0" vs "1.3" gives -1. Equal or newer clients see nothing.
                    int i = compareVersion(appVersion, data.getString("appVersion"));
                    if (i < 0) {//客户端版本小于服务器版本时
                        try {
                            VersionInfo mVersionInfo = new VersionInfo(data.toString());
                            showUpdateDialog(mVersionInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示更新Dialog
     */
    private void showUpdateDialog(final VersionInfo versionInfo) {
        // Builds the dialog from update_layout. Title and notes are filled only when present, and
        // literal backslash-n sequences in the notes become real line breaks.
        View view = View.inflate(activity, R.layout.update_layout, null);
        final Dialog dialog = DialogUIUtils.showCustomAlert(activity, view, Gravity.CENTER, false, false).show();

        TextView tv_title = view.findViewById(R.id.tv_update_title);
        if (!StringUtils.isEmptyOrNull(versionInfo.versionName)) {
            tv_title.setText("发现新版本" + versionInfo.versionName);
        }
        TextView tv_content = view.findViewById(R.id.tv_updata_content);
        if (!StringUtils.isEmptyOrNull(versionInfo.remark)) {
            tv_content.setText(versionInfo.remark.replace("\\n", "\n").trim());
        }

        Button btn_Update = view.findViewById(R.id.btn_sure);
        RelativeLayout rl_close = view.findViewById(R.id.rl_close);
        btn_Update.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A null URL becomes an empty string before it goes to the binder, and the file is
                // saved under a fixed name. downloadBinder is set here, since this dialog is only
                // reached from onServiceConnected.
                String updateUrl = VersionInfo.emptyIfNull(versionInfo.url);
                showToast(R.string.download_task_has_been_added);
                downloadBinder.startDownload(updateUrl, "ZaoBan__Update.apk", 1, null);
                // A forced update keeps its dialog up, and the app open, while the download runs:
                // leaving would unbind and stop the download service, which cancels it.
                if (versionInfo.forceUpdate != 1) {
                    DialogUIUtils.dismiss(dialog);
                }
            }
        });
        rl_close.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                DialogUIUtils.dismiss(dialog);
                // Closing a forced update (forceUpdate 1) tears down like exit(): unbind and stop
                // the download service if bound, stop push, and exit the app. Closing any other
                // update only dismisses the dialog.
                if (versionInfo.forceUpdate == 1) {
                    if (serviceConnection != null) {
                        if (serviceBound) {
                            unbindService(serviceConnection);
                            serviceBound = false;
                            Intent stopIntent = new Intent(activity, DownloadService.class);
                            stopService(stopIntent);
                        }
                    }
                    JPushInterface.stopPush(getApplicationContext());
                    ActivityCollector.getInstance().exitApp();
                }
            }
        });

        // The window background is made transparent and its width set to the screen width minus
        // dp_250; e.g. if dp_250 resolves to 750 px on a 1080 px screen, the dialog is 330 px
        // wide.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels; // 屏幕宽度
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        float margin = getResources().getDimension(R.dimen.dp_250);
        lp.width = screenWidth - (int) margin;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * 检查权限--首次进APP 申请相关权限
     */
    public void prepareShareImages() {
        // Asks for storage; when granted, four bundled images are copied out as files and camera
        // is requested next. When storage is denied, camera is still requested if not already
        // held. No camera outcome is acted on here.
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        //复制分享图片到SDcard
                        AppUtil.copyResToFile(activity, R.mipmap.share_common_logo, "share_icon.png", true);
                        AppUtil.copyResToFile(activity, R.mipmap.pic_bidding, "share_icon2.png", true);
                        AppUtil.copyResToFile(activity, R.mipmap.onekey_watermark, "watermark_icon.png", true);
                        //复制分享图片到SDcard
                        AppUtil.copyResToFile(activity, R.mipmap.icon_upload_img, "icon_upload_img.png", true);
                        XXPermissions.with(HomeAct.this).permission(Manifest.permission.CAMERA).request(new OnPermission() {
                            @Override
                            public void hasPermission(List<String> granted, boolean all) {

                            }

                            @Override
                            public void noPermission(List<String> denied, boolean quick) {

                            }
                        });

                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (!XXPermissions.isHasPermission(activity, Manifest.permission.CAMERA)) {
                            XXPermissions.with(HomeAct.this).permission(Manifest.permission.CAMERA).request(new OnPermission() {
                                @Override
                                public void hasPermission(List<String> granted, boolean all) {

                                }

                                @Override
                                public void noPermission(List<String> denied, boolean quick) {

                                }
                            });
                        }
                    }
                });
    }

    /**
     * 校验领取记录中是否已有该用户
     */
    private boolean containsUser(List<HookUserBean> hookUsers, String userId) {
        // Linear search by user id; the first match returns true and an empty list gives false.
        // getUserId() is called on each saved entry.
        for (HookUserBean hookLog : hookUsers) {
            if (hookLog.getUserId().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adapter over the fragments list: count, items and titles all follow list positions, so
     * tabTitles needs an entry for every fragment.
     */
    private class HomeFragmentAdapter extends FragmentPagerAdapter {

        public HomeFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
