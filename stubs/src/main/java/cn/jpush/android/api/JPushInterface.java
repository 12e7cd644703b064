// Plain stand-in for JPush's JPushInterface (cn.jpush.android.api), not the push SDK: it keeps the settings it
// is given and logs them (tag "JPushInterface"); no push service is reached and no message ever arrives.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static boolean debugMode;
    private static boolean stopped;
    private static String alias;
    private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void init(Context context) {
        Log.i(TAG, "init (stand-in: no push service)");
    }

    public static void stopPush(Context context) {
        stopped = true;
        Log.i(TAG, "stopPush");
    }

    public static void resumePush(Context context) {
        stopped = false;
        Log.i(TAG, "resumePush");
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        Log.i(TAG, "setAlias " + sequence + " " + alias);
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        builders.put(id, builder);
        Log.i(TAG, "setPushNotificationBuilder " + id);
    }
}
