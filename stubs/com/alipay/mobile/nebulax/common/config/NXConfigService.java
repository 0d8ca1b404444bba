// Stand-in for the NebulaX engine SDK: the config service; hands back the values the host put, else the caller's default.
package com.alipay.mobile.nebulax.common.config;

import java.util.concurrent.ConcurrentHashMap;

public class NXConfigService {
    private final ConcurrentHashMap<String, String> configs = new ConcurrentHashMap<>();

    public void putConfig(String key, String value) {
        configs.put(key, value);
    }

    public String getConfig(String key, String defaultValue) {
        String value = configs.get(key);
        return value != null ? value : defaultValue;
    }
}
