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
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.google.gson.JsonParser;
import com.welretra.zaoban.R;
import com.welretra.zaoban.ServerTest;
import com.welretra.zaoban.common.ZbApplication;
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
import com.welretra.zaoban.widget.LoadingDialogManager;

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
    static void login(String balance) throws Exception {
        String phone = String.valueOf(++phones), pw = ",\"password\":\"E10ADC3949BA59ABBE56E057F20F883E\"";
        post("user/getMsgCode", "{\"userphone\":\"" + phone + "\",\"registered\":\"0\"}");
        post("user/register", "{\"userphone\":\"" + phone + "\"" + pw + ",\"msgCode\":\"" + ZbServer.smsCode(phone) + "\"}");
        String token = post("user/userNamePswLogin", "{\"userphone\":\"" + phone + "\"" + pw + "}").getAsJsonObject("dataInfo").get("token").getAsString();
        Context app = RuntimeEnvironment.getApplication();
        SpUtils.putString(app, "token", token);
        SpUtils.putString(app, "anothertoken", token);
        SpUtils.putBoolean(app, "isMobileLogin", true);
        ZbServer.table("user").stream().filter(u -> phone.equals(u.get("phone").getAsString())).forEach(u -> u.addProperty("balance", balance));
    }

    /** A one-colour picture, as the cropper leaves it. */
    static File png(String name, int color, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    public static Bitmap decode(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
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

    static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** The width of the dark ink, centred, in an activity page's name row (header 375x300 drawn 265 wide: y 150 -> 106, 14 px high). */
    static int nameInk(Bitmap page) {
        int left = 265, right = 0;
        for (int y = 96; y < 116; y++) for (int x = 0; x < 265; x++) if (Color.red(page.getPixel(x, y)) < 0x80) { left = Math.min(left, x); right = Math.max(right, x); }
        assertEquals(left + ".." + right, 265, left + right, 8);
        return right - left;
    }

    /** The next screen of the app started, past the tag screen the home screen may open by itself. */
    static Intent next(Activity a) {
        Intent i;
        do i = shadowOf(a).getNextStartedActivity(); while (i != null && (i.getComponent() == null || i.getComponent().getClassName().endsWith(".TagAct")));
        return i;
    }

    /** Opens a one-key screen, picks the pictures through the cropper, types the name, taps "generate"; returns the making screen's intent. */
    static Intent generate(Class<? extends Activity> onekey, String name, File... pictures) throws Exception {
        Activity a = Robolectric.buildActivity(onekey).setup().get();
        settle(() -> !LoadingDialogManager.getInstance().isShowing());  // the themes are in
        for (File p : pictures) {
            a.findViewById(R.id.rl_select_img).performClick();
            shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().putExtra("filePath", p.getPath()));
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        a.findViewById(R.id.tv_onekey).performClick();
        return next(a);
    }

    /** Renders the first candidate, tries another batch (there is one page), taps "use this"; returns the saved work's PNG. */
    static Bitmap useThis(Class<? extends Activity> making, Intent intent, Class<? extends Activity> publishScreen) throws Exception {
        assertEquals(making.getName(), intent.getComponent().getClassName());
        Activity c = Robolectric.buildActivity(making, intent).setup().get();
        ViewPager pager = c.findViewById(R.id.viewpager);
        settle(() -> pager.getChildCount() > 0 && pager.getChildAt(0).findViewById(R.id.eleimgView).getHeight() > 0);
        pager.getChildAt(0).findViewById(R.id.rl_change).performClick();
        assertEquals("没有更多数据了，换分类试试吧~", ShadowToast.getTextOfLatestToast());
        pager.getChildAt(0).findViewById(R.id.rl_this).performClick();
        settle(() -> shadowOf(c).peekNextStartedActivity() != null);
        Intent publish = next(c);
        assertEquals(publishScreen.getName(), publish.getComponent().getClassName());
        assertEquals(intent.getBooleanExtra("hasCode", false), publish.getBooleanExtra("hasCode", true));
        JsonObject work = ZbServer.table("work").stream().filter(w -> w.get("id").getAsString().equals(publish.getStringExtra("worksId"))).findFirst().get();
        assertEquals(publish.getStringExtra("templateId"), work.get("templateId").getAsString());
        assertTrue(work.get("url").getAsString().contains("/files/"));
        return decode(publish.getStringExtra("imgShare"));
    }

    /** A theme without templates: the loading dialog goes once the empty list is in. */
    static void noTemplates(Class<? extends Activity> making, Intent intent) throws Exception {
        Robolectric.buildActivity(making, new Intent(intent).putExtra("themeId", "0")).setup();
        waitUntil(() -> !LoadingDialogManager.getInstance().isShowing());  // the clock stands: not the dialog's own 30 s timeout
    }

    @Before
    public void mounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ZbApplication.initApp();  // as the splash screen does once the terms are agreed: it copies the watermark out
    }

    @Test
    public void plusMenuReachesEachMakingScreen() throws Exception {
        login("0");
        HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
        home.findViewById(R.id.img_add).performClick();
        // once the ad of location 1 is in, a tap on it opens the auctions (appUrl 3)
        settle(() -> {
            home.findViewById(R.id.img_new_add).performClick();
            Intent i = next(home);
            return i != null && i.getComponent().getClassName().equals(AuctionActivity.class.getName());
        });
        int[] entries = {R.id.ll_poster, R.id.ll_banner, R.id.ll_logo, R.id.ll_active, R.id.ll_koutu};
        Class<?>[] screens = {OnekeyPostersActivity.class, OnekeyBannerActivity.class, OnekeyLogoActivity.class, OnekeyActiveActivity.class,
                CropImageActivity.class};
        Intent started = null;
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            started = next(home);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // the cut-out entry crops a picture, then opens the web editor's cut-out page with it
        File photo = png("cut.png", Color.RED, 60, 60);
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("filePath", photo.getPath()));
        Intent web = next(home);
        assertEquals(WebJsViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("/quick/quickMakeCut"));
        assertEquals(photo.getPath(), web.getStringExtra("imgPath"));
    }

    @Test
    public void onekeyPosterRendersThePictureAndTitleUploadsAndPublishes() throws Exception {
        login("0");
        Intent make = generate(OnekeyPostersActivity.class, "小王的店", png("poster.png", Color.RED, 60, 60));
        assertTrue("a balance of 0: the work carries the watermark", make.getBooleanExtra("hasCode", false));
        Bitmap work = useThis(CreatePosterTemplActivity.class, make, PosterPublishActivity.class);
        // the 375x667 poster fitted by its height into the 246x430 box; the picture at the replaceable image's place
        assertEquals(242, work.getWidth());
        assertEquals(430, work.getHeight());
        assertEquals(Color.RED, work.getPixel(121, 215));
        // the watermark covers the bottom-right corner: no pixel there has the background's colour of the bottom-left
        assertEquals(0, RenderRulesTest.count(work, work.getPixel(2, 426), new Rect(242 - 60, 430 - 8, 242, 430)));
    }

    @Test
    public void onekeyBannerGoesTheSameWayToItsPublishScreen() throws Exception {
        login("100");
        Intent make = generate(OnekeyBannerActivity.class, "小王的店", png("banner.png", Color.BLUE, 60, 60));
        assertFalse("a positive balance: no watermark", make.getBooleanExtra("hasCode", true));
        Bitmap work = useThis(CreateBannerTemplActivity.class, make, BannerPublishActivity.class);
        assertEquals(286, work.getWidth());
        assertEquals(Color.BLUE, work.getPixel(143, work.getHeight() / 2));
        noTemplates(CreateBannerTemplActivity.class, make);
    }

    @Test
    public void onekeyLogoGoesTheSameWayToItsPublishScreen() throws Exception {
        login("0");
        Intent make = generate(OnekeyLogoActivity.class, "王");
        Bitmap work = useThis(CreateLogoTemplActivity.class, make, LogoPublishActivity.class);
        assertEquals(260, work.getWidth());
        assertEquals(260, work.getHeight());
        noTemplates(CreateLogoTemplActivity.class, make);
    }

    @Test
    public void onekeyActivityPageRendersHeaderBodyPagesAndFooter() throws Exception {
        login("0");
        Intent make = generate(OnekeyActiveActivity.class, "Grand Opening", png("a1.png", Color.RED, 60, 60), png("a2.png", Color.BLUE, 60, 60));
        assertEquals(CreateActiveTemplActivity.class.getName(), make.getComponent().getClassName());
        Activity c = Robolectric.buildActivity(CreateActiveTemplActivity.class, make).setup().get();
        ActiveElementView v = c.findViewById(R.id.activeElementView);
        settle(() -> v.getVisibility() == View.VISIBLE && v.getHeight() > 0);  // the photos uploaded, the templates in
        Bitmap page = draw(v);
        // width 265: header 375x300 -> 212 high; a body page (one photo each) 500 -> 353 high, its photo centred at 177
        assertEquals(Color.RED, page.getPixel(132, 212 + 177));
        assertEquals(Color.BLUE, page.getPixel(132, 212 + 353 + 177));
        // the typed name in the header's replaceable text: its 13 letters stretch far wider than the placeholder's four signs
        assertTrue(nameInk(page) > 90);
        // edit in the web editor, next design, edit again, another batch (there is one page)
        c.findViewById(R.id.rl_banner).performClick();
        String first = next(c).getStringExtra("url");
        c.findViewById(R.id.rl_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue("the next design (开业活动4) shows the name too", nameInk(draw(v)) > 90);
        c.findViewById(R.id.rl_banner).performClick();
        Intent edit = next(c);
        assertEquals(WebJsViewActivity.class.getName(), edit.getComponent().getClassName());
        String url = edit.getStringExtra("url");
        assertTrue(url, url.contains("/active/edit?token=" + SpUtils.getString(c, "anothertoken")) && url.contains("fromPage=clientQuickMake"));
        assertTrue(first + " " + url, first.contains("templateId=3008") && url.contains("templateId=3004"));  // newest first
        assertEquals(2, ((List<?>) edit.getSerializableExtra("imgFilePaths")).size());
        c.findViewById(R.id.rl_change).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("没有更多数据了，换分类试试吧~", ShadowToast.getTextOfLatestToast());
    }
}
