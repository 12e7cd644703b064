/*
 * Checks the app's start against the server: the consent dialog and splash ad in SplashActivity,
 * the guest and logged-in behaviour of HomeAct, the home feed and the template tabs, and the
 * update offer. freshStart runs before each test and is called again inside tests to mark a new
 * run of the app, so state held in singletons and prefs must be reset there or by the test itself.
 * The helpers find fragments, dialogs and rows without depending on screen layout, and next() pops
 * and checks one started activity at a time. Several tests change server rows and put them back
 * afterwards.
 */
package com.welretra.zaoban.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welretra.zaoban.R;
import com.welretra.zaoban.ServerTest;
import com.welretra.zaoban.download.DownloadService;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.AdWebActivity;
import com.welretra.zaoban.ui.activity.HomeAct;
import com.welretra.zaoban.ui.activity.LoginActivity;
import com.welretra.zaoban.ui.activity.NewTemplateListAct;
import com.welretra.zaoban.ui.activity.SplashActivity;
import com.welretra.zaoban.ui.activity.TagAct;
import com.welretra.zaoban.ui.activity.ThemeListAct;
import com.welretra.zaoban.ui.activity.WebJsViewActivity;
import com.welretra.zaoban.ui.fragment.AuthenticLightFrg;
import com.welretra.zaoban.ui.fragment.HomeNewFrg;
import com.welretra.zaoban.ui.fragment.NewIndexFrg;
import com.welretra.zaoban.ui.fragment.RecommendFrg;
import com.welretra.zaoban.uitl.SpUtils;
import com.welretra.zaoban.widget.AdDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import zbserver.ZbServer;

/** The start: SplashActivity's consent and splash ad, HomeAct, the home feed, the template tabs, the version check. */
public class StartJobsTest extends ServerTest {

    /** Each test starts the app afresh; the user has granted the permissions HomeAct asks for. */
    @Before
    public void freshStart() throws Exception {
        Field adDialog = AdDialog.class.getDeclaredField("mDialog");  // a singleton's dialog, left by the last test's HomeAct
        adDialog.setAccessible(true);
        // The reset also runs mid-test between runs of the app, and both steps simply overwrite
        // state, so repeating them is harmless.
        adDialog.set(AdDialog.getInstance(), null);
        // The permissions are granted on the application's shadow, so HomeAct finds them already
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A user registered through the server's API, left logged in as the login screen leaves one. */
    static void login(boolean tagsChosen) throws Exception {
        // Only the token is stored; unlike PersonalTest.login, no user id or nickname is kept.
        String token = register()[0];
        SpUtils.putString(app(), "token", token);
        SpUtils.putString(app(), "anothertoken", token);
        SpUtils.putBoolean(app(), "isMobileLogin", true);
        // false makes the auto-login go to TagAct, and true makes it go back to HomeAct.
        SpUtils.putBoolean(app(), "hasSelctTag", tagsChosen);
    }

    static Intent next(Activity from, Class<?> screen) {
        // Pops the next started activity and checks its class; the intent is returned so callers
        // can read its extras.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The dialog on screen that holds the view. */
    static Dialog shown(int viewId) {
        // getShownDialogs can include dialogs that have since been dismissed, hence the isShowing
        // check; the first showing dialog holding the view is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(viewId) != null) return d;
        return null;
    }

    /** A row as the list's adapter makes and binds it, with no layout pass. */
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates a fresh holder for the position's view type and binds it directly, so it needs
        // no layout pass; unlike PersonalTest.row, the view is never attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static <T extends Fragment> T frg(FragmentManager fm, Class<T> type) {
        // Returns the first fragment of the type, or throws an AssertionError naming the type, so
        // a fragment that was never created fails with a readable message.
        for (Fragment f : fm.getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName() + " not created");
    }

    static List<?> data(RecyclerView list) {
        // Null while the list has no adapter; any adapter that is not a BaseQuickAdapter throws
        // ClassCastException.
        return list.getAdapter() == null ? null : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** Runs the main looper's clock forward (delayed posts: the splash's 1.5 s, the ad dialog's, the refresh's end). */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static int size(RecyclerView list) {
        // −1 while there is no adapter, so conditions such as size > 0 or size == 4 stay false
        // until the adapter is set, while an empty adapter reads 0.
        return data(list) == null ? -1 : data(list).size();
    }

    @Test
    public void firstRunAsksConsentThenSetsUpAndGoesHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Each link on the dialog starts a page while the dialog stays up: the privacy link goes
        // to AdWebActivity, the agreement link to WebJsViewActivity with from=2.
        dialog.findViewById(R.id.privacy_detail).performClick();
        assertEquals(UrlConfig.privacyUrl, next(splash, AdWebActivity.class).getStringExtra("url"));
        dialog.findViewById(R.id.agreement_detail).performClick();
        assertEquals(UrlConfig.h5Url + "/useragreement?from=2", next(splash, WebJsViewActivity.class).getStringExtra("url"));
        // Before consent there is no stored skin name, so the app's set-up has not run yet.
        assertNull(app().getSharedPreferences("skin-support", 0).getString("skin-name", null));

        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        // Agreeing stores the privacy flag, so later starts skip the dialog.
        assertTrue(SpUtils.getBoolean(app(), "isShowPrivacy"));
        // ZbApplication.initApp ran: the skin-support set-up loaded the light skin
        assertEquals("white", app().getSharedPreferences("skin-support", 0).getString("skin-name", null));
        idle(1500);
        // next() fails if anything other than HomeAct was started after the delay.
        next(splash, HomeAct.class);  // no ad cached yet
        assertTrue(splash.isFinishing());

        // Clearing the flag brings the dialog back; declining finishes the splash and starts
        // nothing.
        SpUtils.putBoolean(app(), "isShowPrivacy", false);
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_disagree).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void cachedSplashAdCountsDownAndATapOpensItsPage() throws Exception {
        JsonObject ad = null;
        // Keeps the last ad row with location "0"; if there is none, ad stays null and the next
        // line throws.
        for (JsonObject a : ZbServer.table("ad")) if ("0".equals(a.get("location").getAsString())) ad = a;  // the splash ad
        String link = ad.get("linkUrl").getAsString();
        // The link is changed only until HomeAct has cached the ad, and finally puts it back even
        // if the wait fails.
        ad.addProperty("linkUrl", UrlConfig.h5Url + "/sparPlan?id=1");
        ActivityController<HomeAct> home = Robolectric.buildActivity(HomeAct.class).setup();
        try {
            waitUntil(() -> SpUtils.getBoolean(app(), "isAdDownloadSuccess"));  // HomeAct cached the splash ad (location 0)
        } finally {
            ad.addProperty("linkUrl", link);
        }
        // The first HomeAct is taken through to destroy before the next run starts.
        home.pause().stop().destroy();
        freshStart();  // the next run of the app
        // With the privacy flag set, the splash skips the dialog and goes to the cached ad.
        SpUtils.putBoolean(app(), "isShowPrivacy", true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        idle(1500);
        TextView time = splash.findViewById(R.id.tv_time);
        // The countdown must read one digit from 0 to 3 followed by the skip label.
        waitUntil(() -> time.getText().toString().matches("[0-3] 跳过"));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.image_ad).getVisibility());

        splash.findViewById(R.id.image_ad).performClick();
        Intent page = next(splash, AdWebActivity.class);
        assertEquals(UrlConfig.h5Url + "/sparPlan?id=1", page.getStringExtra("url"));
        // The page also receives the splash's share title.
        assertEquals("开屏", page.getStringExtra("shareTitle"));
        assertTrue(splash.isFinishing());
        controller.pause().stop().destroy();

        freshStart();  // another run: skip goes home at once
        ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(1500);
        // Tapping the countdown skips the ad and goes straight to HomeAct.
        again.get().findViewById(R.id.tv_time).performClick();
        next(again.get(), HomeAct.class);
        again.pause().stop().destroy();

        freshStart();  // another run, left before the ad is due: nothing follows
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash is destroyed before its 1.5 s delay ends, so running the clock afterwards
        // must start nothing.
        left.pause().stop().destroy();
        idle(1500);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void homeTabsGateTheGuestShowTheAdAndBackTwiceExits() throws Exception {
        HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.commonTabLayout)).getChildAt(2).performClick();
        // A guest tapping the personal tab is sent to login, and the pager stays on page 0.
        next(home, LoginActivity.class);
        assertEquals(0, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
        home.findViewById(R.id.img_add).performClick();
        next(home, LoginActivity.class);

        // Each check moves the clock 100 ms until the ad dialog shows.
        waitUntil(() -> {
            idle(100);
            return shown(R.id.img_ad) != null;  // the home ad (location 2), 1.5 s after it arrives
        });
        Dialog ad = shown(R.id.img_ad);
        ad.findViewById(R.id.img_ad).performClick();
        // A guest tapping the ad is sent to login, and the dialog closes.
        next(home, LoginActivity.class);
        assertFalse(ad.isShowing());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the exit toast; the second one finishes HomeAct.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(home.getString(R.string.exit_double), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
        // the process lives on: the launcher starts the app again
        SpUtils.putBoolean(app(), "isShowPrivacy", true);
        // The flag is set again, so the new splash goes straight to its ad and countdown.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1500);
        again.findViewById(R.id.tv_time).performClick();  // past the splash ad HomeAct cached
        next(again, HomeAct.class);
    }

    @Test
    public void loggedInUserIsAutoLoggedInAndLandsOnHomeOrTags() throws Exception {
        login(false);
        HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
        // peek leaves the intent in place, so next() can still take and check it.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        // With tags not chosen, the auto-login goes to TagAct.
        next(home, TagAct.class);

        SpUtils.putBoolean(app(), "hasSelctTag", true);
        HomeAct again = Robolectric.buildActivity(HomeAct.class).setup().get();
        waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        next(again, HomeAct.class);
        // HomeAct starts itself: singleTask brings the running one forward instead of stacking another
        ActivityInfo info = app().getPackageManager().getActivityInfo(new ComponentName(app(), HomeAct.class), 0);
        // Reads the launch mode declared for HomeAct in the manifest.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);

        ((ViewGroup) again.findViewById(R.id.commonTabLayout)).getChildAt(2).performClick();
        // Logged in, the personal tab moves the pager to page 2 instead of opening login.
        assertEquals(2, ((ViewPager) again.findViewById(R.id.view_pager)).getCurrentItem());
        again.findViewById(R.id.img_add).performClick();
        // The add button now opens the menu in place rather than starting login.
        assertNotNull(again.findViewById(R.id.ll_banner));  // the one-key menu
    }

    @Test
    public void homeFeedLoadsAndItsEntriesOpenTheirScreens() throws Exception {
        login(true);
        HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
        View feed = frg(frg(home.getSupportFragmentManager(), HomeNewFrg.class).getChildFragmentManager(), NewIndexFrg.class).getView();
        RecyclerView themes = feed.findViewById(R.id.recyclerView);
        // Waits for four themes, the banner and icon adapters, and the auto-login's start, because
        // all of them arrive separately.
        waitUntil(() -> size(themes) == 4 && feed.findViewById(R.id.rv) != null
                && ((RecyclerView) feed.findViewById(R.id.rv)).getAdapter() != null
                && ((GridView) feed.findViewById(R.id.gridView)).getAdapter() != null
                && shadowOf(home).peekNextStartedActivity() != null);
        next(home, HomeAct.class);  // the auto-login
        RecyclerView banners = feed.findViewById(R.id.rv);
        assertEquals(4, banners.getAdapter().getItemCount());

        // row() binds banner 0 without layout; its image opens the seller page for template 1001.
        row(banners, 0).findViewById(R.id.img_temp).performClick();
        assertTrue(next(home, WebJsViewActivity.class).getStringExtra("url").contains("/seller?templateId=1001"));
        GridView icons = feed.findViewById(R.id.gridView);
        // getView with no convertView builds the first grid icon so it can be clicked.
        icons.getAdapter().getView(0, null, icons).performClick();
        next(home, NewTemplateListAct.class);
        row(themes, 1).findViewById(R.id.rl_more).performClick();
        // The more button on theme row 1 passes the theme's id on.
        assertNotNull(next(home, ThemeListAct.class).getStringExtra("themeId"));

        // Moves the clock past the refresh's end so that load-more can start.
        idle(2000);
        ((SmartRefreshLayout) feed.findViewById(R.id.refreshLayout)).autoLoadMore();
        // One footer marks the end of the themes, and the count stays at 4.
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) themes.getAdapter()).getFooterLayoutCount() == 1);  // no more themes
        assertEquals(4, size(themes));
    }

    @Test
    public void templatesAndAuthenticTabsPage() throws Exception {
        // The totals are read from the server first, so the expectations follow its data.
        int templates = api("template/page", "pageNumber", "1", "pageSize", "20").get("total").getAsInt();
        int cochain = api("cochainTemplate/page", "pageNumber", "1", "pageSize", "20").get("total").getAsInt();
        HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
        HomeNewFrg tabs = frg(home.getSupportFragmentManager(), HomeNewFrg.class);
        ((ViewPager) tabs.getView().findViewById(R.id.vp)).setCurrentItem(2);
        // Idles after the move to page 2 so the pager's fragments exist; frg throws if one is
        // missing.
        ShadowLooper.idleMainLooper();
        View recommend = frg(tabs.getChildFragmentManager(), RecommendFrg.class).getView();
        View authentic = frg(tabs.getChildFragmentManager(), AuthenticLightFrg.class).getView();
        RecyclerView list = recommend.findViewById(R.id.recyclerView), cochainList = authentic.findViewById(R.id.recyclerView);
        // The first page holds min(20, total) templates, so a total of 25 shows 20; the cochain
        // list must hold its entire total after the first page.
        waitUntil(() -> size(list) == Math.min(20, templates) && size(cochainList) == cochain);

        idle(2000);
        ((SmartRefreshLayout) recommend.findViewById(R.id.refreshLayout)).autoLoadMore();
        // After load-more the count becomes min(40, total): a total of 25 gives 25, and 45 gives
        // 40.
        waitUntil(() -> size(list) == Math.min(40, templates));
        ((SmartRefreshLayout) authentic.findViewById(R.id.refreshLayout)).autoLoadMore();
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) cochainList.getAdapter()).getFooterLayoutCount() == 1);
        // Loading past the end shows the no-more-data toast, and the list keeps its size.
        assertEquals("没有更多数据了~", ShadowToast.getTextOfLatestToast());
        assertEquals(cochain, size(cochainList));
    }

    @Test
    public void newerVersionOffersTheUpdateAndAcceptingDownloads() throws Exception {
        JsonObject version = ZbServer.table("appVersion").get(0);
        // A deep copy keeps every original value, so the finally block can write them back.
        JsonObject old = version.deepCopy();
        // The installed version name is set on the package manager's record of the app.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.9.0";
        version.addProperty("appVersion", "1.10.0");  // newer by number, older by text
        // Compared as text, "1.10.0" sorts before "1.9.0", because '1' < '9' at the third
        // character; compared by number, 10 > 9, so the offer below shows that the numeric
        // comparison is expected.
        version.addProperty("versionName", "1.10.0");
        // The Java literal holds a backslash followed by n, not a line break; the dialog is
        // expected to show a real line break.
        version.addProperty("remark", "修复已知问题\\n提升速度");
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // Any bind to DownloadService gets the binder of the service created above.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), DownloadService.class), service.onBind(null));
        HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
        try {
            waitUntil(() -> shown(R.id.btn_sure) != null);
            // HomeAct has started DownloadService by the time the update dialog shows.
            assertEquals(DownloadService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
            Dialog update = shown(R.id.btn_sure);
            assertEquals("发现新版本1.10.0", ((TextView) update.findViewById(R.id.tv_update_title)).getText().toString());
            assertEquals("修复已知问题\n提升速度", ((TextView) update.findViewById(R.id.tv_updata_content)).getText().toString());

            update.findViewById(R.id.btn_sure).performClick();
            assertFalse(update.isShowing());
            assertEquals(app().getString(R.string.download_task_has_been_added), ShadowToast.getTextOfLatestToast());
            // Accepting dismisses the dialog, shows the download toast and stores the loading
            // status.
            assertEquals("download_loading", SpUtils.getString(app(), "downloaded_status"));

            // A forced update is offered to the next HomeAct built.
            version.addProperty("forceUpdate", "1");
            HomeAct forced = Robolectric.buildActivity(HomeAct.class).setup().get();
            waitUntil(() -> shown(R.id.btn_sure) != null);
            Dialog mustUpdate = shown(R.id.btn_sure);
            mustUpdate.findViewById(R.id.btn_sure).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(mustUpdate.isShowing());  // a forced update stays, the app open, while it downloads
            assertFalse(forced.isFinishing());
        } finally {
            // Puts back every key of the copied row, so later tests see the original version.
            for (String key : old.keySet()) version.add(key, old.get(key));
        }
    }
}
