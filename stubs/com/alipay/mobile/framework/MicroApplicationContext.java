// Stand-in for the mPaaS framework: the registry of services by interface name, which the host fills.
package com.alipay.mobile.framework;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicroApplicationContext {

    private final Map<String, Object> services = new ConcurrentHashMap<>();

    /** Registers service under name (its interface's class name); a null service removes it. */
    public void registerService(String name, Object service) {
        if (service == null) {
            services.remove(name);
        } else {
            services.put(name, service);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getExtServiceByInterface(String name) {
        return (T) services.get(name);
    }

    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String name) {
        return (T) services.get(name);
    }
}
