/*
 * Drives each account screen (login, registration, password reset, phone binding, interest tags,
 * profile, settings, feedback, contact) through Robolectric against the test server, then checks
 * both what the screen did (toasts, started intents, values saved through SpUtils) and what the
 * server holds, through ZbServer.table or its API. The helpers build the starting state. register
 * creates a user through the API with the SMS code the server issued, logIn saves a token where
 * the app looks for it, and open returns a fully set-up activity. Clicks idle the main looper so
 * debounced views re-arm, and answers from other threads are awaited with waitUntil. Every phone
 * number comes from the static seq counter, so tests sharing one server never reuse a phone.
 */
package com.welretra.zaoban.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welretra.zaoban.R;
import com.welretra.zaoban.ServerTest;
import com.welretra.zaoban.common.ZbApplication;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.AdWebActivity;
import com.welretra.zaoban.ui.activity.BindingActivity;
import com.welretra.zaoban.ui.activity.ComplainActivity;
import com.welretra.zaoban.ui.activity.ContactAcitivty;
import com.welretra.zaoban.ui.activity.HomeAct;
import com.welretra.zaoban.ui.activity.LoginActivity;
import com.welretra.zaoban.ui.activity.ModifiPwdActivity;
import com.welretra.zaoban.ui.activity.RegisterActivity;
import com.welretra.zaoban.ui.activity.SettingActivity;
import com.welretra.zaoban.ui.activity.TagAct;
import com.welretra.zaoban.ui.activity.UserInfoUpdateActivity;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.uitl.verify.Md5Encoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import skin.support.SkinCompatManager;

import zbserver.ZbServer;

/** The account jobs, each through its screens against the replacement server, then the rules they rest on. */
public class AccountJobsTest extends ServerTest {

    /**
     * Seeded from the clock so each run starts at a different number; newPhone pre-increments it
     * and pads it to eight digits after the 137 prefix.
     */
    private static int seq = (int) (System.nanoTime() % 10000000);

    // ---- the jobs ----

    @Test
    public void logInWithPhoneAndPasswordGoesToTagsWhenNoneChosen() throws Exception {
        // The helper registers the MD5 of "abc123", while the screen is given the plain text and
        // must hash it itself.
        String phone = register("abc123");
        LoginActivity a = open(LoginActivity.class);
        View login = a.findViewById(R.id.tv_login);
        type(a, R.id.et_phone, phone);
        // With only the phone filled, the login button keeps its style07 background; typing the
        // password switches it to style01.
        assertEquals(R.drawable.shape_btn_gradual_style07, shadowOf(login.getBackground()).getCreatedFromResId());
        type(a, R.id.et_password, "abc123");
        assertEquals(R.drawable.shape_btn_gradual_style01, shadowOf(login.getBackground()).getCreatedFromResId());
        // Without the agreement ticked, the click only raises the reminder toast and sends
        // nothing.
        click(a, R.id.tv_login);
        assertEquals(a.getString(R.string.check_the_registration_agreement), ShadowToast.getTextOfLatestToast());
        tick(a);
        click(a, R.id.tv_login);
        waitUntil(a::isFinishing);  // the server only knows the password's MD5
        // A fresh user has no interest tags, so a successful login goes on to TagAct rather than
        // home.
        assertEquals(TagAct.class.getName(), started(a).getComponent().getClassName());
        assertTrue(SpUtils.getBoolean(a, "isMobileLogin"));
        // The token the screen saved is accepted by the server, which answers returnCode "1000" on
        // success.
        assertEquals("1000", api("user/queryUserInfo", "token", SpUtils.getString(a, "token")).get("returnCode").getAsString());
    }

    @Test
    public void passwordShownOrHiddenAndLinksOpenTheirScreens() throws Exception {
        LoginActivity a = open(LoginActivity.class);
        EditText password = a.findViewById(R.id.et_password);
        // The first click shows the password as plain text through
        // HideReturnsTransformationMethod; the second click hides it again.
        click(a, R.id.rl_showpwd);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(a, R.id.rl_showpwd);
        assertFalse(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(a, R.id.tv_forgetpwd);
        assertEquals(ModifiPwdActivity.class.getName(), started(a).getComponent().getClassName());
        click(a, R.id.tv_regist);
        assertEquals(RegisterActivity.class.getName(), started(a).getComponent().getClassName());
        click(a, R.id.tv_registinfo1);
        Intent agreement = started(a);
        assertEquals(WebJsViewActivity.class.getName(), agreement.getComponent().getClassName());
        // Only the prefix under h5Url is checked, so anything appended after the path does not
        // matter.
        assertTrue(agreement.getStringExtra("url").startsWith(UrlConfig.h5Url + "/useragreement"));
        click(a, R.id.tv_registinfo2);
        assertEquals(UrlConfig.privacyUrl, started(a).getStringExtra("url"));
        // The cancel area closes the login screen itself.
        click(a, R.id.rl_cancle);
        assertTrue(a.isFinishing());
    }

    @Test
    public void qqAndWechatSignInNeedTheAgreementAndReportTheStandInsRefusal() throws Exception {
        LoginActivity a = open(LoginActivity.class);
        // The WeChat button is also gated by the agreement box.
        click(a, R.id.img_wechat);
        assertEquals(a.getString(R.string.check_the_registration_agreement), ShadowToast.getTextOfLatestToast());
        tick(a);
        click(a, R.id.img_wechat);
        // After ticking, the authorization attempt fails here and the screen reports the failure
        // in a toast.
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        // completed from here as the SDK would: a new WeChat user goes on to bind a phone
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // A unionid made from a fresh phone number makes the server see a WeChat user it has never
        // met.
        wechat.getDb().put("unionid", "wx" + newPhone());
        wechat.getDb().put("userName", "微信用户");
        // Calling the screen's own listener with ACTION_AUTHORIZING drives its success path as if
        // authorization had worked.
        wechat.getPlatformActionListener().onComplete(wechat, Platform.ACTION_AUTHORIZING, new HashMap<>());
        // Reaching BindingActivity takes a server round trip, so the test waits until some
        // activity has been started.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(BindingActivity.class.getName(), started(a).getComponent().getClassName());

        RegisterActivity r = open(RegisterActivity.class);
        tick(r);
        click(r, R.id.img_qq);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        // For QQ the account is keyed by userId in the platform's store instead of unionid.
        qq.getDb().put("userId", "qq" + newPhone());
        qq.getPlatformActionListener().onComplete(qq, Platform.ACTION_AUTHORIZING, new HashMap<>());
        waitUntil(() -> shadowOf(r).peekNextStartedActivity() != null);
        assertEquals(BindingActivity.class.getName(), started(r).getComponent().getClassName());
        // The token saved by the QQ sign-in is valid on the server.
        assertEquals("1000", api("user/queryUserInfo", "token", SpUtils.getString(r, "token")).get("returnCode").getAsString());
    }

    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        RegisterActivity a = open(RegisterActivity.class);
        String phone = newPhone();
        type(a, R.id.et_phone, phone);
        // Asking for a code enables the code field only once the server has answered.
        click(a, R.id.rl_get_code);
        TextView getCode = a.findViewById(R.id.tv_get_code);
        waitUntil(() -> a.findViewById(R.id.et_code).isEnabled());
        assertFalse(getCode.isEnabled());
        // While the countdown runs, the get-code button stays disabled and shows 60 seconds in the
        // string's format.
        assertEquals(a.getString(R.string.get_vocde_delayed_format, "60"), getCode.getText().toString());
        // ZbServer.smsCode reads the code the server issued for that phone.
        type(a, R.id.et_code, ZbServer.smsCode(phone));
        type(a, R.id.et_password, "Abc.123");  // letters of either case and punctuation are allowed, as on reset and bind
        tick(a);
        click(a, R.id.tv_regist);
        waitUntil(a::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
        // The login helper sends the MD5 of "Abc.123", so success here proves the screen
        // registered that same hash.
        assertEquals("1000", login(phone, "Abc.123").get("returnCode").getAsString());
    }

    @Test
    public void resetPasswordWithSmsCode() throws Exception {
        String phone = register("abc123");
        ModifiPwdActivity a = open(ModifiPwdActivity.class);
        type(a, R.id.et_phone, phone);
        click(a, R.id.rl_get_code);
        // The code request is asynchronous, so the test waits until the server has issued a code
        // before typing it.
        waitUntil(() -> ZbServer.smsCode(phone) != null);
        type(a, R.id.et_code, ZbServer.smsCode(phone));
        type(a, R.id.et_password, "New456");
        click(a, R.id.tv_modifi);
        waitUntil(a::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
        assertEquals("1000", login(phone, "New456").get("returnCode").getAsString());
        // After the reset the new password logs in and the old one is answered with "1001".
        assertEquals("1001", login(phone, "abc123").get("returnCode").getAsString());
    }

    @Test
    public void bindAPhoneAfterThirdPartySignIn() throws Exception {
        String openid = "wx" + newPhone();
        // The third-party account is created through the API with a fresh openid, not through the
        // sign-in screen.
        JsonObject third = api("user/thirdPartyLogin", "loginType", "11", "openid", openid, "nickname", "微信用户");
        // Only the token is saved, so BindingActivity acts for the third-party account without a
        // mobile login.
        SpUtils.putString(app(), "token", third.getAsJsonObject("dataInfo").get("token").getAsString());
        BindingActivity a = open(BindingActivity.class);
        String phone = newPhone();
        type(a, R.id.et_phone, phone);
        click(a, R.id.rl_get_code);
        waitUntil(() -> a.findViewById(R.id.et_code).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_password).getVisibility());  // the account has no password yet
        type(a, R.id.et_code, ZbServer.smsCode(phone));
        type(a, R.id.et_password, "Abc123");
        ((CompoundButton) a.findViewById(R.id.togglebtn)).setChecked(true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_invitation).getVisibility());
        // The inviter is another fresh user, and its server id serves as the invitation code.
        String inviter = user(register("abc123")).get("id").getAsString();
        type(a, R.id.et_invitation, inviter);
        tick(a);
        click(a, R.id.tv_binding);
        waitUntil(a::isFinishing);
        // Binding goes straight to HomeAct and marks the session as a third-party login.
        assertEquals(HomeAct.class.getName(), started(a).getComponent().getClassName());
        assertTrue(SpUtils.getBoolean(a, "isThirdLogin"));
        assertEquals("1000", login(phone, "Abc123").get("returnCode").getAsString());
        // The phone joined the existing third-party row (its openid is kept), and the inviter was
        // recorded on it.
        assertEquals(openid, user(phone).get("openid").getAsString());
        assertEquals(inviter, user(phone).get("invitedBy").getAsString());
    }

    @Test
    public void chooseAtLeastThreeInterestTags() throws Exception {
        String phone = register("abc123");
        logIn(phone, "abc123");
        TagAct a = open(TagAct.class);
        GridView grid = a.findViewById(R.id.gridView);
        // Tags arrive from the server, so the grid has no adapter until the response is handled.
        waitUntil(() -> grid.getAdapter() != null);
        TextView goIn = a.findViewById(R.id.tv_goin);
        tap(grid, 0);
        tap(grid, 1);
        // Selecting items does not change the button's label; the minimum is enforced only when
        // the button is clicked.
        assertEquals("完成，进入造班", goIn.getText().toString());
        click(a, R.id.tv_goin);
        // Two selected items are fewer than three, so the click only raises the toast.
        assertEquals("至少选择3个兴趣项", ShadowToast.getTextOfLatestToast());
        tap(grid, 1);  // a second tap takes it back
        // After this and the next tap, items 0, 2 and 3 are selected: exactly three.
        tap(grid, 2);
        tap(grid, 3);
        click(a, R.id.tv_goin);
        waitUntil(a::isFinishing);
        assertEquals(HomeAct.class.getName(), started(a).getComponent().getClassName());
        assertTrue(SpUtils.getBoolean(a, "hasSelctTag"));
        String userId = user(phone).get("id").getAsString();
        // Exactly three userTag rows for this user show that the deselected item 1 was not sent.
        assertEquals(3, ZbServer.table("userTag").stream().filter(t -> userId.equals(t.get("userId").getAsString())).count());
    }

    @Test
    public void profileShownEditedWithAvatarAndSexThenLocalLogout() throws Exception {
        String phone = register("abc123");
        logIn(phone, "abc123");
        UserInfoUpdateActivity a = open(UserInfoUpdateActivity.class);
        EditText nickname = a.findViewById(R.id.edt_nickname);
        // The fields are filled only when the profile request answers; a non-empty nickname marks
        // that moment.
        waitUntil(() -> nickname.length() > 0);
        assertEquals(user(phone).get("nickname").getAsString(), nickname.getText().toString());
        assertEquals(user(phone).get("id").getAsString(), ((TextView) a.findViewById(R.id.tv_account)).getText().toString());
        // The fields are read-only until tv_edit switches the screen into edit mode; a second
        // click on it saves.
        assertFalse(nickname.isEnabled());
        click(a, R.id.tv_edit);
        type(a, R.id.edt_nickname, "小造");
        type(a, R.id.edt_zone, "上海");
        click(a, R.id.tv_edit);
        waitUntil(() -> "小造".equals(user(phone).get("nickname").getAsString()));
        assertEquals("上海", user(phone).get("zone").getAsString());
        // Once the save has answered, the button returns to its edit label.
        waitUntil(() -> "编辑".equals(((TextView) a.findViewById(R.id.tv_edit)).getText().toString()));

        click(a, R.id.rl_sex);
        // The dialog's item 2 is stored on the server as sex "2", and the screen then shows its
        // label.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitUntil(() -> "2".equals(user(phone).get("sex").getAsString()));
        assertEquals("女", ((TextView) a.findViewById(R.id.tv_sex)).getText().toString());

        String avatar = user(phone).get("headimgurl").getAsString();
        // The camera permission is granted up front so that the click starts the activity for
        // result that the test answers below.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(a, R.id.tv_editheard);
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        File picked = new File(a.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // The result carries the file's path under "filePath", which the screen uploads.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("filePath", picked.getPath()));
        // the uploaded file's id replaces the default avatar (also under files/)
        waitUntil(() -> !avatar.equals(user(phone).get("headimgurl").getAsString()));
        // An upload replaces the URL with a different one, also under httpUrl's files/ folder.
        assertTrue(user(phone).get("headimgurl").getAsString().startsWith(UrlConfig.httpUrl + "files/"));

        // Quitting is local only: after confirming, the token and the mobile-login flag are
        // cleared, and the login screen opens.
        click(a, R.id.btn_quitlogin);
        shownDialogButton(R.id.btn_ok).performClick();
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
        assertNull(SpUtils.getString(a, "token"));
        assertFalse(SpUtils.getBoolean(a, "isMobileLogin"));
    }

    @Test
    public void settingsCacheSkinEntriesAndLogout() throws Exception {
        // register returns the phone; logIn returns the token so the server side of logout can be
        // checked at the end.
        String token = logIn(register("abc123"), "abc123");
        SkinCompatManager.withoutActivity(ZbApplication.getInstance());  // set up at start (ZbApplication.initApp)
        File cached = new File(app().getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // A 1 MiB file makes the size label start with a non-zero digit, which the pattern
            // below requires.
            out.write(new byte[1024 * 1024]);
        }
        SettingActivity a = open(SettingActivity.class);
        TextView size = a.findViewById(R.id.tv_cahcesize);
        assertTrue(size.getText().toString(), size.getText().toString().matches("缓存[1-9].*M"));
        click(a, R.id.ll_cache);
        // Clearing deletes the files under the cache folder and resets the label to zero.
        assertEquals("缓存已清理完", ShadowToast.getTextOfLatestToast());
        assertEquals("缓存0M", size.getText().toString());
        assertFalse(cached.exists());

        CheckBox skin = a.findViewById(R.id.checkbox);
        assertFalse(skin.isChecked());
        // Ticking the box switches the skin and saves "black" under appstyle; a newly opened
        // settings screen reads that back as checked.
        skin.performClick();
        assertEquals("black", SpUtils.getString(a, "appstyle"));
        assertTrue(((CheckBox) open(SettingActivity.class).findViewById(R.id.checkbox)).isChecked());

        click(a, R.id.ll_course);
        assertTrue(started(a).getStringExtra("url").startsWith(UrlConfig.h5Url + "/course"));
        click(a, R.id.ll_privacy);
        assertTrue(started(a).getStringExtra("url").startsWith(UrlConfig.h5Url + "/privacy"));
        click(a, R.id.ll_contact);
        assertEquals(ContactAcitivty.class.getName(), started(a).getComponent().getClassName());
        click(a, R.id.ll_complain);
        assertEquals(ComplainActivity.class.getName(), started(a).getComponent().getClassName());

        // Unlike quitting on the profile screen, this logout also reaches the server, which then
        // answers the old token with "1003" instead of "1000".
        click(a, R.id.ll_logout);
        shownDialogButton(R.id.btn_ok).performClick();
        waitUntil(a::isFinishing);
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
        assertNull(SpUtils.getString(a, "token"));
        assertFalse(SpUtils.getBoolean(a, "isMobileLogin"));
        assertEquals("1003", api("user/queryUserInfo", "token", token).get("returnCode").getAsString());
    }

    @Test
    public void feedbackRefusesEmptyTextAndReachesTheServer() throws Exception {
        logIn(register("abc123"), "abc123");
        ComplainActivity a = open(ComplainActivity.class);
        // An empty text is refused on the screen with a toast, before any request.
        click(a, R.id.tv_commit);
        assertEquals("请输入你的槽点和意见", ShadowToast.getTextOfLatestToast());
        String text = "模板太少了 " + newPhone();
        type(a, R.id.et_complain, text);
        click(a, R.id.tv_commit);
        // The text carries a fresh number, so exactly this submission can be found in the feedback
        // table.
        waitUntil(() -> ZbServer.table("feedback").stream().anyMatch(f -> text.equals(f.get("text").getAsString())));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Advancing the looper by 1.5 s of virtual time runs the delayed step that closes the
        // screen after the success dialog.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(a.isFinishing());
    }

    @Test
    public void contactShowsVersionAndOpensAgreementAndPrivacy() throws Exception {
        ContactAcitivty a = open(ContactAcitivty.class);
        // The label shows the app's version with a V prefix.
        assertEquals("V1.0.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
        click(a, R.id.tv_agreement);
        Intent agreement = started(a);
        assertEquals(WebJsViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.getStringExtra("url").startsWith(UrlConfig.h5Url + "/useragreement"));
        click(a, R.id.tv_privacy);
        Intent privacy = started(a);
        // The privacy link opens AdWebActivity here, while the agreement link opens
        // WebJsViewActivity.
        assertEquals(AdWebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(UrlConfig.privacyUrl, privacy.getStringExtra("url"));
    }

    // ---- the rules they rest on ----

    @Test
    public void loginShowsAWrongPasswordAndAFrozenAccount() throws Exception {
        String phone = register("abc123");
        LoginActivity a = open(LoginActivity.class);
        tick(a);
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_password, "abc124");
        click(a, R.id.tv_login);
        // The server's answer to the wrong password arrives on another thread, hence waiting for
        // the toast.
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The server's row object is changed in place, so status "1" takes effect at once and the
        // next login is refused as frozen.
        user(phone).addProperty("status", "1");
        type(a, R.id.et_password, "abc123");
        click(a, R.id.tv_login);
        waitUntil(() -> "账号已被冻结，登录失败".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login neither closes the screen nor sets the mobile-login flag.
        assertFalse(a.isFinishing());
        assertFalse(SpUtils.getBoolean(a, "isMobileLogin"));
    }

    @Test
    public void registerRefusesBadPhoneTakenPhoneWrongCodeAndBadPassword() throws Exception {
        String taken = register("abc123");
        RegisterActivity a = open(RegisterActivity.class);
        // A number of the right length that the screen's check still refuses is caught locally, so
        // the toast is there without waiting.
        type(a, R.id.et_phone, "12345678901");
        click(a, R.id.rl_get_code);
        assertEquals(a.getString(R.string.fill_in_mobile_correctly), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_phone, taken);
        click(a, R.id.rl_get_code);
        // For a taken phone the server refuses to send a code, and the code field stays disabled.
        waitUntil(() -> "手机号码已经注册过".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.findViewById(R.id.et_code).isEnabled());
        tick(a);
        type(a, R.id.et_code, "123456");
        type(a, R.id.et_password, "abc123");
        click(a, R.id.tv_regist);
        // Submitting anyway with a made-up code, the registration request itself is refused for
        // the taken phone.
        waitUntil(() -> "该手机号已经注册".equals(ShadowToast.getTextOfLatestToast()));

        String phone = newPhone();
        type(a, R.id.et_phone, phone);
        click(a, R.id.rl_get_code);
        waitUntil(() -> ZbServer.smsCode(phone) != null);
        // Whatever code was issued, the typed code is sure to differ from it.
        type(a, R.id.et_code, ZbServer.smsCode(phone).equals("000000") ? "000001" : "000000");
        click(a, R.id.tv_regist);
        waitUntil(() -> "短信验证码校验失败".equals(ShadowToast.getTextOfLatestToast()));
        // A space is not an allowed password character; the check runs before any request, so no
        // waiting is needed.
        type(a, R.id.et_password, "abc 12");
        click(a, R.id.tv_regist);
        assertEquals("请输入6-30位含字母、数字及部分特殊字符密码", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void profileWithAnEmptyNameStaysEditable() throws Exception {
        String phone = register("abc123");
        logIn(phone, "abc123");
        UserInfoUpdateActivity a = open(UserInfoUpdateActivity.class);
        EditText nickname = a.findViewById(R.id.edt_nickname);
        waitUntil(() -> nickname.length() > 0);
        click(a, R.id.tv_edit);
        // A single space counts as an empty name.
        type(a, R.id.edt_nickname, " ");
        click(a, R.id.tv_edit);
        assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
        // A refused save keeps the screen in edit mode, so the user can correct the name and save
        // again.
        assertTrue(nickname.isEnabled());
        type(a, R.id.edt_nickname, "新名字");
        click(a, R.id.tv_edit);
        waitUntil(() -> "新名字".equals(user(phone).get("nickname").getAsString()));
    }

    // ---- helpers ----

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String newPhone() {
        // For example, seq 1234566 becomes 1234567 and gives "13701234567", an 11-digit number.
        return String.format("137%08d", ++seq);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // setup takes the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tick(Activity a) {
        ((CheckBox) a.findViewById(R.id.iv_registinfo)).setChecked(true);
    }

    /** A click, then the looper idled (ButterKnife's debounce re-arms through it). */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void tap(GridView grid, int position) {
        // A view is taken straight from the adapter because the grid is never laid out; the
        // position doubles as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static View shownDialogButton(int id) {
        // Only dialogs still showing count, and the first one that has the button wins, so stale
        // dismissed dialogs are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d.findViewById(id);
        }
        throw new AssertionError("no dialog shows that button");
    }

    private static Intent started(Activity a) {
        // Each call takes the next started intent off the queue, so consecutive calls in a test
        // see successive starts.
        return shadowOf(a).getNextStartedActivity();
    }

    private static JsonObject user(String phone) {
        // Returns the server's live row, so reads reflect later changes; it is null when no row
        // has that phone.
        return ZbServer.table("user").stream().filter(u -> phone.equals(u.get("phone").getAsString())).findFirst().orElse(null);
    }

    private static JsonObject login(String phone, String password) throws IOException {
        // The password is hashed with the app's own Md5Encoder, as the screens send it.
        return api("user/userNamePswLogin", "userphone", phone, "password", Md5Encoder.md5Hex(password));
    }

    /** A user registered through the server's API with a code it issued. */
    private static String register(String password) throws IOException {
        String phone = newPhone();
        // The code is requested with "registered" "0", the same value the shared register helper
        // sends before registering.
        api("user/getMsgCode", "userphone", phone, "registered", "0");
        api("user/register", "userphone", phone, "password", Md5Encoder.md5Hex(password), "msgCode", ZbServer.smsCode(phone));
        return phone;
    }

    /** Logged in where the app keeps it (the token is hex, so its URL-encoded copy is the same). */
    private static String logIn(String phone, String password) throws IOException {
        String token = login(phone, password).getAsJsonObject("dataInfo").get("token").getAsString();
        SpUtils.putString(app(), "token", token);
        // The same token is saved under both keys because the code reads either one.
        SpUtils.putString(app(), "anothertoken", token);
        SpUtils.putBoolean(app(), "isMobileLogin", true);
        return token;
    }
}
