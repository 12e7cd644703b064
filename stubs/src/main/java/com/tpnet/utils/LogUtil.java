// Stands in for com.tpnet.utils.LogUtil (the app's network layer): logging through android.util.Log.
package com.tpnet.utils;

import android.util.Log;

public class LogUtil {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
