/*
 * Adapts a React Native ReadableMap to IBridgeReadableMap for keyed lookups. Each getter wraps the
 * map read in a catch-all and turns any failure, such as an absent key or a wrong type, into a
 * fallback: null, 0 or false. Nested maps and arrays are converted to fastjson objects, and the
 * "params" entry is converted to a Bundle.
 */
package bridge.wrappers

import android.os.Bundle
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.ralrarel.mobile.android.app.rn.extensions.toJSONArray
import com.ralrarel.mobile.android.app.rn.extensions.toJSONObject
import com.ralrarel.mobile.android.framework.plugins.IBridgeReadableMap

class ReadableMapWrapper(
    val map: ReadableMap
) : IBridgeReadableMap {

    override fun getStringOrDefault(key: String, def: String): String {
        // def is used both when the key is absent and when reading it throws, because getString
        // turns every failure into null.
        return getString(key) ?: def
    }

    override fun getString(key: String): String? {
        return try {
            map.getString(key)
        } catch (e: Throwable) {
            null
        }
    }

    override fun getJSONObject(key: String): JSONObject? {
        return try {
            // The safe call also yields null when the entry is a null map rather than a missing
            // key.
            map.getMap(key)?.toJSONObject()
        } catch (e: Throwable) {
            null
        }
    }

    override fun getInt(key: String): Int {
        return try {
            map.getInt(key)
        } catch (e: Throwable) {
            0
        }
    }

    override fun getLong(key: String): Long {
        return try {
            // The value is read as a double and truncated, so 3.7 gives 3; a wrong type gives 0.
            map.getDouble(key).toLong()
        } catch (e: Throwable) {
            0
        }
    }

    override fun getBoolean(key: String): Boolean {
        return try {
            map.getBoolean(key)
        } catch (e: Throwable) {
            false
        }
    }

    override fun getParams(): Bundle? {
        return try {
            // The key "params" is fixed here, and its nested map becomes a Bundle; any failure
            // gives null.
            Arguments.toBundle(map.getMap("params"))
        } catch (e: Throwable) {
            null
        }
    }

    override fun getJSONArray(key: String): JSONArray? {
        return try {
            map.getArray(key)?.toJSONArray()
        } catch (e: Throwable) {
            null
        }
    }
}
