/*
 * Drives the stone base screen against the server. Each test seeds server records or the app's
 * stored preferences, opens the screen through open(), taps views, and then checks both the screen
 * text and the user's server record. userWithStones backdates the user's mineral time so the
 * server reports waiting stones. hookState writes the app's local record of the online reward, and
 * the remaining helpers come from PersonalTest. The seeding has to happen before open(), because
 * the screen reads that state when it is built and loads the stones only after a delay.
 */
package com.welretra.zaoban.personal;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welretra.zaoban.R;
import com.welretra.zaoban.bean.HookUserBean;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.BaseStoneActivity;
import com.welretra.zaoban.uitl.RecordStore;
import com.welretra.zaoban.uitl.SoundPlayer;
import com.welretra.zaoban.uitl.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Date;

import zbserver.ZbServer;

import static com.welretra.zaoban.personal.PersonalTest.login;
import static com.welretra.zaoban.personal.PersonalTest.row;
import static com.welretra.zaoban.personal.PersonalTest.serverUser;
import static com.welretra.zaoban.personal.PersonalTest.started;
import static com.welretra.zaoban.personal.PersonalTest.tap;
import static com.welretra.zaoban.personal.PersonalTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stone base (BaseStoneActivity), reached from the personal centre, against the server. */
public class BaseStoneTest extends com.welretra.zaoban.ServerTest {

    /** A logged-in user with n stones waiting on the server (one grows each hour); their records. */
    static JsonArray userWithStones(String[] me, int n) throws Exception {
        // Moves the user's mineral time back n hours plus one minute, so n whole hours have
        // passed. For n = 3 it is now − 10,800,000 − 60,000 ms, which is 3 h 1 min ago. The long
        // literal keeps n * 3600000 from overflowing int once n passes 596.
        serverUser(me[1]).addProperty("mineralAt", String.valueOf(System.currentTimeMillis() - n * 3600000L - 60000));
        // The records are fetched after the time shift, so they list the stones grown over those
        // hours; callers read each record's "id" and "gold".
        return api("mineral/userMineral", "token", me[0]).getAsJsonArray("records");
    }

    static BaseStoneActivity open() throws Exception {
        // The guide flag is stored before the activity is built, so the screen already finds it
        // when it starts.
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "isShowBaseGuide", true);
        // setup() takes the activity through create, start and resume, so the 3 s stone timer
        // below counts from here.
        BaseStoneActivity a = Robolectric.buildActivity(BaseStoneActivity.class).setup().get();
        // Returns once the timer has left "30:00" or the stone total has left "0", whichever the
        // screen changes first, so its first data is in before the clock is moved on.
        waitUntil(() -> !"30:00".equals(text(a.getWindow().getDecorView(), R.id.tv_time)) || !"0".equals(text(a.getWindow().getDecorView(), R.id.tv_my_stone)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));  // the stones load 3 s after resume
        return a;
    }

    static void hookState(String userId, boolean taken) {
        HookUserBean h = new HookUserBean();
        h.setUserId(userId);
        h.setHasReceive(taken);
        // A false has-received flag is the case the tests describe as the 30 minutes being up;
        // true marks the reward as taken.
        RecordStore.saveRecords(RuntimeEnvironment.getApplication(), Collections.singletonList(h));
    }

    @Test
    public void collectingAStoneAddsItToTheTotal() throws Exception {
        String[] me = login();
        JsonArray stones = userWithStones(me, 3);
        // Storing the first stone's id as already received means the screen is expected to show
        // the second and third stones in its first two slots, with the third slot hidden.
        String skipped = stones.get(0).getAsJsonObject().get("id").getAsString();
        SpUtils.putList(RuntimeEnvironment.getApplication(), "hasReceiveGold", Collections.singletonList(skipped));  // taken before
        String gold = stones.get(1).getAsJsonObject().get("gold").getAsString();
        // Clears the sounds recorded so far, so the check at the end sees only the sound played by
        // this collection.
        shadowOf(SoundPlayer.soundPool).clearPlayed();
        BaseStoneActivity a = open();
        View v = a.getWindow().getDecorView();
        waitUntil(() -> v.findViewById(R.id.rl_recevie_one).getVisibility() == View.VISIBLE);
        assertEquals(gold, text(v, R.id.tv_receive_one));
        assertEquals(stones.get(2).getAsJsonObject().get("gold").getAsString(), text(v, R.id.tv_receive_one_1));
        assertEquals(View.GONE, v.findViewById(R.id.rl_recevie_one_2).getVisibility());

        tap(v.findViewById(R.id.rl_recevie_one));
        waitUntil(() -> v.findViewById(R.id.rl_recevie_one).getVisibility() == View.GONE);
        // The total shown is the collected gold formatted to five decimals; for example, gold
        // "1.5" is shown as "1.50000".
        assertEquals(String.format("%.5f", Double.valueOf(gold)), text(v, R.id.tv_my_stone));
        // compareTo ignores scale, so a server value of "1.50000" still equals the gold "1.5" from
        // the stone record.
        assertEquals(0, new java.math.BigDecimal(gold).compareTo(new java.math.BigDecimal(serverUser(me[1]).get("gold").getAsString())));
        assertTrue(shadowOf(SoundPlayer.soundPool).wasResourcePlayed(R.raw.receive_stone_music));
    }

    @Test
    public void aStoneTakenElsewhereFailsAndStays() throws Exception {
        String[] me = login();
        String id = userWithStones(me, 1).get(0).getAsJsonObject().get("id").getAsString();
        BaseStoneActivity a = open();
        View v = a.getWindow().getDecorView();
        waitUntil(() -> v.findViewById(R.id.rl_recevie_one).getVisibility() == View.VISIBLE);
        // The stone is received through the API only after the screen shows it, so the app still
        // lists a stone that the server has already handed out.
        api("mineral/receive", "token", me[0], "id", id);
        tap(v.findViewById(R.id.rl_recevie_one));
        waitUntil(() -> a.getString(R.string.garnet_failure).equals(ShadowToast.getTextOfLatestToast()));
        // The refused tap leaves the slot on screen, and the failure toast is the only result.
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_recevie_one).getVisibility());
    }

    @Test
    public void onlineRewardOnceADay() throws Exception {
        String[] me = login();
        hookState(me[1], false);  // the 30 minutes are up
        BaseStoneActivity a = open();
        View v = a.getWindow().getDecorView();
        // With the local record not taken, the timer text is replaced by the take label straight
        // away.
        assertEquals("领取", text(v, R.id.tv_time));
        tap(v.findViewById(R.id.rl_hook));
        waitUntil(() -> "已领取".equals(text(v, R.id.tv_time)));
        // Taking the reward credits 5 to the user's createValue on the server.
        assertEquals("5", serverUser(me[1]).get("createValue").getAsString());

        hookState(me[1], false);  // the app's record lost (another device): the server refuses a second time
        BaseStoneActivity b = open();
        // The second screen is opened over the same server state, with the local record reset to
        // not taken.
        tap(b.findViewById(R.id.rl_hook));
        waitUntil(() -> "今日已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已领取", text(b.getWindow().getDecorView(), R.id.tv_time));
        // createValue staying at 5 shows the reward was not credited twice, even though the screen
        // still switched to the taken label.
        assertEquals("5", serverUser(me[1]).get("createValue").getAsString());
    }

    @Test
    public void theRewardComesBackTheNextDay() throws Exception {
        String[] me = login();
        hookState(me[1], true);
        // Today's date in yyyy-MM-dd marks the reward as taken today, so the label stays on taken.
        SpUtils.putString(RuntimeEnvironment.getApplication(), "hook_receive_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        assertEquals("已领取", text(open().getWindow().getDecorView(), R.id.tv_time));
        // A stored take date on an earlier day, here one long past, makes the screen start a fresh
        // 30 minutes.
        SpUtils.putString(RuntimeEnvironment.getApplication(), "hook_receive_time", "2000-01-01");
        String t = text(open().getWindow().getDecorView(), R.id.tv_time);
        // open() may let a few seconds pass beyond 30:00 before the text is read, so a 29:xx
        // reading also passes.
        assertTrue(t, t.matches("(29|30):\\d\\d"));  // a new 30 minutes running
    }

    @Test
    public void rankReportNoticesAuctionAndBalance() throws Exception {
        String[] me = login();
        JsonObject u = serverUser(me[1]);
        // The rank's first row is expected to be this user, with this balance shown as 99999.0.
        u.addProperty("gold", "99999.00000");
        u.addProperty("tokenCoin", "10");
        JsonObject g = new JsonObject();
        g.addProperty("userId", me[1]);
        g.addProperty("operationValue", "10");
        // The auction row ends three days from now, in the server's date format; with
        // operationValue 10 it is expected to show as running, with 10 stones and an
        // about-to-expire note of 10.
        g.addProperty("endTime", LocalDateTime.now().plusDays(3).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        ZbServer.table("auctionGold").add(g);
        // The report is read from the API before the screen opens, so the screen's totals are
        // compared against the same server data.
        JsonObject report = api("mineralReport/yestReport", "token", me[0]).getAsJsonObject("dataInfo");
        BaseStoneActivity a = open();
        View v = a.getWindow().getDecorView();
        RecyclerView rank = v.findViewById(R.id.recycle_view);
        // Waits for both the rank list and the auction text, because they arrive from separate
        // requests.
        waitUntil(() -> rank.getAdapter().getItemCount() > 0 && text(v, R.id.tv_auction_stone).startsWith("竞拍晶石"));
        assertEquals(me[2], text(row(rank, 0), R.id.tv_name));
        assertEquals("99999.0", text(row(rank, 0), R.id.tv_dimondsno));
        assertEquals(report.get("totalOutputValue").getAsString(), text(v, R.id.tv_total_outputvalue));
        assertEquals(report.get("averageCreativity").getAsString(), text(v, R.id.tv_average_creativity));
        assertTrue(text(v, R.id.marquetv).contains("欢迎来到我的基地"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_msg).getVisibility());
        assertEquals("进行中", text(v, R.id.tv_auction_status));
        assertEquals("竞拍晶石 10", text(v, R.id.tv_auction_stone));
        assertEquals("(即将过期10)", text(v, R.id.tv_auction7));
    }

    @Test
    public void inviteCardAndEntries() throws Exception {
        login();
        BaseStoneActivity a = open();
        View v = a.getWindow().getDecorView();
        tap(v.findViewById(R.id.ll_getstone));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog card = ShadowDialog.getLatestDialog();
        // The invite card shows a count of 10 and a generated QR image.
        assertEquals("10", text(card.getWindow().getDecorView(), R.id.tv_count));
        assertNotNull(((ImageView) card.findViewById(R.id.img_code)).getDrawable());  // the QR code
        tap(card.findViewById(R.id.ll_wechat));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());  // the share stand-in does not share

        tap(v.findViewById(R.id.ll_auction));
        // started() takes the next started intent, so each entry is checked against exactly the
        // screen its own tap started.
        assertEquals("AuctionActivity", started(a));
        // ids[i] pairs with pages[i]; for example, the second entry must open the web screen at
        // the H5 base URL plus "/miningShare", followed by "?token=".
        int[] ids = {R.id.ll_get_stone, R.id.ll_invite_friend, R.id.ll_stone_plan, R.id.ll_hehuoren};
        String[] pages = {"/advancedTask", "/miningShare", "/sparPlan", "/partner/home"};
        for (int i = 0; i < ids.length; i++) {
            tap(v.findViewById(ids[i]));
            String s = started(a);
            assertTrue(s, s.startsWith("WebJsViewActivity " + UrlConfig.h5BaseUrl + pages[i] + "?token="));
        }
        // Once the entries have been tapped, the red dot is expected to be hidden.
        assertEquals(View.GONE, v.findViewById(R.id.img_reddot).getVisibility());
    }
}
