/*
 * Copies org.json trees into React Native writable collections, with toWritableMap and
 * toWritableArray calling each other for every nested object or array, so the copy goes as deep as
 * the input.
 */
package com.ralrarel.mobile.android.app.bridge.json

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * org.json values to React Native's writable maps and arrays.
 */
object JsonConverter {

    /**
     * A deep copy; null for a null object. JSONObject.NULL becomes a JS null.
     */
    @JvmStatic
    fun toWritableMap(json: JSONObject?): WritableMap? {
        if (json == null) return null
        val map = Arguments.createMap()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // Branch order matters: Int is tested before Number, so an Integer 3 stays an int
            // while a Long 5000000000 or a Double falls to putDouble; anything not matched, such
            // as a String, goes in as its toString().
            when (val value = json.opt(key)) {
                null, JSONObject.NULL -> map.putNull(key)
                is JSONObject -> map.putMap(key, toWritableMap(value))
                is JSONArray -> map.putArray(key, toWritableArray(value))
                is Boolean -> map.putBoolean(key, value)
                is Int -> map.putInt(key, value)
                is Number -> map.putDouble(key, value.toDouble())
                else -> map.putString(key, value.toString())
            }
        }
        return map
    }

    /**
     * Takes no null, so a nested array always yields an array; indexes are walked in order,
     * keeping the JSON order.
     */
    @JvmStatic
    fun toWritableArray(json: JSONArray): WritableArray {
        val array = Arguments.createArray()
        for (i in 0 until json.length()) {
            when (val value = json.opt(i)) {
                null, JSONObject.NULL -> array.pushNull()
                is JSONObject -> array.pushMap(toWritableMap(value))
                is JSONArray -> array.pushArray(toWritableArray(value))
                is Boolean -> array.pushBoolean(value)
                is Int -> array.pushInt(value)
                is Number -> array.pushDouble(value.toDouble())
                else -> array.pushString(value.toString())
            }
        }
        return array
    }
}
