/*
 * Lazily builds one Retrofit client with a Gson converter on the first getInstance call, which is
 * synchronized so concurrent first calls still create a single instance; later calls reuse it.
 */
package com.welretra.zaoban.remote;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * ApiService 的单例，与 ZbApi 同一服务器（UrlConfig.httpUrl）。
 */
public class ApiManager {

    private static ApiManager instance;

    private final ApiService apiService;

    private ApiManager() {
        apiService = new Retrofit.Builder()
                .baseUrl(UrlConfig.httpUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
