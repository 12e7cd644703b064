/*
 * Tests the auction screens (mall tabs, an auction's detail and bidding, the stone records, my
 * auctions, delivery addresses) against the test server. login registers a fresh user through the
 * API, saves its session as the app does, and sets the stone balance directly on its server row.
 * arrange adds rows straight into ZbServer tables under new ids, so each test owns the data it
 * checks. Most checks wait for asynchronous answers, then read labels through text, list rows
 * through row (which lays the RecyclerView out so its holders exist), and started intents or the
 * latest dialog. click idles the main looper on both sides, so debounced views re-arm and the
 * click's posted work runs.
 */
package com.welretra.zaoban.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import com.welretra.zaoban.R;
import com.welretra.zaoban.ServerTest;
import com.welretra.zaoban.bean.AuctionProductByIdBean;
import com.welretra.zaoban.making.MakingJobsTest;
import com.welretra.zaoban.making.RenderRulesTest;
import com.welretra.zaoban.remote.ConfigProperties;
import com.welretra.zaoban.remote.UrlConfig;
import com.welretra.zaoban.ui.activity.AuctionActivity;
import com.welretra.zaoban.ui.activity.AuctionDetailActivity;
import com.welretra.zaoban.ui.activity.DetailedAuctActivity;
import com.welretra.zaoban.ui.activity.MyAuctionActivity;
import com.welretra.zaoban.ui.activity.ReceiveAddrActivity;
import com.welretra.zaoban.ui.activity.ReceiveAddrEditActivity;
import com.welretra.zaoban.ui.fragment.AuctioningFragment;
import com.welretra.zaoban.uitl.SpUtils;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import zbserver.ZbServer;

/** One test per job of the auction mall, an auction's detail, stone details, my auctions and the delivery addresses. */
public class AuctionJobsTest extends ServerTest {

    /**
     * The format used for every time value written to arranged rows.
     */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * ids counts up from 900000 for arranged rows. phones starts from 13700000000 plus a
     * clock-derived offset times 100: with 123456 ms past the million, it starts at 13712345600
     * and the first user gets 13712345601.
     */
    private static long ids = 900000, phones = 13700000000L + System.currentTimeMillis() % 1000000 * 100;

    /** Registers and logs in a fresh user through the server's API, gives it auction stones; returns its server row. */
    static JsonObject login(long tokenCoin) throws Exception {
        String phone = String.valueOf(++phones);
        post("user/getMsgCode", "{\"userphone\":\"" + phone + "\",\"registered\":\"0\"}");
        // The code comes from the server's record of what it issued for the phone.
        post("user/register", "{\"userphone\":\"" + phone + "\",\"password\":\"E1DB6F0379E148A24BE84916D1457BD0\",\"msgCode\":\"" + ZbServer.smsCode(phone) + "\"}");
        JsonObject info = post("user/userNamePswLogin", "{\"userphone\":\"" + phone + "\",\"password\":\"E1DB6F0379E148A24BE84916D1457BD0\"}").getAsJsonObject("dataInfo");
        Context app = RuntimeEnvironment.getApplication();
        // The session is saved the way the app keeps it, so the screens act as this user.
        SpUtils.putString(app, "token", info.get("token").getAsString());
        SpUtils.putString(app, "userid", info.get("userId").getAsString());
        SpUtils.putBoolean(app, "isMobileLogin", true);
        for (JsonObject u : ZbServer.table("user")) {
            if (phone.equals(u.get("phone").getAsString())) {
                // The server reads the balance from this row, so setting tokenCoin here gives the
                // user exactly that many stones.
                u.addProperty("tokenCoin", String.valueOf(tokenCoin));
                return u;
            }
        }
        // Reached only if registration left no row with that phone.
        throw new AssertionError("no user " + phone);
    }

    /** Puts a row into a server table under a fresh numeric id. */
    static JsonObject arrange(String table, Object... kv) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(++ids));
        o.addProperty("createdTime", LocalDateTime.now().format(TIME));
        // Every value is written as a string, so a number such as 0 is stored as "0".
        for (int i = 0; i < kv.length; i += 2) o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        // The row goes into the live table, so the server sees it on its next request.
        ZbServer.table(table).add(o);
        return o;
    }

    /** A running auction of its own, so that no other test moves its price. */
    static JsonObject arrangeAuction(String price, String min, String max) {
        LocalDateTime now = LocalDateTime.now();
        // Running from an hour ago to an hour from now, so it is live for the whole test; the
        // current price starts at the begin price.
        return arrange("auction", "productId", "1", "name", "测试拍品", "remark", "", "iconUrl", "", "stock", "1", "isEnable", "1",
                "beginTime", now.minusHours(1).format(TIME), "endTime", now.plusHours(1).format(TIME), "beginPrice", price, "transactionPrice", price,
                "minAuctionPrice", min, "maxAuctionPrice", max, "totalCount", 0, "highestBidderId", "", "settled", 0);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static int count(RecyclerView rv) {
        // Zero while the list has no adapter yet, so waits can poll before the data arrives.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static View row(RecyclerView rv, int position) {
        // Scrolling and then measuring and laying out at a fixed 480×800 makes the RecyclerView
        // bind that position; without a layout no view holder would be found.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(View v) {
        // Idling first clears the re-arm posted by an earlier debounced click; idling after runs
        // what the click posted.
        ShadowLooper.idleMainLooper();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static RecyclerView tab(AuctionActivity a, String status) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Tabs are told apart by their "content" argument; a tab not yet created by the
            // ViewPager, or without a view, yields null.
            if (f instanceof AuctioningFragment && status.equals(f.getArguments().getString("content")) && f.getView() != null) {
                return f.getView().findViewById(R.id.rv_auctioning);
            }
        }
        return null;
    }

    @Test
    public void mallShowsTheTabsWithCountdownsAndTheBalanceAndOpensItsPages() throws Exception {
        // The balance label must show the 30 set on the user's row.
        login(30);
        AuctionActivity a = Robolectric.buildActivity(AuctionActivity.class).setup().get();
        waitUntil(() -> "30".equals(text(a, R.id.tv_stone)) && tab(a, "1") != null && count(tab(a, "1")) > 0
                && tab(a, "0") != null && count(tab(a, "0")) > 0);
        View running = row(tab(a, "1"), 0);
        assertEquals("蓝牙耳机", text(running, R.id.tv_product_name));
        assertEquals("进行中", text(running, R.id.tv_status));
        String countdown = text(running, R.id.tv_time);
        // The countdown's day count is two digits.
        assertTrue(countdown, countdown.startsWith("剩余时间01天"));
        // Both a real second and a looper second pass, so the label must change whether the
        // countdown reads the clock or counts ticks.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(countdown.equals(text(running, R.id.tv_time)));
        assertEquals("保温杯", text(row(tab(a, "0"), 0), R.id.tv_product_name));
        assertEquals("未开拍", text(row(tab(a, "0"), 0), R.id.tv_status));
        click(row(tab(a, "1"), 0));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(AuctionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets both the auction's id and its status tab.
        assertEquals("1", detail.getStringExtra("id"));
        assertEquals("1", detail.getStringExtra("status"));

        ((ViewPager) a.findViewById(R.id.vp)).setCurrentItem(2);
        // The ended tab's fragment exists only after paging to it, so the test waits for its list.
        waitUntil(() -> tab(a, "2") != null && count(tab(a, "2")) > 0);
        View ended = row(tab(a, "2"), 0);
        assertEquals("帆布袋", text(ended, R.id.tv_product_name));
        assertEquals("已结束", text(ended, R.id.tv_status));

        click(a, R.id.ll_auction_func);
        Dialog rules = dialog();
        click(rules.findViewById(R.id.tv_sure));
        // The rules dialog's confirm button dismisses it.
        assertFalse(rules.isShowing());

        click(a, R.id.tv_getstone);
        // The stone dialog replaces the rules dialog only after a request, so the test waits for a
        // different dialog that has the count label.
        waitUntil(() -> dialog() != rules && dialog().findViewById(R.id.tv_count_info) != null);
        assertEquals("抢注立马获得10竞拍晶石", text(dialog().getWindow().getDecorView(), R.id.tv_count_info));
        assertNotNull(((ImageView) dialog().findViewById(R.id.img_code)).getDrawable());

        click(a, R.id.ll_gold);
        assertEquals(DetailedAuctActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.tv_iwant_auction);
        assertEquals(MyAuctionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAcceptedBidRaisesThePriceShowsInTheHistoryAndLowersTheBalance() throws Exception {
        JsonObject me = login(150);
        JsonObject auction = arrangeAuction("100", "1", "100");
        AuctionDetailActivity d = Robolectric.buildActivity(AuctionDetailActivity.class,
                AuctionDetailActivity.createIntent(RuntimeEnvironment.getApplication(), auction.get("id").getAsString(), "", "1")).setup().get();
        // the balance comes with its own request: the popup shows what has arrived
        waitUntil(() -> "100".equals(text(d, R.id.tv_price)) && "展示最近0条记录".equals(text(d, R.id.tv_History))
                && ReflectionHelpers.getField(d, "tokenCoin") != null);
        click(d, R.id.tv_btn);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View bid = popup.getContentView();
        // The balance is shown with one decimal place.
        assertEquals("您当前剩余晶石 150.0", text(bid, R.id.tv_leftStone));
        ((EditText) bid.findViewById(R.id.et_press_price)).setText("101");
        click(bid.findViewById(R.id.tv_btn));
        waitUntil(() -> "101".equals(text(d, R.id.tv_price)) && "展示最近1条记录".equals(text(d, R.id.tv_History))
                && "49".equals(ReflectionHelpers.getField(d, "tokenCoin")));
        // Accepting the bid also closes the popup.
        assertFalse(popup.isShowing());
        assertEquals("总参与次数 1", text(d, R.id.tv_total_count));
        View history = row((RecyclerView) d.findViewById(R.id.rv_bid), 0);
        assertEquals(me.get("nickname").getAsString(), text(history, R.id.tv_name));
        assertEquals("101", text(history, R.id.tv_price));
        click(d, R.id.tv_btn);
        // A popup opened again shows the lowered balance.
        assertEquals("您当前剩余晶石 49.0", text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.tv_leftStone));

        // Storage is reported as mounted so that the share path can save its image.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(d, R.id.img_share);
        assertNotNull(dialog().findViewById(R.id.img_wx));
        Dialog share = dialog();
        click(d, R.id.tv_invitefriend);
        // The invite button opens a dialog of its own, different from the share dialog.
        waitUntil(() -> dialog() != share && dialog().findViewById(R.id.tv_count_info) != null);
        assertEquals("抢注立马获得10竞拍晶石", text(dialog().getWindow().getDecorView(), R.id.tv_count_info));
    }

    /** The invite card is saved again once the product's picture is in; before the product is known it shows its placeholder, and the bid button opens nothing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theInviteCardIsSharedWithTheProductsPicture() throws Exception {
        login(0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AuctionDetailActivity d = Robolectric.buildActivity(AuctionDetailActivity.class,
                AuctionDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "1", "", "1")).setup().get();
        // productInfo is set only when the product request has answered.
        waitUntil(() -> ReflectionHelpers.getField(d, "productInfo") != null);
        String icon = ((AuctionProductByIdBean.DataInfoBean) ReflectionHelpers.getField(d, "productInfo")).getIconUrl();
        Picasso.with(d).invalidate(icon.contains("http") ? icon : UrlConfig.httpUrl + icon);  // not in the memory cache
        click(d, R.id.tv_invitefriend);
        // the seeded picture, prize.png, is yellow and red; the card's placeholder is neither
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));  // the image loader hands on its results in batches
            // sharePath stays null until a card has been saved.
            String card = ReflectionHelpers.getStaticField(AuctionDetailActivity.class, "sharePath");
            if (card == null) return false;
            Bitmap image = MakingJobsTest.decode(card);
            // The card counts only when at least one pixel of the whole image matches the colour
            // passed to count.
            return RenderRulesTest.count(image, 0xFFE6B428, new Rect(0, 0, image.getWidth(), image.getHeight())) > 0;
        });

        // No product has id 404, so the detail never gets productInfo.
        AuctionDetailActivity unknown = Robolectric.buildActivity(AuctionDetailActivity.class,
                AuctionDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "404", "", "1")).setup().get();
        Dialog card = dialog();
        click(unknown, R.id.tv_invitefriend);
        // Even without a product, the invite dialog opens with its image view.
        waitUntil(() -> dialog() != card && dialog().findViewById(R.id.img_production) != null);
        click(unknown, R.id.tv_btn);  // no product to bid on: no popup
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void stoneDetailsShowTheBalanceAndThePagedRecords() throws Exception {
        JsonObject me = login(7);
        LocalDateTime now = LocalDateTime.now();
        // Twenty current records of 1 stone each, then one record of 5 that expired yesterday.
        for (int i = 0; i < 20; i++) {
            arrange("auctionGold", "userId", me.get("id").getAsString(), "operationValue", 1, "valueType", "1", "remark", "邀请好友注册",
                    "beginTime", now.format(TIME), "endTime", now.plusDays(7).format(TIME));
        }
        arrange("auctionGold", "userId", me.get("id").getAsString(), "operationValue", 5, "valueType", "1", "remark", "邀请好友注册",
                "beginTime", now.minusDays(8).format(TIME), "endTime", now.minusDays(1).format(TIME));
        DetailedAuctActivity d = Robolectric.buildActivity(DetailedAuctActivity.class).setup().get();
        RecyclerView rv = d.findViewById(R.id.rv_bid);
        // The balance label shows the user's tokenCoin of 7, not a sum of the records; the first
        // page holds 20 records.
        waitUntil(() -> "7".equals(text(d, R.id.tv_mygold)) && count(rv) == 20);
        // The record arranged last is listed first, with the expired suffix added to its remark.
        assertEquals("邀请好友注册(已过期)", text(row(rv, 0), R.id.tv_name));
        assertEquals("5", text(row(rv, 0), R.id.tv_pirce));
        // Binding the page's last row makes the list fetch the next page, which adds the remaining
        // record.
        row(rv, 19);
        waitUntil(() -> count(rv) == 21);
        assertEquals("邀请好友注册", text(row(rv, 20), R.id.tv_name));
    }

    @Test
    public void myAuctionsShowTheirStateAndAWonOneIsClaimedToTheChosenAddress() throws Exception {
        JsonObject me = login(0);
        String id = me.get("id").getAsString();
        // Bids on auctions 1 and 3 and a won order on auction 3 give two rows: one running, one
        // ready to claim.
        arrange("bid", "auctionProductId", "1", "userId", id, "price", "1", "paidTokenCoin", 0, "paidGold", "0", "refunded", "1");
        arrange("bid", "auctionProductId", "3", "userId", id, "price", "1", "paidTokenCoin", 0, "paidGold", "0", "refunded", "1");
        JsonObject order = arrange("order", "auctionProductId", "3", "userId", id, "price", "1", "status", "2");
        JsonObject address = arrange("address", "userId", id, "isDefault", "0", "address", "北京市海淀区中关村大街1号", "contacts", "张三", "contactNumber", "13800138000");

        MyAuctionActivity m = Robolectric.buildActivity(MyAuctionActivity.class).setup().get();
        RecyclerView rv = m.findViewById(R.id.rv_myauction);
        waitUntil(() -> count(rv) == 2);
        assertEquals("蓝牙耳机", text(row(rv, 0), R.id.tv_product_name));
        assertEquals("进行中", text(row(rv, 0), R.id.tv_status));
        assertTrue(text(row(rv, 0), R.id.tv_time).startsWith("剩余时间"));
        assertEquals("立即领取", text(row(rv, 1), R.id.tv_status));
        click(row(rv, 0));
        Intent detail = shadowOf(m).getNextStartedActivity();
        assertEquals(AuctionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
        // The claim row opens the address list for that order's id.
        click(row(rv, 1));
        Intent claim = shadowOf(m).getNextStartedActivity();
        assertEquals(ReceiveAddrActivity.class.getName(), claim.getComponent().getClassName());
        assertEquals(order.get("id").getAsString(), claim.getStringExtra("id"));

        ReceiveAddrActivity r = Robolectric.buildActivity(ReceiveAddrActivity.class, claim).setup().get();
        RecyclerView addresses = r.findViewById(R.id.rv_receive_address);
        waitUntil(() -> count(addresses) == 1);
        // Choosing an address shows a confirmation dialog with its contact.
        click(row(addresses, 0).findViewById(R.id.rl_main));
        Dialog sure = dialog();
        assertEquals("张三", text(sure.getWindow().getDecorView(), R.id.tv_contacts));
        click(sure.findViewById(R.id.tv_sure));
        // Confirming moves the server's order to status "3" and links the chosen address; another
        // dialog follows.
        waitUntil(() -> "3".equals(order.get("status").getAsString()) && dialog() != sure);
        assertEquals(address.get("id").getAsString(), order.get("userAddressId").getAsString());
        // The follow-up dialog's text mentions "service_helper01".
        assertTrue(text(dialog().getWindow().getDecorView(), R.id.tv_content).contains("service_helper01"));
        // Dismissing it closes the address screen.
        click(dialog().findViewById(R.id.tv_sure));
        assertTrue(r.isFinishing());
    }

    @Test
    public void addressesAreAddedEditedAndDeletedAndTheListShowsEachChange() throws Exception {
        login(0);
        Context app = RuntimeEnvironment.getApplication();
        // Without an order id the screen is a plain address list.
        ActivityController<ReceiveAddrActivity> list = Robolectric.buildActivity(ReceiveAddrActivity.class, ReceiveAddrActivity.newIntent(app, null)).setup();
        RecyclerView rv = list.get().findViewById(R.id.rv_receive_address);
        // A new user has no addresses, so the empty view shows once the request has answered.
        waitUntil(() -> list.get().findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);

        click(list.get(), R.id.rl_add_addr);
        Intent add = shadowOf(list.get()).getNextStartedActivity();
        // Adding opens the edit screen without an address, so it saves a new one.
        assertNull(add.getSerializableExtra("receivingAddr"));
        ReceiveAddrEditActivity e = Robolectric.buildActivity(ReceiveAddrEditActivity.class, add).setup().get();
        ((EditText) e.findViewById(R.id.et_address)).setText("北京市海淀区中关村大街1号");
        ((EditText) e.findViewById(R.id.et_name)).setText("李四");
        ((EditText) e.findViewById(R.id.et_phone)).setText("13800138000");
        click(e, R.id.rl_add);
        waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()) && e.isFinishing());
        // Pausing and resuming makes the list reload, which shows the saved change.
        list.pause().resume();
        waitUntil(() -> count(rv) == 1);
        assertEquals("李四", text(row(rv, 0), R.id.tv_name));
        assertEquals("13800138000", text(row(rv, 0), R.id.tv_phone));
        assertEquals("北京市海淀区中关村大街1号", text(row(rv, 0), R.id.tv_address));

        click(row(rv, 0).findViewById(R.id.rl_eidt));
        // Edit opens the same edit screen, filled from the chosen address.
        ReceiveAddrEditActivity edit = Robolectric.buildActivity(ReceiveAddrEditActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        assertEquals("李四", text(edit, R.id.et_name));
        ((EditText) edit.findViewById(R.id.et_name)).setText("王五");
        click(edit, R.id.rl_add);
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()) && edit.isFinishing());
        list.pause().resume();
        waitUntil(() -> count(rv) == 1 && "王五".equals(text(row(rv, 0), R.id.tv_name)));

        click(row(rv, 0).findViewById(R.id.delete));
        // Deleting needs no confirmation; the list empties and the empty view returns.
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && count(rv) == 0);
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.ll_nodata).getVisibility());
    }
}
