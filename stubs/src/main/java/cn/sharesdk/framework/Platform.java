// Plain stand-in for ShareSDK's Platform (cn.sharesdk.framework), not the SDK: no share or sign-in service is
// reached, so authorize() and share() answer the listener's onError with a Throwable saying so; never a user,
// never a success. The listener stays reachable (getPlatformActionListener) for a test to answer it instead.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void authorize() {
        fail(ACTION_AUTHORIZING, "sign-in");
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE, "share");
    }

    private void fail(int action, String what) {
        if (listener != null) {
            listener.onError(this, action, new Throwable(getName() + " " + what + " is not available: no ShareSDK service here"));
        }
    }

    /** What a share would send. */
    public static class ShareParams {

        private final HashMap<String, Object> params = new HashMap<>();

        public HashMap<String, Object> toMap() {
            return params;
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }
    }
}
