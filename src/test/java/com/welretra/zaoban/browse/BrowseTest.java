/*
 * Drives the theme, template list, collection, purchase and works-on-sale screens under
 * Robolectric against the shared ZbServer test server. Helpers open a screen with string extras,
 * click a view and return the activity it started, poll until a RecyclerView holds a given number
 * of items, and tap the first item once the list is laid out. logIn registers a fresh user over
 * HTTP and stores the token where the app reads it, so tests call it before steps that need a
 * login. addTemplate copies an existing template row as type "8", and the @After method flags
 * every type "8" row deleted, because the server's tables outlive each test.
 */
package com.welretra.zaoban.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welretra.zaoban.R;
import com.welretra.zaoban.ServerTest;
import com.welretra.zaoban.remote.ConfigProperties;
import com.welretra.zaoban.ui.activity.AllThemeActivity;
import com.welretra.zaoban.ui.activity.BuyTemplAct;
import com.welretra.zaoban.ui.activity.CustomTemplListAct;
import com.welretra.zaoban.ui.activity.InSalesWorkAct;
import com.welretra.zaoban.ui.activity.MyCollectAct;
import com.welretra.zaoban.ui.activity.NewTemplateListAct;
import com.welretra.zaoban.ui.activity.TemplateListAct;
import com.welretra.zaoban.ui.activity.ThemeAct;
import com.welretra.zaoban.ui.activity.ThemeListAct;
import com.welretra.zaoban.uitl.SpUtils;

import java.io.File;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import zbserver.ZbServer;

/** Themes, template lists, collection, purchases and works on sale. */
public class BrowseTest extends ServerTest {

    // ---- helpers ----

    /** Registers and signs in a new user through the server, and stores the login where the app reads it; returns the user id. */
    private static String logIn() throws Exception {
        // Gives each test a new 11-digit number, "139" followed by 10000000 to 99999998, so
        // registration does not hit an existing user.
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        String password = "\"password\":\"E1DB6F0379E148A24BE84916D1457BD0\"";
        post("user/getMsgCode", "{\"userphone\":\"" + phone + "\",\"registered\":\"0\"}");
        // Reads the SMS code straight from the test server, which completes registration without a
        // phone.
        post("user/register", "{\"userphone\":\"" + phone + "\"," + password + ",\"msgCode\":\"" + ZbServer.smsCode(phone) + "\"}");
        JsonObject login = post("user/userNamePswLogin", "{\"userphone\":\"" + phone + "\"," + password + "}").getAsJsonObject("dataInfo");
        String token = login.get("token").getAsString();
        // Both token keys and the mobile-login flag are set. Screens opened after this read them
        // and act as a logged-in user.
        SpUtils.putString(RuntimeEnvironment.application, "token", token);
        SpUtils.putString(RuntimeEnvironment.application, "anothertoken", token);
        SpUtils.putBoolean(RuntimeEnvironment.application, "isMobileLogin", true);
        return login.get("userId").getAsString();
    }

    /** Adds a visible template of a type, theme and name no other test lists or searches. */
    private static JsonObject addTemplate(String id) {
        // deepCopy keeps the first template row unchanged while the copy gets a new id, type, name
        // and theme.
        JsonObject t = ZbServer.table("template").get(0).deepCopy();
        t.addProperty("id", id);
        t.addProperty("type", "8");
        t.addProperty("name", "测试" + id);
        t.addProperty("keywords", "");
        t.addProperty("themeId", "0");
        t.addProperty("cochain", "0");
        // The returned row is the one stored in the table, so callers can change fields on it
        // after adding.
        ZbServer.table("template").add(t);
        return t;
    }

    /** The server runs for all test classes: the templates added here are deleted again. */
    @After
    public void deleteAddedTemplates() {
        // Flags rows rather than removing them, so every type "8" template, including those added
        // by paging and works-on-sale, drops out of later lists.
        for (JsonObject t : ZbServer.table("template")) {
            if ("8".equals(t.get("type").getAsString())) t.addProperty("isDeleted", "1");
        }
    }

    private static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.application, screen);
        // Extras come in key, value pairs. An odd count throws at extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent click(Activity screen, int id) {
        // Runs pending main-thread work first, so listeners set up after loading exist before the
        // click.
        ShadowLooper.idleMainLooper();
        screen.findViewById(id).performClick();
        // Returns null when the click started no activity, and screenOf would then fail on it.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Callable<Boolean> count(View root, int recycler, int n) {
        return () -> {
            RecyclerView list = root.findViewById(recycler);
            // Returns false until the list and its adapter exist, so waitUntil keeps polling
            // instead of failing.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == n;
        };
    }

    /** Taps the first item of a list as bound on screen. */
    private static Intent tapFirst(Activity screen, RecyclerView list) {
        ShadowLooper.idleMainLooper();
        // Lays the list out at a fixed 1080 by 4000 size, so position 0 gets a bound view holder.
        // Without layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_temp_item).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String screenOf(Intent intent) {
        // The greedy pattern strips everything up to the last dot.
        // "com.welretra.zaoban.ui.activity.ThemeListAct" becomes "ThemeListAct", and so does a
        // short name starting with ".".
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private static void tapGrid(GridView grid, int position) {
        // Builds a fresh item view for that position and passes the position as the item id too.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    // ---- jobs ----

    @Test
    public void allThemesShowsCategoryTabsAndOpensAThemeAndSearch() throws Exception {
        AllThemeActivity screen = open(AllThemeActivity.class, "type", "2");
        SlidingTabLayout tabs = screen.findViewById(R.id.slidingtablayout);
        waitUntil(() -> tabs.getTabCount() == 5);
        assertEquals("Banner", tabs.getTitleView(1).getText().toString());
        ViewPager pager = screen.findViewById(R.id.vp);
        // With type "2" the pager opens on the second tab, whose title is "Banner".
        assertEquals(1, pager.getCurrentItem());
        // the Banner tab lists its theme categories, each with its themes
        View page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":1").getView();
        ListView menu = page.findViewById(R.id.lv_menu);
        waitUntil(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 2);
        tapGrid(page.findViewById(R.id.gridView), 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("ThemeListAct", screenOf(next));
        assertEquals("202", next.getStringExtra("themeId"));
        assertEquals("SearchTempActivity", screenOf(click(screen, R.id.rl_search)));
    }

    @Test
    public void themeCategoriesSwitchAndOpenATheme() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ThemeAct screen = open(ThemeAct.class, "type", "1", "title", "海报");
        ListView menu = screen.findViewById(R.id.lv_menu);
        waitUntil(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 3);
        GridView grid = screen.findViewById(R.id.gridView);
        // Selects the second category, whose first theme is "102" with the name "促销".
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        tapGrid(grid, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("ThemeListAct", screenOf(next));
        assertEquals("102", next.getStringExtra("themeId"));
        assertEquals("促销", next.getStringExtra("themeName"));
        // The theme screen closes itself after opening a theme list, so a fresh one is opened to
        // check search and share.
        assertTrue(screen.isFinishing());

        ThemeAct again = open(ThemeAct.class, "type", "1", "title", "海报");
        Intent search = click(again, R.id.ll_search);
        assertEquals("SearchTempActivity", screenOf(search));
        // Search carries the screen's type "1" on to the search screen.
        assertEquals("1", search.getStringExtra("type"));
        click(again, R.id.img_share);
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void themeTemplatesOpenAndShareAQrPoster() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String url = "http://127.0.0.1/h5/class?id=101&name=新年&from=2&share=1";
        ThemeListAct screen = open(ThemeListAct.class, "themeId", "101", "themeName", "新年", "url", url);
        waitUntil(count(screen.getWindow().getDecorView(), R.id.recyclerView, 4));
        assertEquals("新年", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        Intent page = tapFirst(screen, screen.findViewById(R.id.recyclerView));
        assertEquals("WebJsViewActivity", screenOf(page));
        assertTrue(page.getStringExtra("url").contains("/seller?"));

        // the QR poster is drawn a second after the theme arrives, saved as a PNG and offered in a popup
        click(screen, R.id.img_share);
        // Moves the clock a second on each poll, since the poster is drawn a second after the
        // theme arrives, and stops once its popup is shown.
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shadowOf(RuntimeEnvironment.application).getLatestPopupWindow() != null;
        });
        // Exactly one non-empty PNG must be in the "zbimg" folder of the external cache, which
        // needs the mounted state set above.
        File[] posters = new File(screen.getExternalCacheDir(), "zbimg").listFiles();
        assertEquals(1, posters.length);
        assertTrue(posters[0].getName().endsWith(".png") && posters[0].length() > 0);

        PopupWindow popup = shadowOf(RuntimeEnvironment.application).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_share_img).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        // Tapping the share image opens a dialog and closes the poster popup.
        assertTrue(!popup.isShowing());
    }

    @Test
    public void subThemeTabsListTemplatesInColumns() throws Exception {
        NewTemplateListAct screen = open(NewTemplateListAct.class, "title", "海报", "type", "1", "column", "3");
        SlidingTabLayout tabs = screen.findViewById(R.id.slidingtablayout);
        // Four tabs, the first titled "全部" and then one per sub-theme.
        waitUntil(() -> tabs.getTabCount() == 4);
        assertEquals("全部", tabs.getTitleView(0).getText().toString());
        assertEquals("新年", tabs.getTitleView(1).getText().toString());
        ViewPager pager = screen.findViewById(R.id.vp);
        waitUntil(count(pager.getChildAt(0), R.id.recyclerView, 12));
        RecyclerView list = pager.getChildAt(0).findViewById(R.id.recyclerView);
        // The "column" extra of "3" sets the span count. Without it the next test gets 2.
        assertEquals(3, ((android.support.v7.widget.StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());

        // While logged out, the all-categories button leads to login, but search works. After
        // logIn, the same screen opens the theme screen with type "1".
        assertEquals("LoginActivity", screenOf(click(screen, R.id.rl_all_category)));
        Intent search = click(screen, R.id.ll_search);
        assertEquals("SearchTempActivity", screenOf(search));
        assertEquals("1", search.getStringExtra("type"));
        logIn();
        Intent all = click(screen, R.id.rl_all_category);
        assertEquals("ThemeAct", screenOf(all));
        assertEquals("1", all.getStringExtra("type"));
    }

    @Test
    public void subThemeTabsWithoutAColumnListInTwo() throws Exception {
        NewTemplateListAct screen = open(NewTemplateListAct.class, "title", "海报", "type", "1");
        SlidingTabLayout tabs = screen.findViewById(R.id.slidingtablayout);
        waitUntil(() -> tabs.getTabCount() == 4);
        ViewPager pager = screen.findViewById(R.id.vp);
        waitUntil(count(pager.getChildAt(0), R.id.recyclerView, 12));
        RecyclerView list = pager.getChildAt(0).findViewById(R.id.recyclerView);
        assertEquals(2, ((android.support.v7.widget.StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void templateListShowsCategoryStripAndTemplates() throws Exception {
        TemplateListAct screen = open(TemplateListAct.class, "title", "Banner", "type", "2", "column", "2");
        waitUntil(count(screen.getWindow().getDecorView(), R.id.recyclerView, 8));
        // The category strip holds one item more than the two categories.
        waitUntil(count(screen.getWindow().getDecorView(), R.id.recycle_view_category, 2 + 1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_category).getVisibility());
        logIn();
        Intent all = click(screen, R.id.ll_all_category);
        assertEquals("AllThemeActivity", screenOf(all));
        assertEquals("2", all.getStringExtra("type"));
    }

    @Test
    public void customTemplatesAreListedAndCustomOpensPersonalDesign() throws Exception {
        CustomTemplListAct screen = open(CustomTemplListAct.class, "title", "个性定制", "type", "9", "column", "2");
        waitUntil(count(screen.getWindow().getDecorView(), R.id.recyclerView, 2));
        // Tapping a custom template while logged out leads to login, while the custom button opens
        // the design screen without a login.
        assertEquals("LoginActivity", screenOf(tapFirst(screen, screen.findViewById(R.id.recyclerView))));
        assertEquals("PersonalDesignAct", screenOf(click(screen, R.id.btn_custom)));
        Intent search = click(screen, R.id.ll_search);
        assertEquals("9", search.getStringExtra("type"));
    }

    @Test
    public void myCollectionListsLikedTemplates() throws Exception {
        logIn();
        // Likes template 2001 through the server with the new user's token, so the collection
        // shows exactly that one template.
        post("like/click", "{\"token\":\"" + SpUtils.getString(RuntimeEnvironment.application, "token") + "\",\"type\":\"template\",\"id\":\"2001\",\"isCancel\":\"2\"}");
        MyCollectAct screen = open(MyCollectAct.class);
        waitUntil(count(screen.getWindow().getDecorView(), R.id.recyclerView, 1));
        Intent page = tapFirst(screen, screen.findViewById(R.id.recyclerView));
        assertEquals("WebJsViewActivity", screenOf(page));
        assertTrue(page.getStringExtra("url").contains("templateId=2001"));
    }

    @Test
    public void purchasedTemplatesAreListed() throws Exception {
        String me = logIn();
        JsonObject bought = new JsonObject();
        bought.addProperty("id", "990001");
        bought.addProperty("userId", me);
        bought.addProperty("templateId", "3001");
        bought.addProperty("orderCode", "A1");
        bought.addProperty("payTime", "2024-01-02 00:00:00");
        ZbServer.table("purchase").add(bought);
        JsonObject sizeless = bought.deepCopy();  // a template with a picture but no size is listed too
        sizeless.addProperty("id", "990000");
        sizeless.addProperty("templateId", "990003");
        ZbServer.table("purchase").add(sizeless);
        addTemplate("990003").remove("width");
        BuyTemplAct screen = open(BuyTemplAct.class);
        waitUntil(count(screen.getWindow().getDecorView(), R.id.recyclerView, 2));
        Intent page = tapFirst(screen, screen.findViewById(R.id.recyclerView));
        assertTrue(page.getStringExtra("url").contains("templateId=3001"));
    }

    @Test
    public void worksOnSaleAreSplitByAuditState() throws Exception {
        String me = logIn();
        // id, isAuditing, onShelfStatus: two on sale, one waiting for audit, none refused
        String[][] states = {{"990011", "1", "1"}, {"990012", "1", "1"}, {"990013", "0", "0"}};
        for (String[] s : states) {
            JsonObject t = addTemplate(s[0]);
            t.addProperty("userId", me);
            t.addProperty("isAuditing", s[1]);
            t.addProperty("onShelfStatus", s[2]);
        }
        InSalesWorkAct screen = open(InSalesWorkAct.class);
        SlidingTabLayout tabs = screen.findViewById(R.id.slidingtablayout);
        assertEquals(4, tabs.getTabCount());
        ViewPager pager = screen.findViewById(R.id.vp);
        int[] expected = {3, 2, 1, 0};
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i);
            // Idling after switching pages lets the pager create and attach that page's fragment
            // before it is looked up by tag.
            ShadowLooper.idleMainLooper();
            View page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + i).getView();
            // An empty list cannot be told apart from one not yet loaded, so for zero the test
            // waits for the empty-state view instead.
            waitUntil(expected[i] > 0 ? count(page, R.id.recyclerView, expected[i]) : () -> page.findViewById(R.id.ll_bg).getVisibility() == View.VISIBLE);
        }
        Intent make = click(screen, R.id.tv_new);
        assertEquals("WebJsViewActivity", screenOf(make));
        assertTrue(make.getStringExtra("url").contains("/creat/choose?"));
    }

    // ---- rules ----

    @Test
    public void listsOfALoggedOutUserShowNoData() throws Exception {
        // No logIn in this test, so the collection shows its no-data view and an empty adapter.
        MyCollectAct screen = open(MyCollectAct.class);
        waitUntil(() -> screen.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // a theme list without a theme asks nothing and shows no data
        ThemeListAct noTheme = open(ThemeListAct.class, "themeName", "x");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, noTheme.findViewById(R.id.ll_nodata).getVisibility());
    }

    @Test
    public void pagingAsksForTheNextPageAndStopsOnAShortOne() throws Exception {
        // 21 templates in theme "980": the first page shows 20, one more load adds the 21st, and a
        // further load brings nothing new.
        for (int i = 0; i < 21; i++) {
            addTemplate(String.valueOf(980000 + i)).addProperty("themeId", "980");
        }
        ThemeListAct screen = open(ThemeListAct.class, "themeId", "980", "themeName", "x", "url", "http://127.0.0.1/h5/class?id=980");
        View root = screen.getWindow().getDecorView();
        waitUntil(count(root, R.id.recyclerView, 20));
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        // Advances the clock two seconds past the refresh layout's pending work from the previous
        // load, before load-more is triggered.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        refresh.autoLoadMore();
        waitUntil(count(root, R.id.recyclerView, 21));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        refresh.autoLoadMore();
        // The third request ends with the no-more-data toast, and the list stays at 21.
        waitUntil(() -> "没有更多数据了~".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(count(root, R.id.recyclerView, 21).call());
    }
}
