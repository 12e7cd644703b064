/*
 * Adapts Picasso's Downloader to OkHttp. load turns Picasso's network-policy bit flags into an
 * OkHttp CacheControl, runs the request synchronously on the injected client and returns the open
 * body stream. shutdown closes the same client's disk cache. Both methods use the client, so it
 * must be non-null.
 */
package com.welretra.zaoban.uitl.net;

import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class OkHttpDownloader implements Downloader {
    private OkHttpClient client = null;

    public OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Downloader.Response load(Uri uri, int NetWorkPolicy) throws IOException {
        CacheControl cacheControl = null;
        // A policy of 0 has no flags set, so no cache header is added and the client's default
        // caching applies.
        if (NetWorkPolicy != 0) {
            if (NetworkPolicy.isOfflineOnly(NetWorkPolicy)) {
                // Offline-only becomes FORCE_CACHE. OkHttp answers a cache miss with status 504,
                // which the status check below then throws.
                cacheControl = CacheControl.FORCE_CACHE;
            } else {
                CacheControl.Builder builder = new CacheControl.Builder();
                if (!NetworkPolicy.shouldReadFromDiskCache(NetWorkPolicy)) {
                    builder.noCache();
                }
                if (!NetworkPolicy.shouldWriteToDiskCache(NetWorkPolicy)) {
                    builder.noStore();
                }
                cacheControl = builder.build();
            }
        }
        Request.Builder request = new Request.Builder().url(uri.toString());
        if (cacheControl != null) {
            request.cacheControl(cacheControl);
        }
        okhttp3.Response response = client.newCall(request.build()).execute();
        int responseCode = response.code();
        // Any status of 300 or more is an error. The body is closed before the throw to release
        // the connection. For example, a 404 throws with the message "404 Not Found".
        if (responseCode >= 300) {
            response.body().close();
            throw new ResponseException(responseCode + " " + response.message(), NetWorkPolicy, responseCode);
        }

        boolean fromCache = response.cacheResponse() != null;
        ResponseBody responseBody = response.body();
        // The stream stays open and the caller must close it. contentLength is -1 when the length
        // is unknown.
        return new Downloader.Response(responseBody.byteStream(), fromCache, responseBody.contentLength());
    }

    /**
     * Closes the client's disk cache, if it has one.
     */
    @Override
    public void shutdown() {
        Cache cache = client.cache();
        if (cache != null) {
            try {
                cache.close();
            } catch (IOException ignored) {
            }
        }
    }
}
