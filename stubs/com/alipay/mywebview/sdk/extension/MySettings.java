// Stand-in for the web kernel SDK (com.alipay.mywebview.sdk): the kernel's global settings, kept by key.
package com.alipay.mywebview.sdk.extension;

import java.util.HashMap;
import java.util.Map;

public class MySettings {
    private static final Map<String, Integer> GLOBAL_INT_VALUES = new HashMap<>();

    public static synchronized void setGlobalIntValue(String key, int value) {
        GLOBAL_INT_VALUES.put(key, value);
    }
}
