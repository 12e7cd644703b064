// Plain stand-in for PLDroidPlayer's AVOptions (com.pili.pldroid.player): keeps the options the app sets.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores options by key only; nothing reads or applies them, unlike the player.
 */
public class AVOptions {

    public static final String KEY_PREPARE_TIMEOUT = "timeout";
    public static final String KEY_LIVE_STREAMING = "live-streaming";
    public static final String KEY_MEDIACODEC = "mediacodec";
    public static final String KEY_LOG_LEVEL = "log-level";
    public static final String KEY_CACHE_DIR = "cache-dir";
    public static final String KEY_OPEN_RETRY_TIMES = "open-retry-times";

    private final Map<String, Object> options = new HashMap<>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }

    public void setString(String key, String value) {
        options.put(key, value);
    }
}
