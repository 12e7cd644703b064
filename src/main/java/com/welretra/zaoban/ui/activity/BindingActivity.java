/*
 * Binds a phone number to the account whose token is stored in preferences. A tap on the get-code
 * row checks the number, starts a countdown on the get-code label and requests an SMS code. The
 * reply decides whether the invite and password rows show, and it unlocks the code field. The bind
 * button sends the code, phone, invitation, password and stored token, and on a "1000" reply it
 * saves the returned token and opens the home screen. The countdown runnable shares
 * countdownSeconds with the click handler, and the static sendCount makes the wait longer on later
 * sends.
 */
package com.welretra.zaoban.ui.activity;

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

import com.baidu.mobstat.StatService;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.LoginBean;
import com.welretra.zaoban.bean.MsgCodeBean;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.verify.PhoneValidator;
import com.welretra.zaoban.widget.LoadingDialogManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.net.URLEncoder;
import java.util.HashMap;

public class BindingActivity extends TransStatusBarActivity implements TextWatcher {

    EditText etPhone;
    EditText etCode;
    EditText etPassword;
    TextView tvGetCode;
    ImageView ivShowpwd;
    ToggleButton togglebtn;
    EditText etInvitation;
    LinearLayout llInvitation;
    TextView tvBinding;
    CheckBox ivRegistinfo;
    LinearLayout ll_invite;
    LinearLayout ll_password;


    private boolean passwordVisible = false;
    /**
     * Static, so the send count survives across instances of this screen within the process and is
     * never reset here; it drives the longer waits below.
     */
    private static int sendCount;
    private Handler handler = new Handler();
    /**
     * Seconds left on the get-code countdown; set on each send and lowered by countdownRunnable
     * once per tick.
     */
    private int countdownSeconds;
    /**
     * Countdown length for the first two sends; from the third send on, the wait becomes
     * baseCountdown * backoffFactor * sendCount.
     */
    private static int baseCountdown = 60;
    private static int backoffFactor = 2;

    /**
     * Single click entry point for back, get-code, show-password and bind, wired by the view
     * binding; it dispatches on the view id.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_get_code:
                String phone = etPhone.getText().toString().trim();
                if (StringUtils.isEmptyOrNull(phone)) {
                    showToast("请输入手机号码");
                } else if (PhoneValidator.isValidPhone(phone)) {
                    // While a countdown runs the label stays disabled, so this returns without
                    // sending another request.
                    if (!tvGetCode.isEnabled()) {
                        return;
                    }
                    etPassword.requestFocus();
                    // The get-code text stays disabled until the countdown reaches 0; the check
                    // above ignores taps on the row while it runs, which blocks repeat sends.
                    tvGetCode.setEnabled(false);
                    sendCount++;
                    // Example: sends one and two wait 60 s; send three waits 60*2*3 = 360 s, and
                    // send four waits 480 s.
                    if (sendCount <= 2)
                        countdownSeconds = baseCountdown;
                    else
                        countdownSeconds = baseCountdown * backoffFactor * sendCount;
                    tvGetCode.setTextColor(activity.getResources().getColor(R.color.hint_color));
                    // Posting at once shows the full count immediately; the runnable then
                    // reschedules itself each second.
                    handler.post(countdownRunnable);
                    // The request goes out after the countdown has started, and the countdown
                    // keeps running if the request fails, so the user still waits before retrying.
                    requestVerifyCode(etPhone.getText().toString().trim());
                } else {
                    showToast(R.string.fill_in_mobile_correctly);
                }
                break;
            case R.id.rl_showpwd:
                // Switches between plain and masked display; the flag is flipped afterwards so it
                // records the state now shown.
                if (!passwordVisible) {
                    ivShowpwd.setImageResource(R.mipmap.icon_display_password);
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ivShowpwd.setImageResource(R.mipmap.icon_nodisplay_password);
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordVisible = !passwordVisible;
                break;
            case R.id.tv_binding:
                //登录

                final String phone2 = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                String invitation = etInvitation.getText().toString().trim();
                String pwd = etPassword.getText().toString().trim();

                // The bind button can always be tapped; this check, not its background style,
                // stops binding with an empty phone or code.
                if (hasPhoneAndCode()) {
                    if (!ivRegistinfo.isChecked()) {
                        showToast(R.string.check_the_registration_agreement);
                        return;
                    }
                    // A password is only required and checked when the password row is shown,
                    // which the code reply does when the server reports no password; otherwise
                    // whatever the field holds is still sent.
                    if (ll_password.getVisibility() == View.VISIBLE) {
                        if (StringUtils.isEmptyOrNull(pwd)) {
                            showToast("请输入密码");
                            return;
                        } else if (!pwd.matches("[a-zA-Z0-9\\p{Punct}]{6,30}")) {
                            showToast("请输入6-30位含字母、数字及部分特殊字符密码");
                            return;
                        }
                    }
                    bindAccount(phone2, code, invitation, pwd);
                }

                break;
        }
    }

    /**
     * Posts the bind request on the IO scheduler and handles the reply on the main thread; the
     * loading dialog stays up until onNext or onError closes it.
     */
    private void bindAccount(final String phone2, String code, String invitation, String pwd) {


        LoadingDialogManager.getInstance().show(activity);

        VpRequestParams params = new Xsbparams();
        params.put("msgCode", code);
        params.put("userphone", phone2);
        params.put("invitationCode", invitation);
        params.put("password", pwd);
        // The currently stored token identifies the account being bound, and a successful reply
        // replaces it.
        params.put("token", SpUtils.getString(activity, "token"));

        ZbApiClient.getApi().bindMobile(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<LoginBean>(activity, false) {

                    @Override
                    public void onNext(LoginBean resultBean) {
                        LoadingDialogManager.getInstance().dismiss();

                        // Only return code "1000" counts as success; any other code just closes
                        // the dialog and leaves the user on this screen.
                        if (resultBean != null && "1000".equals(resultBean.getReturnCode())) {
                            //统计出登录成功的人数
                            HashMap<String, String> map = new HashMap<>();
                            map.put("userphone", phone2);
                            StatService.onEvent(activity, "event_phone_login", "登录成功", 1, map);

                            try {
                                // Writes a URL-encoded copy before the raw token; if encoding or
                                // getDataInfo throws, the exception is printed, neither key is
                                // written, and the flag and navigation below still run.
                                SpUtils.putString(activity, "anothertoken", URLEncoder.encode(resultBean.getDataInfo().toString(), "utf-8"));
                                SpUtils.putString(activity, "token", resultBean.getDataInfo());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SpUtils.putBoolean(activity, "isThirdLogin", true);
                            navigateTo(HomeAct.class);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failures arrive here; base handling runs first, then
                        // the dialog is closed and a retry message shown.
                        super.onError(e);
                        LoadingDialogManager.getInstance().dismiss();
                        showToast("绑定失败，请重新绑定您的手机号");
                    }
                });
    }


    /**
     * Runs on the main thread once per second: starting at 60 it shows 60 down to 1 over about 60
     * seconds, and on reaching 0 it restores the label's enabled state, text and colour.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds == 0) {
                tvGetCode.setEnabled(true);
                tvGetCode.setText(R.string.get_varification_code2);
                tvGetCode.setTextColor(Color.parseColor("#6C50FD"));
            } else {
                // The post-decrement displays the current value, then lowers it for the next tick.
                tvGetCode.setText(activity.getString(R.string.get_vocde_delayed_format, String.valueOf(countdownSeconds--)));
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 发送验证码
     *
     * @param phone
     */
    private void requestVerifyCode(String phone) {
        VpRequestParams params = new Xsbparams();
        params.put("userphone", phone);
        params.put("registered", "2");
        ZbApiClient.getApi()
                .getMsgCode(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<MsgCodeBean>(activity, true) {
                    @Override
                    public void onNext(MsgCodeBean resultBean) {
                        // A null body or return code ends handling silently, so the code field
                        // stays disabled.
                        if (resultBean == null || resultBean.getReturnCode() == null) {
                            return;
                        }

                        if ("1000".equals(resultBean.getReturnCode())) {
                            String showInviteCode = resultBean.getDataInfo().getShowInviteCode();
                            // Only the case-insensitive values show and hide change the invite
                            // row; any other value leaves it as it was.
                            if (!StringUtils.isEmptyOrNull(showInviteCode)) {
                                if ("show".equalsIgnoreCase(showInviteCode)) {
                                    ll_invite.setVisibility(View.VISIBLE);
                                } else if ("hide".equalsIgnoreCase(showInviteCode)) {
                                    ll_invite.setVisibility(View.GONE);
                                }
                            }
                            // The code field starts disabled in initData and becomes editable only
                            // after a successful send.
                            etCode.setEnabled(true);
                            String hasPsd = resultBean.getDataInfo().getHasPsd();
                            // Stored before the emptiness check, so a null or empty value is
                            // passed to SpUtils as received.
                            SpUtils.putString(activity, "hasPsd", hasPsd);
                            if (!StringUtils.isEmptyOrNull(hasPsd)) {
                                // A "false" value shows the password row, which makes the bind
                                // step require and check a password; any other non-empty value
                                // hides it.
                                ll_password.setVisibility("false".equalsIgnoreCase(hasPsd) ? View.VISIBLE : View.GONE);
                            }
                        } else {
                            showToast("验证码发送失败,请重试");
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast("验证码发送失败,请重试");
                    }
                });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_binding;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // The code field stays locked until a code request succeeds.
        etCode.setEnabled(false);
        // Both fields share this activity as their watcher, so an edit to either one re-evaluates
        // the bind button style.
        etPhone.addTextChangedListener(this);
        etCode.addTextChangedListener(this);
        // The toggle controls llInvitation, which is a different row from ll_invite; the code
        // reply controls ll_invite.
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only switches the background between two drawables; it does not enable or disable the
        // button.
        if (etPhone.getText().length() > 0 && etCode.getText().length() > 0) {
            tvBinding.setBackgroundResource(R.drawable.shape_btn_gradual_style01);
        } else {
            tvBinding.setBackgroundResource(R.drawable.shape_btn_gradual_style07);
        }
    }

    private boolean hasPhoneAndCode() {
        // Checks raw, untrimmed lengths, while the values sent are trimmed.
        return etPhone.length() > 0 && etCode.length() > 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //统计绑定页面
        StatService.onPageStart(this, "绑定页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume so the recorded page time covers only the time the
        // page is visible.
        StatService.onPageEnd(this, "绑定页面");
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick stops the countdown from posting further updates to this
        // screen's views after it is destroyed.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }
}
