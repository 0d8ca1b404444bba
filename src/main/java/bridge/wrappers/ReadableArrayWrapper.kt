/*
 * Adapts a React Native ReadableArray to IBridgeReadableArray by reading only its first element as
 * the requested type. Every getter catches any Throwable and returns a fallback instead: null for
 * string and JSON object, 0 for long, false for boolean. Callers therefore cannot tell a missing
 * value from a genuine zero or false.
 */
package bridge.wrappers

import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.ReadableArray
import com.ralrarel.mobile.android.app.rn.extensions.toJSONObject
import com.ralrarel.mobile.android.framework.plugins.IBridgeReadableArray

class ReadableArrayWrapper(
    val array: ReadableArray
) : IBridgeReadableArray {

    override fun getString(): String? {
        return try {
            array.getString(0)
        } catch (e: Throwable) {
            null
        }
    }

    override fun getJSONObject(): JSONObject? {
        return try {
            array.getMap(0).toJSONObject()
        } catch (e: Throwable) {
            null
        }
    }

    override fun getLong(): Long {
        return try {
            // Bridge numbers arrive as doubles, and toLong truncates toward zero, so 2.9 becomes
            // 2.
            array.getDouble(0).toLong()
        } catch (e: Throwable) {
            0
        }
    }

    override fun getBoolean(): Boolean {
        return try {
            array.getBoolean(0)
        } catch (e: Throwable) {
            false
        }
    }
}
