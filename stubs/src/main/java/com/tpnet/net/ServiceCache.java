// Stands in for com.tpnet.net.ServiceCache (the app's network layer): one Retrofit service per interface.
package com.tpnet.net;

import com.tpnet.AppComponent;

import java.util.HashMap;
import java.util.Map;

public class ServiceCache {
    protected AppComponent component;
    private AppComponent cachedFor;
    private final Map<Class<?>, Object> services = new HashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> service) {
        if (cachedFor != component) {
            // the component was rebuilt (new base URL): services are made anew from it
            services.clear();
            cachedFor = component;
        }
        Object cached = services.get(service);
        if (cached == null) {
            cached = component.getRetrofit().create(service);
            services.put(service, cached);
        }
        return (T) cached;
    }
}
