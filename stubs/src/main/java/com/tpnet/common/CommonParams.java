// Stands in for com.tpnet.common.CommonParams (the app's network layer): the params sent with every request.
package com.tpnet.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommonParams {
    private final Map<String, String> params;

    private CommonParams(Map<String, String> params) {
        this.params = Collections.unmodifiableMap(params);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public static class Builder {
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder addParams(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public CommonParams build() {
            return new CommonParams(new LinkedHashMap<>(params));
        }
    }
}
