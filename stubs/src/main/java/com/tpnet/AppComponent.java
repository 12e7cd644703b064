// Stands in for com.tpnet.AppComponent (the app's network layer, not served by any registry):
// builds Retrofit 2 on the base URL (RxJava2 call adapter, scalars and Gson converters) over OkHttp 3.
package com.tpnet;

import com.tpnet.common.CommonParams;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class AppComponent {
    private static final Map<String, AppComponent> CACHED = new HashMap<>();
    /** The common params of the last component built; VpRequestParams merges them into each body. */
    private static CommonParams commonParams;

    private final Retrofit retrofit;

    private AppComponent(Builder builder) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        retrofit = new Retrofit.Builder()
                .baseUrl(builder.baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        commonParams = builder.commonParams;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public static CommonParams getCommonParams() {
        return commonParams;
    }

    public static class Builder {
        private String baseUrl;
        private CommonParams commonParams;

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setCommonParams(CommonParams commonParams) {
            this.commonParams = commonParams;
            return this;
        }

        public AppComponent build() {
            return new AppComponent(this);
        }

        /** One component per base URL, built on first use. */
        public AppComponent buildCached() {
            synchronized (CACHED) {
                AppComponent component = CACHED.get(baseUrl);
                if (component == null) {
                    component = build();
                    CACHED.put(baseUrl, component);
                }
                return component;
            }
        }
    }
}
