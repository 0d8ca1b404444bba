// Stand-in for the mPaaS framework: the registry of services by interface name. Like the framework once
// it is up, it serves from its creation the SDK services that the app looks up through it: H5Service
// (H5ServiceImpl) and MultimediaVideoService; nothing else.
package com.alipay.mobile.framework;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebulacore.service.H5ServiceImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicroApplicationContext {

    private final Map<String, Object> services = new ConcurrentHashMap<>();

    public MicroApplicationContext() {
        services.put(H5Service.class.getName(), new H5ServiceImpl());
        services.put(MultimediaVideoService.class.getName(), new MultimediaVideoService());
    }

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
