// Plain stand-in for Baidu Mobile Stat's StatService (com.baidu.mobstat), not the analytics SDK: each event and
// page start/end it is given is kept in memory (getRecords) and logged under the tag "StatService"; nothing is
// sent anywhere.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class StatService {

    private static final List<String> records = new ArrayList<>();

    public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
        record("event " + eventId + " " + label + " " + acc + " " + attributes);
    }

    public static void onPageStart(Context context, String pageName) {
        record("pageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        record("pageEnd " + pageName);
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getSimpleName());
    }

    /** Every record so far, oldest first, e.g. "event home_0009 label 1 {k=v}", "pageStart 首页页面". */
    public static synchronized List<String> getRecords() {
        return new ArrayList<>(records);
    }

    private static synchronized void record(String record) {
        records.add(record);
        Log.i("StatService", record);
    }
}
