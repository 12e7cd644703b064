/*
 * Resets a user's password from a phone number, an SMS code and a new password. Every edit to the
 * three fields recolors the submit button through the TextWatcher callbacks. A tap on the code
 * area checks the phone number, starts a countdown on tvGetCode driven by countdownHandler and
 * countdownRunnable, and requests an SMS code. Submitting checks the password pattern and sends an
 * MD5 hash of it; a success code opens the login page and closes this one. The static sendAttempts
 * counter lengthens the wait after repeated requests, and onDestroy cancels any pending countdown
 * tick.
 */
package com.welretra.zaoban.ui.activity;

import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.FindPwdBean;
import com.welretra.zaoban.bean.MsgCodeBean;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.verify.Md5Encoder;
import com.welretra.zaoban.uitl.verify.PhoneValidator;
import com.welretra.zaoban.widget.LoadingDialogManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ModifiPwdActivity extends TransStatusBarActivity implements  TextWatcher{

    //密码是否显示，默认为false密码隐藏显示，true为显示
    private boolean passwordVisible = false;
    /**
     * These views are filled in by ModifiPwdActivity_ViewBinding, and every method below
     * dereferences them without a null check.
     */
    EditText etPhone;
    EditText etPassword;
    ImageView ivShowpwd;
    EditText etCode;
    TextView tvGetCode;
    TextView tvModifi;


    /**
     * This is the base wait in seconds, used for the first three code requests.
     */
    private static int countdownDefault = 60;      //默认的秒数
    private static int delayFactor = 2;     //时间延时因子
    /**
     * The counter is static, so it survives leaving and reopening this screen. The code shown here
     * never decrements or resets it.
     */
    private static int sendAttempts = 0; // 记录发送次数
    /**
     * Holds the seconds still to show. The runnable displays the value and then decrements it, so
     * a 60-second wait shows 60 down to 1 and re-enables the button on the tick that finds 0.
     */
    private int countdownSeconds;
    //发起手机验证码倒计时
    private Handler countdownHandler = new Handler();
    /**
     * Runs once per second through countdownHandler and re-posts itself until countdownSeconds
     * reaches 0. At that point it re-enables tvGetCode and restores its normal label and text
     * color.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds == 0) {
                tvGetCode.setEnabled(true);
                tvGetCode.setText(R.string.get_varification_code2);
                tvGetCode.setTextColor(Color.parseColor("#6C50FD"));
            } else {
                tvGetCode.setText(activity.getString(R.string.get_vocde_delayed_format, String.valueOf(countdownSeconds--)));

                countdownHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_modifipwd;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        HashMap<String, String> map = new HashMap<>();
        StatService.onEvent(activity,"forget_password","忘记密码",1,map);
        etPhone.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);
        etCode.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button uses background style01 only when all three fields are non-empty; any empty
        // field falls back to style07. All three fields share this watcher, so editing any one of
        // them re-checks all three.
        if(!(etPhone.getText().length()>0)||!(etPassword.getText().length()>0)||!(etCode.getText().length()>0)){
            tvModifi.setBackgroundResource(R.drawable.shape_btn_gradual_style07);
        }else {
            tvModifi.setBackgroundResource(R.drawable.shape_btn_gradual_style01);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this,"密码修改页面");
    }
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this,"密码修改页面");
    }
    @Override
    protected void onDestroy() {
        // Removes a pending countdown tick so the runnable cannot touch the views of a destroyed
        // activity.
        countdownHandler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_showpwd:
                // HideReturnsTransformationMethod shows the text in plain form and
                // PasswordTransformationMethod masks it. The flag is flipped after the swap, so it
                // always records the state now on screen.
                if (!passwordVisible) {
                    ivShowpwd.setImageResource(R.mipmap.icon_display_password);
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    ivShowpwd.setImageResource(R.mipmap.icon_nodisplay_password);
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordVisible=!passwordVisible;
                //切换密码显示还是不显示
                break;
            case R.id.rl_get_code:
                String phone = etPhone.getText().toString().trim();
                if (StringUtils.isEmptyOrNull(phone)) {
                    showToast("请输入手机号码");
                    return;
                }
                if (!PhoneValidator.isValidPhone(phone)) {
                    showToast(R.string.fill_in_mobile_correctly);
                    return;
                } else {
                    // Ignores taps while a countdown is running, because the label stays disabled
                    // for the whole wait.
                    if (!tvGetCode.isEnabled()) {
                        return;
                    }
                    etPassword.requestFocus();
                    tvGetCode.setEnabled(false);
                    // For example, while sendAttempts is 0, 1 or 2 the wait is 60 s. On the fourth
                    // request sendAttempts is 3, giving 60 × 2 × 3 = 360 s, and the fifth request
                    // gives 480 s.
                    if (sendAttempts <= 2) {
                        countdownSeconds = countdownDefault;
                    } else {
                        countdownSeconds = countdownDefault * delayFactor * sendAttempts;
                    }
                    sendAttempts++;
                    tvGetCode.setTextColor(activity.getResources().getColor(R.color.hint_color));
                    // The countdown starts before the SMS request is made, and the request's
                    // outcome does not stop it, so a failed send still locks the button for the
                    // full wait.
                    countdownHandler.post(countdownRunnable);

                    requestSmsCode(etPhone.getText().toString().trim());
                }
                break;
            case R.id.tv_modifi:
                String sphone = etPhone.getText().toString().trim();
                String spassword = etPassword.getText().toString().trim();
                String scode = etCode.getText().toString().trim();
                if (isFormFilled()) {
                    // Requires 6 to 30 characters, each an ASCII letter, digit or punctuation
                    // mark. For example, "abc12" is too short and "abc 1234" fails on the inner
                    // space. The value was trimmed first, so spaces at either end are dropped
                    // rather than rejected.
                    if (!spassword.matches("[a-zA-Z0-9\\p{Punct}]{6,30}")) {
                        showToast("请输入6-30位含字母、数字及部分特殊字符新密码");
                        return;
                    }
                    modifyPassword(sphone,spassword,scode);
                }
                break;
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the phone number, the MD5 hex digest of the new password and the SMS code, so the
     * plain password is not part of the request.
     */
    private void modifyPassword(String sphone, String spassword, String coed) {
        LoadingDialogManager.getInstance().show(activity);
        VpRequestParams vpRequestParams=new Xsbparams();
        vpRequestParams.put("userphone",sphone);
        vpRequestParams.put("password", Md5Encoder.md5Hex(spassword));
        vpRequestParams.put("msgCode",coed);
        ZbApiClient.getApi().findPassword(vpRequestParams.createRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<FindPwdBean>(activity, true){
                    @Override
                    public void onNext(FindPwdBean data) {
                        // The loading dialog is dismissed before the null check, so an empty
                        // response still closes it.
                        LoadingDialogManager.getInstance().dismiss();
                        if (data == null || data.getReturnCode() == null) {
                            return;
                        }
                        String code = data.getReturnCode();
                        showToast(data.getMessage());
                        // "1000" is treated as success: only then does the screen open the login
                        // page and close itself. For any other non-null code the server message is
                        // shown and the user stays on this screen.
                        if ("1000".equals(code)) {
                            navigateTo(LoginActivity.class);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialogManager.getInstance().dismiss();
                        showToast("密码修改失败");
                    }
                });
    }

    private boolean isFormFilled() {
        return etPassword.length() > 0 && etPhone.length() > 0 && etCode.length() > 0;
    }
    /**
     * Asks the server to send an SMS code to the phone. The response changes nothing on this
     * screen, and errors go only to ProgressSubscriber's own handling.
     */
    private void requestSmsCode(String phone){
        VpRequestParams vpRequestParams=new Xsbparams();
        vpRequestParams.put("userphone",phone);
        vpRequestParams.put("registered","1");
        ZbApiClient.getApi().getMsgCode(vpRequestParams.createRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<MsgCodeBean>(activity,true){
                    @Override
                    public void onNext(MsgCodeBean data) {
                        if (data == null || data.getReturnCode() == null) {
                            return;
                        }
                        String code = data.getReturnCode();
                        //验证码发送成功
                        if("1000".equals(code)) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
