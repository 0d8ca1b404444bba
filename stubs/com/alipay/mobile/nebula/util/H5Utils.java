// Stand-in for the hybrid web container: JSON and process helpers, and the host's JS API performance switch.
package com.alipay.mobile.nebula.util;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class H5Utils {
    private static volatile boolean jsApiPerformance;

    private H5Utils() {
    }

    /** The parsed object, or null for empty or malformed text. */
    public static JSONObject parseObject(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The value as text, "" when absent. */
    public static String getString(JSONObject object, String key) {
        Object value = object == null ? null : object.get(key);
        return value == null ? "" : value.toString();
    }

    /** The value as a number, 0 when absent or not a number. */
    public static int getInt(JSONObject object, String key) {
        try {
            return object == null ? 0 : object.getIntValue(key);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static JSONObject getJSONObject(JSONObject object, String key, JSONObject defaultValue) {
        Object value = object == null ? null : object.get(key);
        return value instanceof JSONObject ? (JSONObject) value : defaultValue;
    }

    public static void handleTinyAppKeyEvent(String type, String event) {
        Log.d("H5Utils", "tiny app key event " + type + " " + event);
    }

    /** Mini programs run in the app's ":lite" processes. */
    public static boolean isInTinyProcess() {
        return Build.VERSION.SDK_INT >= 28 && String.valueOf(Application.getProcessName()).contains(":lite");
    }

    public static void setEnableJsApiPerformance(boolean enable) {
        jsApiPerformance = enable;
    }

    public static boolean enableJsApiPerformance() {
        return jsApiPerformance;
    }
}
