/*
 * Configures a shared network component with the base URL from UrlConfig.httpUrl and a set of
 * common request parameters, then serves ZbApi implementations from the inherited ServiceCache.
 * getInstance creates and configures the singleton together, and getApi goes through getInstance,
 * so setBaseUrl has run before the first service lookup. It matches ZbApiClient except that the
 * component is made with buildCached() instead of build().
 */
package com.welretra.zaoban.remote;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.tpnet.AppComponent;
import com.tpnet.common.CommonParams;
import com.tpnet.net.ServiceCache;

import java.util.HashMap;
import java.util.LinkedList;

public class SecondaryApiClient extends ServiceCache {

    private static SecondaryApiClient instance;

    private SecondaryApiClient() {

    }

    /**
     * Collects the parameters attached to requests from this client: the entries of dynamicParams
     * that survive removeEmptyValues are added first, then the fixed pairs x1 and t2.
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

    /**
     * synchronized so two threads racing on the first call cannot each create and configure their
     * own instance.
     */
    public static synchronized SecondaryApiClient getInstance() {
        if (instance == null) {
            instance = new SecondaryApiClient();
            instance.setBaseUrl(UrlConfig.httpUrl);
        }
        return instance;
    }

    public void setBaseUrl(String baseUrl) {
        AppComponent.Builder builder = new AppComponent.Builder();
        builder.setBaseUrl(baseUrl);
        builder.setCommonParams(buildConfig());
        component = builder.buildCached();
    }

    public static ZbApi getApi() {
        return getInstance().getService(ZbApi.class);
    }

    /**
     * Drops every entry whose value is null or empty, e.g. {a=1, b=} becomes {a=1}; keys are
     * gathered first and removed in a second pass because removing while iterating keySet would
     * throw ConcurrentModificationException. A null map is replaced by a new empty one.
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
