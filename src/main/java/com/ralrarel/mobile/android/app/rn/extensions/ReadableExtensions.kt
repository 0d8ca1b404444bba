/*
 * Turns React Native's readable maps and arrays into fastjson values by switching on each entry's
 * ReadableType, with toJSONObject and toJSONArray recursing into each other for nested entries.
 */
package com.ralrarel.mobile.android.app.rn.extensions

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType

/**
 * A deep copy as fastjson values; JS numbers stay Double.
 */
fun ReadableMap.toJSONObject(): JSONObject {
    val result = JSONObject()
    val iterator = keySetIterator()
    while (iterator.hasNextKey()) {
        val key = iterator.nextKey()
        // The when covers every ReadableType, so it needs no else; a JS null is stored under its
        // key as null, so the key stays present.
        result[key] = when (getType(key)) {
            ReadableType.Null -> null
            ReadableType.Boolean -> getBoolean(key)
            ReadableType.Number -> getDouble(key)
            ReadableType.String -> getString(key)
            ReadableType.Map -> getMap(key)?.toJSONObject()
            ReadableType.Array -> getArray(key)?.toJSONArray()
        }
    }
    return result
}

fun ReadableArray.toJSONArray(): JSONArray {
    val result = JSONArray()
    for (i in 0 until size()) {
        // Null entries are added too, so indexes match those of the JS array.
        result.add(
            when (getType(i)) {
                ReadableType.Null -> null
                ReadableType.Boolean -> getBoolean(i)
                ReadableType.Number -> getDouble(i)
                ReadableType.String -> getString(i)
                ReadableType.Map -> getMap(i)?.toJSONObject()
                ReadableType.Array -> getArray(i)?.toJSONArray()
            }
        )
    }
    return result
}
