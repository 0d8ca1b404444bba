// Stand-in for the NebulaX engine SDK: JSON helpers over fastjson.
package com.alipay.mobile.nebulax.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

public final class JSONUtils {

    private JSONUtils() {
    }

    /** The parsed array, or null for empty or malformed text. */
    public static JSONArray parseArray(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseArray(text);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
