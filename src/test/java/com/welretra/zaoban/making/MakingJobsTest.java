package com.welretra.zaoban.making;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welretra.zaoban.R;
import com.welretra.zaoban.ServerTest;
import com.welretra.zaoban.remote.ConfigProperties;
import com.welretra.zaoban.ui.activity.AuctionActivity;
import com.welretra.zaoban.ui.activity.BannerPublishActivity;
import com.welretra.zaoban.ui.activity.CreateActiveTemplActivity;
import com.welretra.zaoban.ui.activity.CreateBannerTemplActivity;
import com.welretra.zaoban.ui.activity.CreateLogoTemplActivity;
import com.welretra.zaoban.ui.activity.CreatePosterTemplActivity;
import com.welretra.zaoban.ui.activity.HomeAct;
import com.welretra.zaoban.ui.activity.LogoPublishActivity;
import com.welretra.zaoban.ui.activity.OnekeyActiveActivity;
import com.welretra.zaoban.ui.activity.OnekeyBannerActivity;
import com.welretra.zaoban.ui.activity.OnekeyLogoActivity;
import com.welretra.zaoban.ui.activity.OnekeyPostersActivity;
import com.welretra.zaoban.ui.activity.PosterPublishActivity;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.widget.ActiveElementView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import zbserver.ZbServer;

/** The one-key making jobs: the "+" menu, poster, banner, logo and activity page, from the pick to the publish screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakingJobsTest extends ServerTest {

    private static long phones = 13900000000L + System.currentTimeMillis() % 1000000 * 100;

    /** Registers and logs in a fresh user through the server's API, with the given balance. */
    static JsonObject login(String balance) throws Exception {
        String phone = String.valueOf(++phones), pw = "E10ADC3949BA59ABBE56E057F20F883E";
        post("user/getMsgCode", "{\"userphone\":\"" + phone + "\",\"registered\":\"0\"}");
        post("user/register", "{\"userphone\":\"" + phone + "\",\"password\":\"" + pw + "\",\"msgCode\":\"" + ZbServer.smsCode(phone) + "\"}");
        JsonObject info = post("user/userNamePswLogin", "{\"userphone\":\"" + phone + "\",\"password\":\"" + pw + "\"}").getAsJsonObject("dataInfo");
        Context app = RuntimeEnvironment.getApplication();
        SpUtils.putString(app, "token", info.get("token").getAsString());
        SpUtils.putString(app, "anothertoken", info.get("token").getAsString());
        SpUtils.putBoolean(app, "isMobileLogin", true);
        for (JsonObject u : ZbServer.table("user")) {
            if (phone.equals(u.get("phone").getAsString())) {
                u.addProperty("balance", balance);
                return u;
            }
        }
        throw new AssertionError("no user " + phone);
    }

    private static JsonObject post(String path, String json) throws Exception {
        Request r = new Request.Builder().url(ConfigProperties.getInstance().getProperty("url_http") + "zaoban/new/api/" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        return new JsonParser().parse(new OkHttpClient().newCall(r).execute().body().string()).getAsJsonObject();
    }

    /** A one-colour picture, as the cropper leaves it. */
    static File png(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Like waitUntil, but lets the clock run too (layout passes, delayed posts). */
    static void settle(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    static Bitmap decode(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps "pick a picture" and answers the cropper with the file. */
    static void pick(Activity a, File file) {
        a.findViewById(R.id.rl_select_img).performClick();
        Intent crop = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("filePath", file.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a one-key screen, waits for its themes, types the name, taps "generate"; returns the making screen's intent. */
    static Intent generate(Class<? extends Activity> onekey, String name, File... pictures) throws Exception {
        Activity a = Robolectric.buildActivity(onekey).setup().get();
        settle(() -> "随便看看".equals(text(a, R.id.tv_select_category)));
        for (File p : pictures) pick(a, p);
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        a.findViewById(R.id.tv_onekey).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Renders the making screen's first candidate, taps "use this" and returns the publish screen's intent. */
    static Intent useThis(Class<? extends Activity> making, Intent intent) throws Exception {
        Activity c = Robolectric.buildActivity(making, intent).setup().get();
        ViewPager pager = c.findViewById(R.id.viewpager);
        settle(() -> pager.getChildCount() > 0 && pager.getChildAt(0).findViewById(R.id.eleimgView).getHeight() > 0);
        pager.getChildAt(0).findViewById(R.id.rl_change).performClick();
        assertEquals("没有更多数据了，换分类试试吧~", ShadowToast.getTextOfLatestToast());
        pager.getChildAt(0).findViewById(R.id.rl_this).performClick();
        settle(() -> shadowOf(c).peekNextStartedActivity() != null);
        return shadowOf(c).getNextStartedActivity();
    }

    static JsonObject work(String id) {
        for (JsonObject w : ZbServer.table("work")) if (id.equals(w.get("id").getAsString())) return w;
        throw new AssertionError("no work " + id);
    }

    @Before
    public void mounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void plusMenuReachesEachMakingScreen() throws Exception {
        login("0");
        HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
        home.findViewById(R.id.img_add).performClick();
        settle(() -> home.findViewById(R.id.img_new_add).getVisibility() == View.VISIBLE);
        // the ad of location 1 links to the auctions (appUrl 3)
        home.findViewById(R.id.img_new_add).performClick();
        assertEquals(AuctionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        int[] entries = {R.id.ll_poster, R.id.ll_banner, R.id.ll_logo, R.id.ll_active, R.id.ll_koutu};
        Class<?>[] screens = {OnekeyPostersActivity.class, OnekeyBannerActivity.class, OnekeyLogoActivity.class, OnekeyActiveActivity.class,
                com.theartofdev.edmodo.cropper.CropImageActivity.class};
        Intent started = null;
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // the cut-out entry crops a picture, then opens the cut-out page of the web editor with it
        File photo = png("cut.png", Color.RED);
        shadowOf(home).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("filePath", photo.getPath()));
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebJsViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("/quick/quickMakeCut"));
        assertEquals(photo.getPath(), web.getStringExtra("imgPath"));
    }

    @Test
    public void onekeyPosterRendersThePictureAndTitleUploadsAndPublishes() throws Exception {
        login("0");
        Intent make = generate(OnekeyPostersActivity.class, "小王的店", png("poster.png", Color.RED));
        assertEquals(CreatePosterTemplActivity.class.getName(), make.getComponent().getClassName());
        assertTrue("a balance of 0 makes the work carry the watermark", make.getBooleanExtra("hasCode", false));
        Intent publish = useThis(CreatePosterTemplActivity.class, make);
        assertEquals(PosterPublishActivity.class.getName(), publish.getComponent().getClassName());
        assertTrue(publish.getBooleanExtra("hasCode", false));
        // the 375x667 poster fitted by its height into the 246x430 box; the picture at the replaceable image's place
        Bitmap png = decode(publish.getStringExtra("imgShare"));
        assertEquals(430, png.getHeight());
        assertEquals(242, png.getWidth());
        assertEquals(Color.RED, png.getPixel(121, 215));
        JsonObject w = work(publish.getStringExtra("worksId"));
        assertEquals(publish.getStringExtra("templateId"), w.get("templateId").getAsString());
        assertTrue(w.get("url").getAsString().contains("/files/"));
    }

    @Test
    public void onekeyBannerGoesTheSameWayToItsPublishScreen() throws Exception {
        login("100");
        Intent make = generate(OnekeyBannerActivity.class, "小王的店", png("banner.png", Color.BLUE));
        assertEquals(CreateBannerTemplActivity.class.getName(), make.getComponent().getClassName());
        assertFalse("a positive balance: no watermark", make.getBooleanExtra("hasCode", true));
        Intent publish = useThis(CreateBannerTemplActivity.class, make);
        assertEquals(BannerPublishActivity.class.getName(), publish.getComponent().getClassName());
        Bitmap png = decode(publish.getStringExtra("imgShare"));
        assertEquals(286, png.getWidth());
        assertEquals(Color.BLUE, png.getPixel(143, png.getHeight() / 2));
        assertEquals("2", ZbServer.table("template").stream().filter(t -> t.get("id").getAsString().equals(publish.getStringExtra("templateId")))
                .findFirst().get().get("type").getAsString());
    }

    @Test
    public void onekeyLogoGoesTheSameWayToItsPublishScreen() throws Exception {
        login("0");
        Intent make = generate(OnekeyLogoActivity.class, "王");
        assertEquals(CreateLogoTemplActivity.class.getName(), make.getComponent().getClassName());
        Intent publish = useThis(CreateLogoTemplActivity.class, make);
        assertEquals(LogoPublishActivity.class.getName(), publish.getComponent().getClassName());
        Bitmap png = decode(publish.getStringExtra("imgShare"));
        assertEquals(260, png.getWidth());
        assertEquals(260, png.getHeight());
        assertTrue(work(publish.getStringExtra("worksId")).get("url").getAsString().contains("/files/"));
    }

    @Test
    public void onekeyActivityPageRendersHeaderBodyPagesAndFooter() throws Exception {
        login("0");
        JsonObject copy = null;
        for (JsonObject t : ZbServer.table("template")) if ("3004".equals(t.get("id").getAsString())) copy = t.deepCopy();
        copy.addProperty("id", "3904");
        ZbServer.table("template").add(copy);
        try {
            Intent make = generate(OnekeyActiveActivity.class, "周年庆", png("a1.png", Color.RED), png("a2.png", Color.BLUE));
            assertEquals(CreateActiveTemplActivity.class.getName(), make.getComponent().getClassName());
            Activity c = Robolectric.buildActivity(CreateActiveTemplActivity.class, make).setup().get();
            ActiveElementView v = c.findViewById(R.id.activeElementView);
            settle(() -> v.getVisibility() == View.VISIBLE && v.getHeight() > 0);
            Bitmap page = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(page));
            // width 265: header 375x300 -> 212 high; each body page 500 -> 353 high, its photo centred at 177
            assertEquals(Color.RED, page.getPixel(132, 212 + 177));
            assertEquals(Color.BLUE, page.getPixel(132, 212 + 353 + 177));
            // edit in the web editor, next design, edit again
            c.findViewById(R.id.rl_banner).performClick();
            String first = shadowOf(c).getNextStartedActivity().getStringExtra("url");
            c.findViewById(R.id.rl_next).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
            c.findViewById(R.id.rl_banner).performClick();
            Intent edit = shadowOf(c).getNextStartedActivity();
            assertEquals(WebJsViewActivity.class.getName(), edit.getComponent().getClassName());
            String url = edit.getStringExtra("url");
            assertTrue(url, url.contains("/active/edit?token=" + SpUtils.getString3(c, "anothertoken")) && url.contains("fromPage=clientQuickMake"));
            assertTrue(first + " " + url, first.contains("templateId=3904") && url.contains("templateId=3004")
                    || first.contains("templateId=3004") && url.contains("templateId=3904"));
            assertEquals(2, ((List<?>) edit.getSerializableExtra("imgFilePaths")).size());
            c.findViewById(R.id.rl_change).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
            assertEquals("没有更多数据了，换分类试试吧~", ShadowToast.getTextOfLatestToast());
        } finally {
            ZbServer.table("template").remove(copy);
        }
    }
}
