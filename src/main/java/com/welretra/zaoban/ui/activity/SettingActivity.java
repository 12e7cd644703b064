/*
 * Drives the settings screen: it shows the cache size, switches between two skins saved under the
 * "appstyle" preference, opens web pages and other screens from clicks, and logs the user out
 * after a confirmation dialog. Views reach the fields and onViewClicked through
 * SettingActivity_ViewBinding, so those field names and that method must keep their names. Logout
 * sends the stored token. Only a "1000" return code clears the stored login keys, goes to
 * LoginActivity, posts "event_home" and closes this screen.
 */
package com.welretra.zaoban.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.ZbBaseBean;
import com.welretra.zaoban.common.CacheUtils;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.ToastUtils;
import com.welretra.zaoban.widget.LoadingDialogManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

import skin.support.SkinCompatManager;

public class SettingActivity extends TransStatusBarActivity {


    /**
     * Set by the binding from R.id.tv_cahcesize; it shows "缓存" plus the measured size, and is set
     * to "缓存0M" after a clear.
     */
    TextView tvCahcesize;
    /**
     * Bound from R.id.checkbox; it is checked when the stored style is "black".
     */
    CheckBox checkbox;

    @Override
    public int getLayoutId() {

        return R.layout.activity_setting;
    }
    /**
     * Shows the loading dialog, sends the token on the io scheduler and handles the reply on the
     * main thread. Each branch of the reply dismisses the dialog itself.
     */
    private void logout(){
        LoadingDialogManager.getInstance().show(activity);
        VpRequestParams params = new Xsbparams();
        params.put("token", SpUtils.getString(activity,"token"));
        ZbApiClient.getApi().logout(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ZbBaseBean>(this,true){
                    @Override
                    public void onNext(ZbBaseBean bean) {
                        // Only "1000" counts as success; any other code shows the server's message
                        // and leaves the stored login in place.
                        if ("1000".equals(bean.getReturnCode())) {
                            LoadingDialogManager.getInstance().dismiss();
                            // All four login keys are removed before navigating, so LoginActivity
                            // starts with no token or anothertoken in preferences.
                            SpUtils.remove(activity,"isMobileLogin");
                            SpUtils.remove(activity,"isThirdLogin");
                            SpUtils.remove(activity,"token");
                            SpUtils.remove(activity,"anothertoken");
                            navigateTo(LoginActivity.class);
                            // The plain string "event_home" goes to EventBus subscribers of String
                            // events; finish() then removes this screen from the stack.
                            org.greenrobot.eventbus.EventBus.getDefault().post("event_home");
                            finish();
                        } else {
                            LoadingDialogManager.getInstance().dismiss();
                            ToastUtils.showStyledToast(bean.getMessage());
                        }
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        // super.onError runs first for ProgressSubscriber's own handling; then the
                        // dialog is dismissed and a fixed failure toast is shown.
                        super.onError(throwable);
                        LoadingDialogManager.getInstance().dismiss();
                        ToastUtils.showStyledToast("注销失败");
                    }
                });
    }

    @Override
    public void initViews() {
        // A failure while measuring the cache is only logged, and the label keeps its layout text.
        try {
            String cacheSize=CacheUtils.getTotalCacheSize(activity);
            tvCahcesize.setText("缓存"+cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        // Any value other than "black", including a missing one, leaves the box unchecked. The
        // state is set before the listener is attached, so this initial setChecked does not switch
        // the skin.
        if ("black".equals(SpUtils.getString(activity,"appstyle"))){
            checkbox.setChecked(true);
        }else {
            checkbox.setChecked(false);

        }
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The new skin comes from the stored preference, not from isChecked. "black" loads
                // the "white" skin and stores "white"; any other value restores the default theme
                // and stores "black". So each change event flips the preference once.
                if ("black".equals(SpUtils.getString(activity,"appstyle"))){
                    SkinCompatManager.getInstance().loadSkin("white", null, 1);
                    SpUtils.putString(activity,"appstyle","white");
                }else {
                    SkinCompatManager.getInstance().restoreDefaultTheme();
                    SpUtils.putString(activity,"appstyle","black");
                }

                //刷新首页和推荐的状态栏背景
                org.greenrobot.eventbus.EventBus.getDefault().post("index_refresh_event");
                org.greenrobot.eventbus.EventBus.getDefault().post("recommend_refresh_event");
                org.greenrobot.eventbus.EventBus.getDefault().post("home_statusbar_refresh");
            }
        });
    }

    /**
     * Handles clicks by view id for the views routed here by the binding. The course, privacy,
     * cache, contact and complain branches first log a StatService event with an empty attribute
     * map.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_course://教程
                HashMap<String,String> map=new HashMap<>();
                StatService.onEvent(activity, "home_0001", "教程", 1,map);
                // The web page gets anothertoken and from=2 in its query; with anothertoken "abc"
                // the URL is h5Url + "/course?token=abc&from=2".
                startActivity(new Intent(this, WebJsViewActivity.class)
                        .putExtra("url", UrlConfig.h5Url+"/course"+"?token="+SpUtils.getString(this,"anothertoken")+"&from=2"));
                break;
            case R.id.ll_privacy://隐私策略
                HashMap<String,String> map1=new HashMap<>();
                StatService.onEvent(activity, "my_0011", "隐私策略", 1,map1);
                startActivity(new Intent(activity, WebJsViewActivity.class)
                        .putExtra("url", UrlConfig.h5Url+"/privacy"+"?token="+SpUtils.getString(activity,"anothertoken")+"&from=2"));
                break;
            case R.id.ll_cache://清除缓存
                // Any exception while clearing is swallowed with no toast, and the label keeps its
                // old size.
                try {
                    HashMap<String,String> map2=new HashMap<>();
                    StatService.onEvent(activity, "my_0010", "清除缓存", 1,map2);
                    CacheUtils.clearAllCache(activity);
                    showToast("缓存已清理完");
                    // The label is set to zero directly, without measuring the cache again.
                    tvCahcesize.setText("缓存0M");
                } catch (Exception e) {
                }
                break;
            case R.id.ll_contact:
                HashMap<String,String> map3=new HashMap<>();
                StatService.onEvent(activity, "my_setting_contactus", "联系我们", 1,map3);
                navigateTo(ContactAcitivty.class);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_complain://我要吐槽
                HashMap<String,String> map4=new HashMap<>();
                StatService.onEvent(activity, "my_feedback", "我要吐槽", 1,map4);
                navigateTo(ComplainActivity.class);
                break;
            case R.id.ll_logout://注销
                // The dialog is built from dialog_logout. OK starts logout() and then closes the
                // dialog; No only closes it.
                View dialogView = View.inflate(activity, R.layout.dialog_logout,null);
                final Dialog dialog = com.dou361.dialogui.DialogUIUtils.showCustomAlert(activity, dialogView, Gravity.CENTER,true,false).show();
                dialogView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request keeps running after the dialog closes, and logout's own
                        // loading dialog covers it.
                        logout();
                        com.dou361.dialogui.DialogUIUtils.dismiss(dialog);
                    }
                });
                dialogView.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.dou361.dialogui.DialogUIUtils.dismiss(dialog);
                    }
                });
                break;
        }
    }
}
