// Stands in for com.tpnet.params.VpRequestParams (the app's network layer): request params sent as a JSON
// body (every value a JSON string) or as a multipart body with files, the common params merged in.
package com.tpnet.params;

import com.google.gson.Gson;
import com.tpnet.AppComponent;
import com.tpnet.common.CommonParams;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class VpRequestParams {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    /** Files go to the multipart body; any other value is kept as its string form (null leaves it out). */
    public void put(String key, Object value) {
        if (value instanceof File) {
            files.put(key, (File) value);
        } else {
            params.put(key, value == null ? null : String.valueOf(value));
        }
    }

    private Map<String, String> allParams() {
        Map<String, String> all = new LinkedHashMap<>();
        CommonParams common = AppComponent.getCommonParams();
        if (common != null) {
            all.putAll(common.getParams());
        }
        all.putAll(params);
        return all;
    }

    public RequestBody createRequestBody() {
        return RequestBody.create(JSON, new Gson().toJson(allParams()));
    }

    public RequestBody createFileRequestBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : allParams().entrySet()) {
            if (e.getValue() != null) {
                builder.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            File file = e.getValue();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            builder.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaType, file));
        }
        return builder.build();
    }
}
