// Plain stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the signed-in user's data, empty here since
// no sign-in happens; put() is for a test that completes a sign-in itself.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

    private final HashMap<String, String> values = new HashMap<>();

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String getUserId() {
        return get("userId");
    }

    public String getUserName() {
        return get("userName");
    }

    public String getUserIcon() {
        return get("userIcon");
    }
}
