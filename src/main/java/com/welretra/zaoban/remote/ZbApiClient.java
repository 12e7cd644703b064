/*
 * Main client: a lazily created singleton whose component is built with build() for
 * UrlConfig.httpUrl plus the parameters from buildConfig(), and whose getApi returns the ZbApi
 * service from the inherited ServiceCache. Creation and configuration happen together inside the
 * synchronized getInstance, so getApi never sees an instance without a component.
 */
package com.welretra.zaoban.remote;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.tpnet.AppComponent;
import com.tpnet.common.CommonParams;
import com.tpnet.net.ServiceCache;

import java.util.HashMap;
import java.util.LinkedList;

public class ZbApiClient extends ServiceCache {

    private static ZbApiClient instance;

    private ZbApiClient() {

    }

    /**
     * Request parameters shared by every call through this client: surviving dynamicParams entries
     * first, then x1 and t2.
     */
    public static CommonParams buildConfig() {
        HashMap<String, String> dynamicParams = new HashMap<>();
        removeEmptyValues(dynamicParams);

        ArrayMap<String, String> commonParams = new ArrayMap<>();
        commonParams.put("x1", "dean");
        commonParams.put("t2", "boss");
        CommonParams.Builder commonParamsBuilder = new CommonParams.Builder();
        commonParamsBuilder.addParams(dynamicParams);
        commonParamsBuilder.addParams(commonParams);
        return commonParamsBuilder.build();
    }

    public static synchronized ZbApiClient getInstance() {
        if (instance == null) {
            instance = new ZbApiClient();
            instance.setBaseUrl(UrlConfig.httpUrl);
        }
        return instance;
    }

    /**
     * Rebuilds component for the given base URL and fresh common parameters; calling it again
     * replaces the previous component.
     */
    public void setBaseUrl(String baseUrl) {
        AppComponent.Builder builder = new AppComponent.Builder();
        builder.setBaseUrl(baseUrl);
        builder.setCommonParams(buildConfig());
        component = builder.build();
    }

    public static ZbApi getApi() {
        return getInstance().getService(ZbApi.class);
    }

    /**
     * Removes keys whose value TextUtils.isEmpty reports as null or empty, in two passes so the
     * map is not modified while its keySet is iterated; a null argument becomes a new empty map.
     */
    private static HashMap<String, String> removeEmptyValues(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        LinkedList<String> invalidKeys = new LinkedList<>();
        for (String key : params.keySet()) {
            if (TextUtils.isEmpty(params.get(key))) {
                invalidKeys.add(key);
            }
        }
        for (int i = 0; i < invalidKeys.size(); i++) {
            params.remove(invalidKeys.get(i));
        }
        return params;
    }

}
