package com.welretra.zaoban.personal;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welretra.zaoban.R;
import com.welretra.zaoban.ServerTest;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.HomeAct;
import com.welretra.zaoban.uitl.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import zbserver.ZbServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Personal centre (HomeAct's "my" tab) and follows and fans (SocialInfoAct), against the server. */
public class PersonalTest extends ServerTest {

    /** A user registered and logged in through the server's API: {token, id, nickname}. */
    static String[] register() throws Exception {
        String phone = "13" + (100000000 + new Random().nextInt(899999999));
        api("user/getMsgCode", "userphone", phone, "registered", "0");
        String pw = "E10ADC3949BA59ABBE56E057F20F883E";
        api("user/register", "userphone", phone, "password", pw, "msgCode", ZbServer.smsCode(phone));
        JsonObject d = api("user/userNamePswLogin", "userphone", phone, "password", pw).getAsJsonObject("dataInfo");
        return new String[]{d.get("token").getAsString(), d.get("userId").getAsString(), d.get("nickname").getAsString()};
    }

    /** The user becomes the app's logged-in user, as the login screen leaves it. */
    static String[] login() throws Exception {
        String[] u = register();
        android.content.Context c = RuntimeEnvironment.application;
        SpUtils.putString(c, "token", u[0]);
        SpUtils.putString(c, "anothertoken", u[0]);
        SpUtils.putString(c, "userid", u[1]);
        SpUtils.putString(c, "nickname", u[2]);
        SpUtils.putBoolean(c, "isMobileLogin", true);
        SpUtils.putBoolean(c, "hasSelctTag", true);
        return u;
    }

    static JsonObject api(String path, String... kv) throws Exception {
        JsonObject body = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) body.addProperty(kv[i], kv[i + 1]);
        Request r = new Request.Builder().url(UrlConfig.httpUrl + "zaoban/new/api/" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response res = new OkHttpClient().newCall(r).execute()) {
            return new JsonParser().parse(res.body().string()).getAsJsonObject();
        }
    }

    @Test
    public void profileAndCounts() throws Exception {
        String[] me = login();
        String[] fan = register();
        api("user/fans/follow", "token", fan[0], "follow", "0", "followId", me[1]);
        HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
        ((android.view.ViewGroup) home.findViewById(R.id.commonTabLayout)).getChildAt(2).performClick();
        final TextView fans = home.findViewById(R.id.tv_fans);
        waitUntil(() -> fans != null && "1".equals(fans.getText().toString()));
        assertEquals(me[2], ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
    }
}
