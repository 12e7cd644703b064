/*
 * Callback for confirming, with or without an order id, or cancelling.
 */
package com.welretra.zaoban.listener;

public interface ItemActionListener {

    void onConfirm();

    void onConfirm(String orderId);
    void onCancel(String orderId);

}
