// Stand-in for the NebulaX engine SDK: the service registry; the host sets an implementation per interface and callers get it back.
package com.alipay.mobile.nebulax.common;

import java.util.HashMap;
import java.util.Map;

public final class NXProxy {
    private static final Map<Class<?>, Object> IMPLS = new HashMap<>();

    private NXProxy() {
    }

    public static synchronized <T> void set(Class<T> type, T impl) {
        IMPLS.put(type, impl);
    }

    public static synchronized <T> T get(Class<T> type) {
        return type.cast(IMPLS.get(type));
    }
}
