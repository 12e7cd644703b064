package com.welretra.zaoban;

import android.support.v4.content.FileProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import com.welretra.zaoban.remote.ConfigProperties;
import com.welretra.zaoban.remote.UrlConfig;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import zbserver.ZbServer;

/** Base of the jobs' tests: the replacement server runs in-process at the address Config.properties names. */
@RunWith(ServerTest.Runner.class)
public abstract class ServerTest {

    /** One server for the whole run: each Robolectric sandbox (e.g. another graphics mode) would load its own copy. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("zbserver").doNotAcquirePackage("com.google.gson").build();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // -Dzb.server=external: the tests talk to the server already running at that address (README's start command)
        if (!"external".equals(System.getProperty("zb.server"))) ZbServer.start(URI.create(ConfigProperties.getInstance().getProperty("url_http")).getPort());
    }

    /** ButterKnife's click debounce re-enables itself through View.post: drain the looper after each test. */
    @After
    public void drainMainLooper() {
        ShadowLooper.idleMainLooper();
    }

    /** ZbApplication.onCreate sets Picasso's singleton, which a process has once; each test makes the application anew. */
    @After
    public void forgetPicasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Picasso old = (Picasso) singleton.get(null);
        singleton.set(null, null);
        if (old != null) {
            old.shutdown();
        }
    }

    /** FileProvider keeps the storage folders it saw first; each test has storage of its own. */
    @After
    public void forgetProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper until the condition holds: the requests answer on other threads. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** A new user registered and logged in through the server's API: {token, id, nickname}. */
    protected static String[] register() throws Exception {
        String phone = "13" + (100000000 + new Random().nextInt(899999999)), pw = "E10ADC3949BA59ABBE56E057F20F883E";
        api("user/getMsgCode", "userphone", phone, "registered", "0");
        api("user/register", "userphone", phone, "password", pw, "msgCode", ZbServer.smsCode(phone));
        JsonObject d = api("user/userNamePswLogin", "userphone", phone, "password", pw).getAsJsonObject("dataInfo");
        return new String[]{d.get("token").getAsString(), d.get("userId").getAsString(), d.get("nickname").getAsString()};
    }

    /** Posts a JSON body to the server's API, as the app's requests do, and answers the server's JSON. */
    protected static JsonObject post(String path, String json) throws IOException {
        Request request = new Request.Builder().url(UrlConfig.httpUrl + "zaoban/new/api/" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /** The same, with the body's fields given as name, value pairs. */
    protected static JsonObject api(String path, String... kv) throws IOException {
        JsonObject body = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) body.addProperty(kv[i], kv[i + 1]);
        return post(path, body.toString());
    }
}
