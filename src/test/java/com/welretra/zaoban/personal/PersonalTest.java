/*
 * Tests the personal centre tab of HomeAct and the follows and fans screen against the server, and
 * supplies the shared helpers that BaseStoneTest imports. login() leaves a newly registered user
 * stored as logged in, serverUser() reads or edits that user's server record, and tap() and row()
 * give the main looper and layout time to run. started() pops started intents one at a time, so
 * every tap must be followed by exactly one started() call before the next tap. The tests seed
 * follows, likes or preferences through the API first and only then open a screen.
 */
package com.welretra.zaoban.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welretra.zaoban.R;
import com.welretra.zaoban.ServerTest;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.BaseStoneActivity;
import com.welretra.zaoban.ui.activity.BuyTemplAct;
import com.welretra.zaoban.ui.activity.DraftAct;
import com.welretra.zaoban.ui.activity.HomeAct;
import com.welretra.zaoban.ui.activity.InSalesWorkAct;
import com.welretra.zaoban.ui.activity.MyCollectAct;
import com.welretra.zaoban.ui.activity.SettingActivity;
import com.welretra.zaoban.ui.activity.SocialInfoAct;
import com.welretra.zaoban.ui.activity.UserHistoryWorksAct;
import com.welretra.zaoban.ui.fragment.FollowFrg;
import com.welretra.zaoban.ui.fragment.PersonalcenterFrg;
import com.welretra.zaoban.uitl.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import zbserver.ZbServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal centre (HomeAct's "my" tab) and follows and fans (SocialInfoAct), against the server. */
public class PersonalTest extends ServerTest {

    /** A new user left logged in, as the login screen leaves one. */
    static String[] login() throws Exception {
        // register() returns [token, user id, nickname]; the token goes under both token keys, and
        // the two flags make the app treat the user as logged in with tags already chosen.
        String[] u = register();
        Context c = RuntimeEnvironment.getApplication();
        SpUtils.putString(c, "token", u[0]);
        SpUtils.putString(c, "anothertoken", u[0]);
        SpUtils.putString(c, "userid", u[1]);
        SpUtils.putString(c, "nickname", u[2]);
        SpUtils.putBoolean(c, "isMobileLogin", true);
        // Without this flag, the auto-login sends the user to TagAct instead of home, as
        // StartJobsTest checks.
        SpUtils.putBoolean(c, "hasSelctTag", true);
        return u;
    }

    /** The server's own record of a user. */
    static JsonObject serverUser(String id) {
        // Scans the server's user table linearly by id and returns the first match, or null when
        // no row matches, in which case the caller's next get fails.
        for (JsonObject u : ZbServer.table("user")) if (id.equals(u.get("id").getAsString())) return u;
        return null;
    }

    static String text(View root, int id) {
        // Throws if the view is missing or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a view and lets ButterKnife's debounce settle. */
    static void tap(View v) {
        v.performClick();
        // Running the main looper until idle executes whatever the click posted, so the started
        // intent, dialog or toast exists when the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The started activity's class and url extra. */
    static String started(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each start is reported once,
        // and a call with nothing new returns null.
        Intent i = shadowOf(a).getNextStartedActivity();
        // The greedy regex drops everything up to the last dot, so ".ui.activity.HomeAct" becomes
        // "HomeAct"; a url extra, if present, is appended after one space, as in
        // "WebJsViewActivity <url>".
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "") + (i.hasExtra("url") ? " " + i.getStringExtra("url") : "");
    }

    /** Row i of a list, laid out as the screen would. */
    static View row(RecyclerView rv, int i) {
        // An exact 1080 × 1920 measure and layout makes the list create and bind the rows that
        // fit; without it the list has no children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // i indexes the laid-out children, not adapter positions, so after a scroll child 0 is the
        // first row on screen.
        return rv.getChildAt(i);
    }

    static View openMyTab() throws Exception {
        // setup() creates, starts and resumes HomeAct, which is what triggers the logged-in user's
        // auto-login.
        HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
        // the auto-login of a logged-in user starts the home screen once more: let it pass before the entries' screens
        waitUntil(() -> "HomeAct".equals(started(home)));
        ((ViewGroup) home.findViewById(R.id.commonTabLayout)).getChildAt(2).performClick();
        // Tab index 2 is the personal centre; the wait lasts until its fan count view exists.
        waitUntil(() -> home.findViewById(R.id.tv_fans) != null);
        // Returns the PersonalcenterFrg's root view, or null when that fragment is not among the
        // activity's fragments.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof PersonalcenterFrg) return f.getView();
        return null;
    }

    @Test
    public void profileCountsAndDots() throws Exception {
        String[] me = login();
        String[] fan = register();
        // The new user follows this user, which the fan count of 1 below relies on.
        api("user/fans/follow", "token", fan[0], "follow", "0", "followId", me[1]);
        // Moves the mineral time back 7,300,000 ms, about 2 h 2 min, so stones are waiting when
        // the tab loads.
        serverUser(me[1]).addProperty("mineralAt", String.valueOf(System.currentTimeMillis() - 7300000));
        // A stored message count of 2 is the other input behind the two dots checked at the end.
        SpUtils.put(RuntimeEnvironment.getApplication(), "msgcount", 2);
        View my = openMyTab();
        waitUntil(() -> "1".equals(text(my, R.id.tv_fans)) && "作品 0".equals(text(my, R.id.tv_works_count)));
        assertEquals("0", text(my, R.id.tv_follow));
        assertEquals(me[2], text(my, R.id.tv_name));
        assertEquals("草稿 0", text(my, R.id.tv_draftbox_count));
        // The dot is waited for separately, because it is set after its own request rather than
        // with the counts.
        waitUntil(() -> my.findViewById(R.id.tv_redcircle).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, my.findViewById(R.id.tv_redcircle_notice).getVisibility());
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        login();
        View my = openMyTab();
        Activity a = (Activity) my.findViewById(R.id.tv_fans).getContext();
        // The first seven ids pair with screens by index, and ids 7 to 10 pair with pages[i − 7];
        // for example, i = 8 (tv_coin) must open "/myCoin" on the H5 URL.
        int[] ids = {R.id.ll_draftbox, R.id.ll_worklist, R.id.ll_onsaling_templ, R.id.ll_purchased_templ, R.id.ll_stone, R.id.ll_setting,
                R.id.ll_my_dianzan, R.id.ll_mycoin, R.id.tv_coin, R.id.ll_cochain, R.id.ll_notice};
        Class<?>[] screens = {DraftAct.class, UserHistoryWorksAct.class, InSalesWorkAct.class, BuyTemplAct.class, BaseStoneActivity.class,
                SettingActivity.class, MyCollectAct.class};
        String[] pages = {"/transCenter/main", "/myCoin", "/cochainAudit", "/notificaCenter"};
        for (int i = 0; i < ids.length; i++) {
            tap(my.findViewById(ids[i]));
            String s = started(a);
            // Each tap is followed by exactly one started() call, so a tap that starts nothing
            // fails on a null s instead of shifting later entries.
            if (i < screens.length) assertEquals(screens[i].getSimpleName(), s);
            else assertTrue(s, s.startsWith("WebJsViewActivity " + UrlConfig.h5Url + pages[i - screens.length] + "?token="));
        }
        tap(my.findViewById(R.id.ll_follow));
        // Both entries start SocialInfoAct, and the type extra selects the tab: "0" for follows,
        // "1" for fans.
        Intent follows = shadowOf(a).getNextStartedActivity();
        tap(my.findViewById(R.id.ll_fans));
        Intent fans = shadowOf(a).getNextStartedActivity();
        assertEquals(SocialInfoAct.class.getName(), follows.getComponent().getClassName());
        assertEquals("0", follows.getStringExtra("type"));
        assertEquals("1", fans.getStringExtra("type"));
        // After the entries have been tapped, the stored message count is back to 0.
        assertEquals(0, SpUtils.getInt(a, "msgcount"));
    }

    @Test
    public void praiseReleaseAndShareDialogs() throws Exception {
        String[] me = login();
        String[] other = register();
        JsonObject t = new JsonObject();
        // The template id includes the user id, so each test's template row is distinct in the
        // shared table.
        t.addProperty("id", "personal-" + me[1]);
        t.addProperty("userId", me[1]);
        ZbServer.table("template").add(t);
        // The other user likes the template, giving this user exactly 1 praise.
        api("like/click", "token", other[0], "type", "template", "id", "personal-" + me[1], "isCancel", "2");
        View my = openMyTab();
        waitUntil(() -> "1".equals(text(my, R.id.tv_getzan)) && text(my, R.id.tv_works_count).startsWith("作品 ")  /* the statistics are in */);
        tap(my.findViewById(R.id.ll_huozan));
        Dialog praise = ShadowDialog.getLatestDialog();
        // The praise dialog quotes the nickname and the count from the statistics waited for
        // above.
        assertEquals("'" + me[2] + "'共获得1个赞", ((TextView) praise.findViewById(R.id.tv_huozan)).getText().toString());
        tap(my.findViewById(R.id.ll_release));
        // The release dialog counts the one template inserted above and no work records.
        assertEquals("模板:1个; 作品记录:0个;", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_info)).getText().toString());
        tap(my.findViewById(R.id.tv_share_product));
        Dialog share = ShadowDialog.getLatestDialog();
        tap(share.findViewById(R.id.img_wx));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWithoutTemplatesOffersTheCreatePage() throws Exception {
        login();
        View my = openMyTab();
        Activity a = (Activity) my.findViewById(R.id.tv_fans).getContext();
        waitUntil(() -> text(my, R.id.tv_works_count).startsWith("作品 ")  /* the statistics are in */);
        tap(my.findViewById(R.id.ll_huozan));  // no praise yet: no dialog
        // This stays null only because no dialog has been shown earlier in this test.
        assertNull(ShadowDialog.getLatestDialog());
        tap(my.findViewById(R.id.tv_share_product));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_desiger));
        // With no templates to share, the share dialog's designer entry leads to the create page.
        assertTrue(started(a).startsWith("WebJsViewActivity " + UrlConfig.h5Url + "/creat/choose?token="));
    }

    /** Both tabs' lists: [follows, fans]. */
    static RecyclerView[] lists(SocialInfoAct act) {
        RecyclerView[] rv = new RecyclerView[2];
        for (Fragment f : act.getSupportFragmentManager().getFragments())
            rv[f instanceof FollowFrg ? 0 : 1] = f.getView().findViewById(R.id.rv_auctioning);
        return rv;
    }

    @Test
    public void followBackThenUnfollowAfterConfirmation() throws Exception {
        String[] me = login();
        String[] fan = register();
        api("user/fans/follow", "token", fan[0], "follow", "0", "followId", me[1]);
        // Type "1" opens the screen on the fans page, index 1 of the pager.
        SocialInfoAct act = Robolectric.buildActivity(SocialInfoAct.class, new Intent().putExtra("type", "1")).setup().get();
        assertEquals(1, ((android.support.v4.view.ViewPager) act.findViewById(R.id.vp)).getCurrentItem());
        RecyclerView[] rv = lists(act);
        // The follow list's empty-state view is found through the list's grandparent.
        View noFollows = ((View) rv[0].getParent().getParent()).findViewById(R.id.ll_nodata);
        // the follow list's first, empty page must be in: answered after the follow back, it would empty the list again
        waitUntil(() -> rv[1].getAdapter().getItemCount() == 1 && rv[0].getAdapter().getItemCount() == 0 && noFollows.getVisibility() == View.VISIBLE);
        assertEquals("关注", text(row(rv[1], 0), R.id.tv_status));
        tap(row(rv[1], 0).findViewById(R.id.tv_status));  // follow back: no confirmation
        waitUntil(() -> rv[0].getAdapter().getItemCount() == 1);
        assertEquals(fan[2], text(row(rv[0], 0), R.id.tv_title));
        // Moves the clock on one second before waiting for the fan's label to become the mutual
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> "互相关注".equals(text(row(rv[1], 0), R.id.tv_status)));

        tap(row(rv[0], 0).findViewById(R.id.tv_status));  // unfollow, cancelled
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle));
        // Two seconds pass after the cancel, so any unfollow request the cancel had sent would
        // have reached the server before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The server still lists exactly one follow, so the cancel sent nothing.
        assertEquals(1, api("user/follow/page", "token", me[0]).getAsJsonArray("records").size());
        tap(row(rv[0], 0).findViewById(R.id.tv_status));  // unfollow, confirmed
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        waitUntil(() -> rv[0].getAdapter().getItemCount() == 0);
        waitUntil(() -> "关注".equals(text(row(rv[1], 0), R.id.tv_status)));

        tap(row(rv[1], 0));  // the fan's works page
        // Tapping the fan's row opens that fan's works list, with from=2 and the logged-in user's
        // token.
        assertEquals("WebJsViewActivity " + UrlConfig.h5Url + "/works_list_user?worksUserId=" + fan[1] + "&from=2&token=" + me[0], started(act));
    }

    @Test
    public void unfollowFromTheFansListAsksFirst() throws Exception {
        String[] me = login();
        String[] fan = register();
        api("user/fans/follow", "token", fan[0], "follow", "0", "followId", me[1]);
        // The two users follow each other, so both lists start with one row.
        api("user/fans/follow", "token", me[0], "follow", "0", "followId", fan[1]);
        SocialInfoAct act = Robolectric.buildActivity(SocialInfoAct.class, new Intent().putExtra("type", "1")).setup().get();
        RecyclerView[] rv = lists(act);
        waitUntil(() -> rv[1].getAdapter().getItemCount() == 1 && rv[0].getAdapter().getItemCount() == 1);
        // Tapping the status on the fans list unfollows only after the dialog's confirm button is
        // pressed.
        tap(row(rv[1], 0).findViewById(R.id.tv_status));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        waitUntil(() -> rv[0].getAdapter().getItemCount() == 0);
        assertEquals(0, api("user/follow/page", "token", me[0]).getAsJsonArray("records").size());
    }

    @Test
    public void fansArePagedTwentyAtATime() throws Exception {
        String[] me = login();
        // Twenty-one fans is one more than a page, so the last fan can only come in on a second
        // page.
        for (int i = 0; i < 21; i++) api("user/fans/follow", "token", register()[0], "follow", "0", "followId", me[1]);
        SocialInfoAct act = Robolectric.buildActivity(SocialInfoAct.class, new Intent().putExtra("type", "1")).setup().get();
        RecyclerView fans = lists(act)[1];
        // The first page holds 20 fans.
        waitUntil(() -> fans.getAdapter().getItemCount() == 20);
        fans.scrollToPosition(19);  // the last row shown asks for the next page
        // row() performs the layout that applies the scroll; showing row 19 is what requests the
        // next page.
        row(fans, 0);
        waitUntil(() -> fans.getAdapter().getItemCount() == 21);
    }
}
