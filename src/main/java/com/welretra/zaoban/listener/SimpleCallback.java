/*
 * Callback with no arguments, for signalling that something has finished.
 */
package com.welretra.zaoban.listener;

public interface SimpleCallback {
    void onCallback();
}
