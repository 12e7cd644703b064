/*
 * Callback for choosing or deleting an address, given by its id.
 */
package com.welretra.zaoban.listener;

public interface AddrActionListener {

    void onSelect(String addrId);

    void onDelete(String addrId);
}
