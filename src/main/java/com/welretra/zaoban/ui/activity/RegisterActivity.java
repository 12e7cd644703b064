/*
 * Handles phone-number registration and QQ or WeChat sign-in from one screen. The user first
 * requests an SMS code. The reply decides whether the invitation row is shown, and for an
 * unregistered number it unlocks the code input and starts a countdown on the get-code button; a
 * Runnable re-posts itself every second on a Handler, and onDestroy removes it. The register click
 * checks the filled fields, the agreement box and a password pattern, then posts the phone, an MD5
 * hash of the password, the invitation code and the SMS code. Third-party sign-in authorises
 * through ShareSDK, posts the platform identity to the server, stores the returned token, and
 * opens either the home screen or the phone-binding screen.
 */
package com.welretra.zaoban.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.mobstat.StatService;
import com.tpnet.log.LogUtil;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.MsgCodeBean;
import com.welretra.zaoban.bean.RegisterBean;
import com.welretra.zaoban.bean.ThirdPartyLoginBean;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.verify.Md5Encoder;
import com.welretra.zaoban.uitl.verify.PhoneValidator;
import com.welretra.zaoban.widget.LoadingDialogManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * One instance watches all three text fields, so afterTextChanged cannot tell which field changed.
 */
public class RegisterActivity extends TransStatusBarActivity implements TextWatcher {

    EditText etCode;
    EditText etPhone;
    EditText etInvitation;
    EditText etPassword;
    LinearLayout llInvitation;
    TextView tvRegist;


    TextView tvGetCode;

    ImageView ivShowpwd;

    /**
     * Agreement checkbox: the register, QQ and WeChat clicks each refuse to continue while it is
     * unchecked.
     */
    CheckBox ivRegistinfo;
    //是否显示明码密码
    private boolean isShow = false;

    /**
     * Separate from llInvitation: ll_invite is shown or hidden by the SMS-code reply, while
     * llInvitation follows togglebtn.
     */
    LinearLayout ll_invite;

    ToggleButton togglebtn;


    private static int baseCountdown = 60;
    private static int backoffMultiplier = 2;


    /**
     * Static, so the count is shared by every instance and lasts as long as the process; this
     * class only increments it, so the wait keeps growing on later visits to the screen.
     */
    private static int sendCount = 0;

    private Handler handler = new Handler();

    /**
     * Login type codes sent to the server as loginType by thirdPartyLogin.
     */
    private static String wechatLoginType = "11";
    private static String qqLoginType = "12";


    //验证码倒计时
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (secondsLeft == 0) {
                tvGetCode.setEnabled(true);
                tvGetCode.setText(R.string.get_varification_code2);
                tvGetCode.setTextColor(Color.parseColor("#6C50FD"));

                return;
            }

            // The post-decrement displays the current value before lowering it.
            tvGetCode.setText(activity.getString(R.string.get_vocde_delayed_format, String.valueOf(secondsLeft--)));
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Set in the SMS-code reply just before countdownTask is first posted.
     */
    private int secondsLeft;

    @Override
    public int getLayoutId() {
        return R.layout.activity_regist;
    }

    @Override
    public void initViews() {
        HashMap<String, String> map = new HashMap<String, String>();
        StatService.onEvent(activity, "register", "立即注册", 1, map);

        // The code input stays disabled until the SMS-code reply confirms the number is not
        // registered.
        etCode.setEnabled(false);
        etPhone.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);
        etCode.addTextChangedListener(this);
        // 选择框事件监听
        togglebtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llInvitation.setVisibility(View.VISIBLE);
                } else {
                    llInvitation.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void initData() {

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // All three fields are rechecked on every edit: both buttons styles are visual only, and
        // the register click repeats the test through isFormFilled.
        if (etPhone.getText().length() > 0 && etPassword.getText().length() > 0 && etCode.getText().length() > 0) {

            tvRegist.setBackgroundResource(R.drawable.shape_btn_gradual_style01);
        } else {
            tvRegist.setBackgroundResource(R.drawable.shape_btn_gradual_style07);
        }

    }

    /**
     * Uses raw, untrimmed lengths, while the values submitted are trimmed.
     */
    private boolean isFormFilled() {
        return etPassword.length() > 0 && etPhone.length() > 0 &&
                etCode.length() > 0;

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "注册页面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "注册页面");
    }

    @Override
    protected void onDestroy() {
        // Removing pending callbacks stops the countdown from touching tvGetCode after the
        // activity is destroyed.
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.img_qq:
                if (!ivRegistinfo.isChecked()) {
                    showToast(R.string.check_the_registration_agreement);
                    return;
                }
                authorizePlatform(QQ.NAME, qqLoginType);
                break;
            case R.id.img_wechat:
                if (!ivRegistinfo.isChecked()) {
                    showToast(R.string.check_the_registration_agreement);
                    return;
                }
                authorizePlatform(Wechat.NAME, wechatLoginType);
                break;
            // Checks run in order: an empty phone, a bad phone format, then the button state. The
            // button is disabled during a countdown, so taps then are ignored with no toast.
            case R.id.rl_get_code:

                String phone = etPhone.getText().toString().trim();
                if (StringUtils.isEmptyOrNull(phone)) {
                    showToast("请输入手机号码");
                    return;
                }
                if (!PhoneValidator.isValidPhone(phone)) {
                    showToast(R.string.fill_in_mobile_correctly);
                    return;
                }
                if (!tvGetCode.isEnabled()) {
                    return;
                }
                requestVerifyCode(etPhone.getText().toString().trim());

                break;

            case R.id.rl_showpwd:
                if (!isShow) {
                    ivShowpwd.setImageResource(R.mipmap.icon_display_password);
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ivShowpwd.setImageResource(R.mipmap.icon_nodisplay_password);
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                isShow = !isShow;
                break;

            case R.id.tv_registinfo1:
                // The agreement page gets the "anothertoken" preference, which thirdPartyLogin
                // stores already URL-encoded, as a query value.
                startActivity(new Intent(activity, WebJsViewActivity.class).putExtra("url", UrlConfig.h5Url + "/useragreement" + "?token=" + SpUtils.getString(activity, "anothertoken") + "&from=2"));
                break;
            case R.id.tv_registinfo2:
                HashMap<String, String> map = new HashMap<String, String>();
                StatService.onEvent(activity, "my_0011", "隐私策略", 1, map);
                startActivity(new Intent(activity, AdWebActivity.class).putExtra("url", UrlConfig.privacyUrl));
                break;
            case R.id.tv_regist:

                String phone2 = etPhone.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                String invitationCode = etInvitation.getText().toString().trim();
                String msgCode = etCode.getText().toString().trim();
                // With any field empty, the click does nothing and shows no message.
                if (isFormFilled()) {
                    if (!ivRegistinfo.isChecked()) {
                        showToast(R.string.check_the_registration_agreement);
                        return;
                    }
                    // The password must be 6 to 30 ASCII letters, digits or punctuation
                    // characters: "abc12!" passes, while "abc12" (5 characters) or any value with
                    // a space fails.
                    if (password.matches("[a-zA-Z0-9\\p{Punct}]{6,30}")) {
                        submitRegistration(phone2, password, invitationCode, msgCode);
                    } else {
                        showToast("请输入6-30位含字母、数字及部分特殊字符密码");
                    }

                }


                break;


            case R.id.img_back:
                finish();
                break;
        }
    }

    private void submitRegistration(String phone, String password, String invitationCode, String msgCode) {
        LoadingDialogManager.getInstance().show(activity);
        VpRequestParams requestParams = new Xsbparams();

        requestParams.put("userphone", phone);
        // Only the MD5 hex of the password is sent; the invitation code may be an empty string.
        requestParams.put("password", Md5Encoder.md5Hex(password));
        requestParams.put("invitationCode", invitationCode);

        requestParams.put("msgCode", msgCode);


        ZbApiClient.getApi().register(requestParams.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<RegisterBean>(activity, true) {
                    @Override
                    public void onNext(RegisterBean registerBean) {
                        LoadingDialogManager.getInstance().dismiss();
                        // The dialog is already dismissed, so a null reply or return code simply
                        // ends the flow without a message.
                        if (registerBean == null || registerBean.getReturnCode() == null) {
                            return;
                        }
                        String returnCode = registerBean.getReturnCode();
                        // Known codes map to toasts; any other code shows nothing and leaves the
                        // form as it was.
                        if ("1000".equals(returnCode)) {
                            showToast("注册成功");

                            HashMap<String, String> map = new HashMap<String, String>();
                            StatService.onEvent(activity, "register_success", "注册成功", 1, map);
                            //跳转登陆界面
                            navigateTo(LoginActivity.class);


                            // Finishing after starting the login screen keeps registration off the
                            // back stack.
                            finish();
                        } else if ("-500003".equals(returnCode)) {
                            showToast("手机号码错误");
                        } else if ("800004".equals(returnCode)) {
                            showToast("该手机号已经注册");

                        } else if ("1002".equals(returnCode)) {
                            showToast("短信验证码校验失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialogManager.getInstance().dismiss();
                    }


                });
    }

    /**
     * 弹出dialog
     */
    public void authorizePlatform(String plantfom, String type) {
        // plantfom is a ShareSDK platform name; type is the login code passed unchanged to
        // thirdPartyLogin.
        LoadingDialogManager.getInstance().show(activity);
        final Platform sharePlatform = ShareSDK.getPlatform(plantfom);

        // The listener is set before authorize() so that every outcome of the authorisation
        // reaches it.
        sharePlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                LoadingDialogManager.getInstance().dismiss();
                PlatformDb platDB = sharePlatform.getDb();//获取平台数据DB
                //拿到头像、ID、昵称，所有的授权数据
                String username = platDB.getUserName();
                String userId = "";
                // WeChat sends its unionid as the identity, while other platforms use the platform
                // user id; thirdPartyLogin sends either one as "openid".
                if (platform.getName().equals(Wechat.NAME)) {

                    userId = platDB.get("unionid");
                } else {

                    userId = platDB.getUserId();
                }
                String userIcon = platDB.getUserIcon();
                thirdPartyLogin(type, username, userIcon, userId);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                LoadingDialogManager.getInstance().dismiss();
                throwable.printStackTrace();
                LogUtil.e("TAG", "LoginOnOther onError():name =" + platform.getName() + "-" + throwable.toString());
                // The toast goes through runOnUiThread so it appears on the main thread whatever
                // thread delivers this callback.
                runOnUiThread(() -> showToast("授权失败"));

            }

            @Override
            public void onCancel(Platform platform, int i) {
                LoadingDialogManager.getInstance().dismiss();
            }
        });
        sharePlatform.authorize();

    }

    /**
     * 第三方登录接口
     */
    private void thirdPartyLogin(String loginType, String username, String userIcon, String userId) {
        VpRequestParams requestParams = new Xsbparams();
        requestParams.put("loginType", loginType);

        requestParams.put("openid", userId);

        requestParams.put("nickname", username);
        requestParams.put("headimgurl", userIcon);

        ZbApiClient.getApi().thirdPartyLogin(requestParams.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ThirdPartyLoginBean>(activity, false) {
                    @Override
                    public void onNext(ThirdPartyLoginBean thirdPartyLoginBean) {
                        // Only "1000" stores a session; any other code shows the server's message
                        // instead.
                        if ("1000".equals(thirdPartyLoginBean.getReturnCode())) {
                            LoadingDialogManager.getInstance().dismiss();

                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("key_name", username);
                            StatService.onEvent(activity, "thirdparty_login", "第三方登录成功", 1, map);

                            try {
                                // The token is stored URL-encoded under "anothertoken" for use in
                                // page URLs. An encoding failure is only printed, and the plain
                                // token is still saved under "token" below.
                                SpUtils.putString(activity, "anothertoken", URLEncoder.encode(thirdPartyLoginBean.getDataInfo().getToken().toString(), "utf-8"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String bindingMobile = thirdPartyLoginBean.getDataInfo().getBindingMobile();
                            SpUtils.putString(activity, "token", thirdPartyLoginBean.getDataInfo().getToken());
                            SpUtils.putString(activity, "isBindPhone", bindingMobile);
                            // "true" opens the home screen and finishes this one. "false" opens
                            // phone binding and leaves this screen underneath. Any other value, or
                            // empty, only saves the preferences.
                            if (!StringUtils.isEmptyOrNull(bindingMobile)) {
                                if ("true".equalsIgnoreCase(bindingMobile)) {


                                    SpUtils.putBoolean(activity, "isThirdLogin", true);
                                    SpUtils.putString(activity, "token", thirdPartyLoginBean.getDataInfo().getToken());
                                    navigateTo(HomeAct.class);
                                    finish();
                                } else if ("false".equalsIgnoreCase(bindingMobile)) {
                                    navigateTo(BindingActivity.class);
                                }
                            }
                        } else {
                            showToast(thirdPartyLoginBean.getMessage());
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.e("TAG", "api-thirdPartyLogin: e=" + e.toString());
                        // Unlike registration, a failed third-party request shows a generic
                        // network toast after the base handling.
                        showToast("亲，网络不给力，请稍后重试~");
                    }

                });
    }


    private void requestVerifyCode(String phone) {

        VpRequestParams requestParams = new Xsbparams();

        requestParams.put("userphone", phone);
        requestParams.put("registered", "0");
        ZbApiClient.getApi().getMsgCode(requestParams.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<MsgCodeBean>(activity, true) {
                    @Override
                    public void onNext(MsgCodeBean msgCodeBean) {


                        // A null reply, a null code or a code other than "1000" does nothing, so
                        // the button stays enabled for another try.
                        if (msgCodeBean != null && msgCodeBean.getReturnCode() != null) {
                            //1000是请求成功
                            if ("1000".equals(msgCodeBean.getReturnCode())) {
                                String registered = msgCodeBean.getDataInfo().getRegistered();
                                String showInviteCode = msgCodeBean.getDataInfo().getShowInviteCode();

                                if (!StringUtils.isEmptyOrNull(showInviteCode)) {
                                    if ("show".equalsIgnoreCase(showInviteCode)) {
                                        ll_invite.setVisibility(View.VISIBLE);
                                    } else if ("hide".equalsIgnoreCase(showInviteCode)) {
                                        ll_invite.setVisibility(View.GONE);
                                    }
                                }


                                // "true" shows a toast and keeps the code input locked; any other
                                // non-empty value unlocks it and starts the countdown; an empty
                                // value does neither.
                                if (!StringUtils.isEmptyOrNull(registered)) {
                                    if (registered.equalsIgnoreCase("true")) {
                                        showToast("手机号码已经注册过");
                                        etCode.setEnabled(false);
                                    } else {
                                        etCode.setEnabled(true);
                                        etCode.requestFocus();

                                        // Disabled for the whole countdown; countdownTask enables
                                        // it again at zero.
                                        tvGetCode.setEnabled(false);

// 根据发送次数调整等待时间
                                        sendCount++;
                                        // With a base of 60 and a multiplier of 2, the first and
                                        // second sends wait 60 seconds, the third waits 60*2*3 =
                                        // 360, and the fourth waits 480.
                                        if(sendCount <= 2){
                                            secondsLeft = baseCountdown;
                                        }else{
                                            secondsLeft = (baseCountdown*backoffMultiplier*sendCount) ;
                                        }


                                        tvGetCode.setTextColor(activity.getResources().getColor(R.color.hint_color));

                                        // post runs the task at once, so the full count shows
                                        // immediately and then drops once per second.
                                        handler.post(countdownTask);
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
}
