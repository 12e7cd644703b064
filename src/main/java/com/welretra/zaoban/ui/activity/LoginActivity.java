/*
 * Runs the login screen, which offers phone-and-password login and WeChat or QQ login. Edits to
 * either input field switch the login button's background, and every bound click is routed through
 * onViewClicked. Phone login posts the phone number and the MD5 hex of the password. Third-party
 * login first authorizes through ShareSDK, then posts the platform's id, nickname and avatar to
 * the server. On return code "1000" both paths store the token in SpUtils twice, raw under "token"
 * and URL-encoded under "anothertoken", then open HomeAct or TagAct depending on "hasSelctTag".
 * The shared LoadingDialogManager dialog is shown before each request and dismissed in its
 * callbacks.
 */
package com.welretra.zaoban.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.mobstat.StatService;
import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.ThirdPartyLoginBean;
import com.welretra.zaoban.remote.ProgressSubscriber;
import com.welretra.zaoban.remote.Xsbparams;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.remote.ZbApiClient;
import com.welretra.zaoban.ui.base.TransStatusBarActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.StringUtils;
import com.welretra.zaoban.uitl.verify.Md5Encoder;
import com.welretra.zaoban.widget.LoadingDialogManager;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Registers itself as the TextWatcher of both input fields, so a single afterTextChanged handles
 * edits in either one.
 */
public class LoginActivity extends TransStatusBarActivity implements TextWatcher {
    /**
     * These view fields are package-private because LoginActivity_ViewBinding assigns them
     * directly; they stay null until that binding has run.
     */
    EditText etPhone;
    EditText etPassword;
    ImageView ivShowpwd;
    ImageView imgHead;
    TextView tvLogin;
    /**
     * Tracks whether the password is shown as plain text; only the rl_showpwd click flips it.
     */
    private boolean passwordVisible= false;
    CheckBox ivRegistinfo;
    /**
     * Passed as loginType to loginWithPlatform and then sent as the "loginType" field of the
     * third-party request.
     */
    private static String loginTypeWechat="11";
    private static String loginTypeQq="12";
    /**
     * Set true by a "1000" third-party response and reset by any other code or a network error;
     * while it is true, the WeChat and QQ buttons skip authorization.
     */
    private boolean thirdPartyLoggedIn = false;
    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {

    }
    /**
     * Runs on the main thread from the tv_login click; the request runs on the io scheduler and
     * its result is delivered back to the main thread.
     */
    private void loginByPhone(final String phone, String pass){
        // Checking isShowing first keeps the singleton dialog from being shown twice when a login
        // is tapped while another request is still pending.
        if(!LoadingDialogManager.getInstance().isShowing()){
            LoadingDialogManager.getInstance().show(activity);
        }
        VpRequestParams params = new Xsbparams();
        params.put("userphone", phone);
        // Only the MD5 hex of the password leaves the device; the phone number is sent as typed,
        // already trimmed by the caller.
        params.put("password", Md5Encoder.md5Hex(pass));
        ZbApiClient
                .getApi()
                .loginByPassword(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ThirdPartyLoginBean>(activity,true){
                    @Override
                    public void onNext(ThirdPartyLoginBean loginRespBean) {
                        LoadingDialogManager.getInstance().dismiss();
                        // A null bean or a null return code does nothing beyond the dismiss above,
                        // so no toast is shown in that case.
                        if (loginRespBean !=null && loginRespBean.getReturnCode()!=null){
                            String returnCode = loginRespBean.getReturnCode();
                            if ("1000".equals(returnCode)){
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("userphone", phone);
                                StatService.onEvent(activity, "event_phone_login", "登录成功", 1, hashMap);
                                String token = loginRespBean.getDataInfo().getToken();
                                try {
                                    // "anothertoken" is the form used in URL query strings, such
                                    // as the user-agreement link. If encoding throws, the catch
                                    // also skips the raw "token" write on the next line.
                                    SpUtils.putString(activity,"anothertoken", URLEncoder.encode(token,"utf-8"));
                                    SpUtils.putString(activity,"token",token);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // onError sets this flag back to false, so it reflects only the
                                // outcome of the latest phone login.
                                SpUtils.putBoolean(activity,"isMobileLogin",true);
                                // Users who have never set "hasSelctTag" go to TagAct first;
                                // finish() removes the login screen from the back stack either
                                // way.
                                if(SpUtils.getBoolean(activity,"hasSelctTag")){
                                    navigateTo(HomeAct.class);
                                }else {
                                    navigateTo(TagAct.class);
                                }
                                finish();
                            }else if ("1005".equals(returnCode)){
                                showToast("账号已被冻结，登录失败");
                            }else {
                                showToast(loginRespBean.getMessage());
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialogManager.getInstance().dismiss();
                        showToast("亲，网络不给力，请稍后重试~");
                        SpUtils.putBoolean(activity,"isMobileLogin",false);
                    }
                });
    }
    /**
     * Checks the raw field lengths, not the trimmed strings that tv_login later sends.
     */
    private boolean isFormFilled(){
        return etPassword.length() > 0 && etPhone.length() > 0;
    }
    @Override
    public void initData() {
        // Loads share_icon.png from the external cache directory, circle-cropped, into the header
        // image.
        File imge = new File(getExternalCacheDir()+"/share_icon.png");
        com.bumptech.glide.request.RequestOptions shareOption = com.bumptech.glide.request.RequestOptions.circleCropTransform();
        com.bumptech.glide.Glide
                .with(this)
                .load(imge)
                .apply(shareOption)
                .into(imgHead);
        // The listeners are attached only here, so button styling starts to react only after
        // initData has run.
        etPhone.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // This check affects styling only (style01 when both fields have text, style07 otherwise);
        // the login click still runs its own isFormFilled check.
        if(etPhone.getText().length()>0 && etPassword.getText().length()>0){
            tvLogin.setBackgroundResource(R.drawable.shape_btn_gradual_style01);
        }else {
            tvLogin.setBackgroundResource(R.drawable.shape_btn_gradual_style07);
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume, so that StatService
        // pairs the two calls.
        StatService.onPageEnd(this,"登录页面");
    }
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this,"登录页面");
    }
    /**
     * Handles every id that LoginActivity_ViewBinding registers; an id not listed here falls
     * through with no effect.
     */
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.rl_cancle:
                finish();
                break;
            case R.id.img_wechat:
                // Both third-party buttons require the agreement checkbox; an unchecked box shows
                // a toast and stops before any dialog or authorization starts.
                if(!ivRegistinfo.isChecked()) {
                    showToast(R.string.check_the_registration_agreement);
                    return;
                }
                if(!thirdPartyLoggedIn){
                    loginWithPlatform(Wechat.NAME,loginTypeWechat);
                }
                break;
            case R.id.img_qq:
                if(!ivRegistinfo.isChecked()) {
                    showToast(R.string.check_the_registration_agreement);
                    return;
                }
                if(!thirdPartyLoggedIn){
                    loginWithPlatform(QQ.NAME,loginTypeQq);
                }
                break;
            case R.id.tv_forgetpwd:
                startActivity(new Intent(this,ModifiPwdActivity.class));
                break;
            case R.id.rl_showpwd:
                // HideReturnsTransformationMethod shows the text in plain form, while
                // PasswordTransformationMethod masks it. The icon and the flag are changed
                // together so they stay in step.
                if(!passwordVisible){
                    ivShowpwd.setImageResource(R.mipmap.icon_display_password);
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    ivShowpwd.setImageResource(R.mipmap.icon_nodisplay_password);
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordVisible=!passwordVisible;
                break;
            case R.id.tv_registinfo1:
                // Builds the agreement URL from the stored URL-encoded token, so its value depends
                // on the last login that wrote "anothertoken".
                startActivity(new Intent(activity,WebJsViewActivity.class).putExtra("url",UrlConfig.h5Url+"/useragreement?token="+SpUtils.getString(activity,"anothertoken")+"&from=2"));
                break;
            case R.id.tv_registinfo2:
                HashMap<String, String> map =new HashMap<>();
                StatService.onEvent(activity, "my_0011", "隐私策略", 1, map);
                startActivity(new Intent(activity, AdWebActivity.class).putExtra("url", UrlConfig.privacyUrl));
                break;
            case R.id.tv_login:
                // The values are trimmed here but are used only if isFormFilled passes.
                String phone = etPhone.getText().toString().trim();
                String pass = etPassword.getText().toString().trim();
                if(isFormFilled()){
                    // The agreement check comes after the form check, so an empty form gives no
                    // toast at all.
                    if(!ivRegistinfo.isChecked()) {
                        showToast(R.string.check_the_registration_agreement);
                        return;
                    }
                    loginByPhone(phone,pass);
                }
                break;
            case R.id.tv_regist:
                navigateTo(RegisterActivity.class);
                break;

        }
    }

    /**
     * 三方登录
     */
    public void loginWithPlatform(String platformName, final String loginType) {

        // The dialog shown here is dismissed by onCancel, onError and the null-db path; on
        // onComplete it stays up until loginThirdParty's callbacks dismiss it.
        if(!LoadingDialogManager.getInstance().isShowing()){
            LoadingDialogManager.getInstance().show(activity);
        }

        // setPlatformActionListener must be called before authorize() at the end, or the callbacks
        // below would not receive the result.
        final Platform sharePlatform = ShareSDK.getPlatform(platformName);
        sharePlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
                final PlatformDb db = sharePlatform.getDb();
                if(db != null){
                    String token;
                    // For WeChat the "unionid" entry is read from the platform database; for any
                    // other platform the user id is used. Either value is sent as "openid".
                    if (Wechat.NAME.equals(platform.getName())){//微信取unionid
                        token = db.get("unionid");
                    }else {
                        token = db.getUserId();
                    }
                    final String openId = token;
                    loginThirdParty(loginType,db.getUserName(),db.getUserIcon(),openId);
                }else{
                    // isDestroyed guards each dismiss, because these callbacks can arrive after
                    // the activity has been destroyed.
                    if(!isDestroyed()){
                        LoadingDialogManager.getInstance().dismiss();
                    }
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if(!isDestroyed()){
                    LoadingDialogManager.getInstance().dismiss();
                }
                throwable.printStackTrace();
                // The toast is posted with runOnUiThread so that it runs on the main thread,
                // whatever thread calls onError.
                runOnUiThread(() -> showToast("授权失败"));
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if(!isDestroyed()){
                    LoadingDialogManager.getInstance().dismiss();
                }
            }
        });
        sharePlatform.authorize();
    }
    /**
     * The four fields come straight from the platform database in onComplete; the response is
     * handled on the main thread.
     */
    private void loginThirdParty(String loginType,final String nickname,String headImg,String openId){
        VpRequestParams params = new Xsbparams();
        params.put("loginType", loginType);//11微信 12 qq
        params.put("openid", openId);
        params.put("nickname", nickname);
        params.put("headimgurl", headImg);
        ZbApiClient
                .getApi()
                .thirdPartyLogin(params.createRequestBody())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<ThirdPartyLoginBean>(activity,false) {
                    @Override
                    public void onNext(ThirdPartyLoginBean thirdPartyLoginBean) {
                        if(!isDestroyed()){
                            LoadingDialogManager.getInstance().dismiss();
                        }
                        // Unlike loginByPhone, this code reads the return code without checking
                        // the bean for null first.
                        if("1000".equals(thirdPartyLoginBean.getReturnCode())){
                            thirdPartyLoggedIn = true;
                            HashMap<String, String> hashMap =new HashMap<>();
                            hashMap.put("key_name",nickname);
                            StatService.onEvent(activity, "thirdparty_login", "第三方登录成功", 1, hashMap);
                            try {
                                // The URL-encoded token is written inside try; the raw "token" and
                                // "isBindPhone" values below are written outside it, so they are
                                // stored even when encoding throws.
                                SpUtils.putString(activity,"anothertoken", URLEncoder.encode(thirdPartyLoginBean.getDataInfo().getToken().toString(),"utf-8"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String isBindingMobile = thirdPartyLoginBean.getDataInfo().getBindingMobile();
                            SpUtils.putString(activity,"token",thirdPartyLoginBean.getDataInfo().getToken());
                            SpUtils.putString(activity,"isBindPhone",isBindingMobile);
                            // An empty or null flag, or a value other than "true" or "false" in
                            // any letter case, stores the values above but navigates nowhere.
                            if(!StringUtils.isEmptyOrNull(isBindingMobile)){
                                if("true".equalsIgnoreCase(isBindingMobile)){
                                    SpUtils.putBoolean(activity,"isThirdLogin",true);
                                    SpUtils.putString(activity,"token",thirdPartyLoginBean.getDataInfo().getToken());
                                    if(SpUtils.getBoolean(activity,"hasSelctTag")){
                                        navigateTo(HomeAct.class);
                                    }else {
                                        navigateTo(TagAct.class);
                                    }
                                    finish();
                                }else if("false".equalsIgnoreCase(isBindingMobile)){
                                    navigateTo(BindingActivity.class);
                                }
                            }
                        }else {
                            showToast(thirdPartyLoginBean.getMessage());
                            thirdPartyLoggedIn = false ;
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if(!isDestroyed()){
                            LoadingDialogManager.getInstance().dismiss();
                        }
                        // Clearing the flag here lets the user retry WeChat or QQ login after a
                        // network failure.
                        thirdPartyLoggedIn = false ;
                        showToast("亲，网络不给力，请稍后重试~");
                    }
                });
    }
}
