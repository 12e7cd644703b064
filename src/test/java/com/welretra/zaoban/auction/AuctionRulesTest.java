/*
 * Checks the bid and address rules through real screens and popups, in a Robolectric test against
 * the local test server from ServerTest. The bid helper builds a bid popup for a hand-made item
 * with no server involved, enters a value, presses confirm, and captures what the popup passes on.
 * The stones test opens a live auction detail screen for a logged-in user and watches balances in
 * the server's user and auction rows. The address test fills the edit screen field by field and
 * reads each refusal toast. Toasts are reset before each entry, so the latest toast always belongs
 * to that entry.
 */
package com.welretra.zaoban.auction;

import static com.welretra.zaoban.auction.AuctionJobsTest.arrangeAuction;
import static com.welretra.zaoban.auction.AuctionJobsTest.click;
import static com.welretra.zaoban.auction.AuctionJobsTest.login;
import static com.welretra.zaoban.auction.AuctionJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.welretra.zaoban.R;
import com.welretra.zaoban.ServerTest;
import com.welretra.zaoban.bean.AuctionProductByIdBean;
import com.welretra.zaoban.ui.activity.AuctionDetailActivity;
import com.welretra.zaoban.ui.activity.ReceiveAddrEditActivity;
import com.welretra.zaoban.widget.AuctionBidPopup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zbserver.ZbServer;

/** The bid rules (raise between the minimum and the maximum, not below the current price, enough stones) and the address checks. */
public class AuctionRulesTest extends ServerTest {

    /** Enters the bid in a fresh popup for an item at this price; returns the bid handed on, or null with the refusal in a toast. */
    private static String bid(String price, String min, String max, String input) {
        // A bare Activity is enough to host the popup because the item is built by hand here
        // rather than loaded from the server.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuctionProductByIdBean.DataInfoBean item = new AuctionProductByIdBean.DataInfoBean();
        item.setId("7");
        item.setName("测试拍品");
        item.setTransactionPrice(price);
        item.setMinAuctionPrice(min);
        item.setMaxAuctionPrice(max);
        final String[] sent = new String[1];
        // The listener joins money and item id, as in "105@7". sent[0] stays null when the popup
        // refuses the bid, and that is what the null assertions test.
        AuctionBidPopup popup = new AuctionBidPopup(activity, "0", "0", R.layout.auction_popwin_layout, item, (money, id, p) -> sent[0] = money + "@" + id);
        // Clears earlier toasts, so a refusal toast read after the click comes from this bid only.
        ShadowToast.reset();
        ((EditText) popup.getContentView().findViewById(R.id.et_press_price)).setText(input);
        popup.getContentView().findViewById(R.id.tv_btn).performClick();
        return sent[0];
    }

    @Test
    public void aRaiseBelowTheMinimumOrAboveTheMaximumIsRefusedAndBothBoundsPass() {
        // 104 is a raise of 4 on a price of 100, below the minimum of 5. 99 is also below the
        // price, yet it still gets the minimum-raise toast.
        assertNull(bid("100", "5", "50", "104"));
        assertEquals("最低加价5晶石", ShadowToast.getTextOfLatestToast());
        assertNull(bid("100", "5", "50", "99"));
        assertEquals("最低加价5晶石", ShadowToast.getTextOfLatestToast());
        // Both bounds pass: 105 is a raise of exactly 5 and 150 a raise of exactly 50. 95.5 + 5 =
        // 100.5 shows that decimals are compared as numbers.
        assertEquals("105@7", bid("100", "5", "50", "105"));
        assertEquals("150@7", bid("100", "5", "50", "150"));
        assertEquals("100.5@7", bid("95.5", "5", "50", "100.5"));
        // 151 is a raise of 51, one over the maximum.
        assertNull(bid("100", "5", "50", "151"));
        assertEquals("最多加价50晶石", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutLimitsOnlyABidBelowTheCurrentPriceIsRefused() {
        assertNull(bid("100", "0", "0", "99.5"));
        assertEquals("最低出价应大于或等于当前价", ShadowToast.getTextOfLatestToast());
        assertEquals("100@7", bid("100", "0", "0", "100"));
        assertEquals("100@7", bid("100", "", "", "100"));
        // With no maximum, a raise of 99,900 is accepted.
        assertEquals("100000@7", bid("100", "0", "0", "100000"));
    }

    @Test
    public void aBidBeyondTheStonesIsRefusedAndOneOfExactlyTheStonesIsTaken() throws Exception {
        // Grants 60 tokenCoin and 40.5 gold, which is 100.5 stones in all.
        JsonObject me = login(60);
        me.addProperty("gold", "40.50000");
        JsonObject auction = arrangeAuction("100", "0", "100");
        AuctionDetailActivity d = Robolectric.buildActivity(AuctionDetailActivity.class,
                AuctionDetailActivity.createIntent(RuntimeEnvironment.getApplication(), auction.get("id").getAsString(), "", "1")).setup().get();
        // Waits for the price and the empty bid history to load, so the popup opens on the current
        // price of 100.
        waitUntil(() -> "100".equals(text(d, R.id.tv_price)) && "展示最近0条记录".equals(text(d, R.id.tv_History)));

        // 100.6 is 0.1 more than the 100.5 stones held, so it is refused. The popup stays open, no
        // bid is counted and tokenCoin stays at 60.
        PopupWindow popup = enter(d, "100.6");
        waitUntil(() -> "晶石不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(popup.isShowing());
        assertEquals("0", auction.get("totalCount").getAsString());
        assertEquals("60", me.get("tokenCoin").getAsString());

        // Dismissing first makes the next getLatestPopupWindow return the freshly opened popup.
        popup.dismiss();
        // 100.5 uses every stone: tokenCoin drops to 0 and gold to 0, and the popup closes once
        // the price updates.
        popup = enter(d, "100.5");
        waitUntil(() -> "100.5".equals(text(d, R.id.tv_price)));
        assertFalse(popup.isShowing());
        assertEquals("0", me.get("tokenCoin").getAsString());
        assertEquals(0, Double.parseDouble(me.get("gold").getAsString()), 0);
    }

    /**
     * Opens the bid popup from the detail screen, types the price and confirms. It returns the
     * popup so the caller can check whether it is still showing.
     */
    private static PopupWindow enter(Activity d, String price) {
        click(d, R.id.tv_btn);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ShadowToast.reset();
        ((EditText) popup.getContentView().findViewById(R.id.et_press_price)).setText(price);
        click(popup.getContentView().findViewById(R.id.tv_btn));
        return popup;
    }

    @Test
    public void anAddressNeedsDetailNameAndAValidPhoneInThatOrder() throws Exception {
        // A logged-in user with 0 coins; the balance plays no part in the address checks.
        login(0);
        int before = ZbServer.table("address").size();
        ReceiveAddrEditActivity e = Robolectric.buildActivity(ReceiveAddrEditActivity.class, ReceiveAddrEditActivity.buildIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        // In each row, the fields before the failing one are valid, which pins down the order of
        // checks. A name of only a space counts as empty, and a number starting "12" fails the
        // phone format.
        String[][] cases = {
                {"", "李四", "13800138000", "收货人详细地址不能为空"},
                {"北京市海淀区1号", " ", "13800138000", "收货人姓名不能为空"},
                {"北京市海淀区1号", "李四", "", "收货人联系方式不能为空"},
                {"北京市海淀区1号", "李四", "12800138000", "请输入正确格式的手机号"},
        };
        for (String[] c : cases) {
            ((EditText) e.findViewById(R.id.et_address)).setText(c[0]);
            ((EditText) e.findViewById(R.id.et_name)).setText(c[1]);
            ((EditText) e.findViewById(R.id.et_phone)).setText(c[2]);
            click(e, R.id.rl_add);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // Gives any save that had started time to reach the server before the table size is
        // compared.
        Thread.sleep(300);
        assertFalse(e.isFinishing());
        assertEquals(before, ZbServer.table("address").size());
    }
}
