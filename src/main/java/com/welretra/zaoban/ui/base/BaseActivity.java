/*
 * Base for the app's activities. onCreate registers the activity with the shared
 * ActivityCollector, optionally goes full screen, sets the layout from getLayoutId and binds views
 * with ButterKnife. It then runs the subclass hooks initData and initViews, in that order, before
 * registering with the default EventBus. onDestroy undoes both registrations and closes the shared
 * loading dialog, and onPause hides the soft keyboard.
 */
package com.welretra.zaoban.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.welretra.zaoban.common.ActivityCollector;
import com.welretra.zaoban.common.AppUtil;
import com.welretra.zaoban.common.ZbApplication;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.LoadingDialogManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ActivityCollector activityCollector;
    /**
     * Read only in onCreate, so setFullScreen takes effect only when called before that, for
     * example from a subclass constructor.
     */
    private boolean fullScreen;
    public Activity activity;

    private ZbApplication application;


    public BaseActivity(){
        fullScreen = false;
        activityCollector = ActivityCollector.getInstance();
    }

    /**
     * 设置全屏显示，默认false
     * @param fullScreen
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * 是否登录
     * @return
     */
    public boolean isLoggedIn(){
        // This reads through the activity field, which is assigned in onCreate, so it is only
        // usable from then on.
        return AppUtil.isLoggedIn(activity);
    }


    @Override
    public void finish() {
        super.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityCollector.add(this);

        String TAG = "aiu" + getComponentName().getShortClassName();
        if (null == application) {
            application = (ZbApplication) getApplication();
        }

        // Android rejects requestWindowFeature once content has been added, so these window
        // settings must come before setContentView.
        if (fullScreen) {//全屏
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(getLayoutId());
        activity = this;
        // Binding runs after setContentView so the views it looks up exist, and before the hooks
        // so they can use the bound fields.
        ButterKnife.bind(this);
        initData();
        initViews();

        // Registration comes after initData and initViews, so events posted while those hooks run
        // do not reach this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        activityCollector.remove(this);
        // The loading dialog is a shared singleton, so one opened by this activity is closed here
        // rather than outliving it.
        if (LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 隐藏软键盘
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void navigateTo(Class<?> cls) {
        navigateTo(cls, null);
    }

    /**
     * Builds an explicit intent for cls and adds args as extras only when it is non-null.
     */
    public void navigateTo(Class<?> cls, Bundle args) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (null != args){
            intent.putExtras(args);
        }
        startActivity(intent);
    }
    public void showToast(String message) {
        ToastUtils.showStyledToast(message);
    }

    public void showToast(int resDw) {
        ToastUtils.showStyledToast(getResources().getString(resDw));
    }
    public abstract int getLayoutId();
    public abstract void initViews();
    //初始化读取数据，设置各种监听
    public abstract void initData();


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message msg) {

    }

}
