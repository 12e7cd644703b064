/*
 * Callback for a bid that passes the item id, price and popup.
 */
package com.welretra.zaoban.listener;

import com.welretra.zaoban.widget.AuctionBidPopup;

public interface AuctionBidCallback {

    void onBid(String itemId, String price, AuctionBidPopup bidPopup);
}
