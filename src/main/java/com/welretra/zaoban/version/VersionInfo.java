/*
 * Parses a version-check JSON object into public fields. A missing string key leaves its field
 * null, and malformed JSON makes the constructor throw JSONException.
 */
package com.welretra.zaoban.version;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检查返回的 dataInfo：新版本号、更新说明、安装包地址，forceUpdate 为 1 时必须更新。
 */
public class VersionInfo {

    public String versionName;
    public String remark;
    public String url;
    public int forceUpdate;

    public VersionInfo(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // The null fallback keeps an absent key as null instead of an empty string; emptyIfNull
        // gives the empty string when one is needed.
        versionName = object.optString("versionName", null);
        remark = object.optString("remark", null);
        url = object.optString("url", null);
        // Gives 0 when the key is missing or not numeric; numeric strings such as "1" are
        // converted.
        forceUpdate = object.optInt("forceUpdate");
    }

    /**
     * Non-null strings pass through unchanged.
     */
    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }
}
