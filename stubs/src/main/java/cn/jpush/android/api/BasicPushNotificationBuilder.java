// Plain stand-in for JPush's BasicPushNotificationBuilder (cn.jpush.android.api): holds the notification style
// the app sets; with no push service nothing is ever built from it.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
