// Plain stand-in for ShareSDK (cn.sharesdk.framework): one Platform object per name (see Platform: nothing is
// shared or signed in).
package cn.sharesdk.framework;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public final class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        if (!platforms.containsKey(name)) {
            Platform[] known = {new Wechat(), new WechatMoments(), new QQ(), new QZone()};
            for (Platform platform : known) {
                if (platform.getName().equals(name)) {
                    platforms.put(name, platform);
                }
            }
        }
        return platforms.get(name);
    }
}
