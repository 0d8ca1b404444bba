/*
 * Read access to a bridge call's params by key, with typed getters and defaults. The two-argument
 * getString is an alias for getStringOrDefault. getRequiredString throws a CommonError, which
 * BridgePluginExecutor turns into a reject with code 2 when it is thrown inside handle.
 */
package com.ralrarel.mobile.android.framework.plugins

import android.os.Bundle
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ralrarel.mobile.android.common.error.CommonError

/**
 * Typed reads of a call's params; a missing or wrong-typed entry gives null, 0, false or the default.
 */
interface IBridgeReadableMap {
    fun getStringOrDefault(key: String, def: String): String

    fun getString(key: String): String?

    fun getJSONObject(key: String): JSONObject?

    fun getInt(key: String): Int

    fun getLong(key: String): Long

    fun getBoolean(key: String): Boolean

    fun getParams(): Bundle?

    fun getJSONArray(key: String): JSONArray?

    fun getString(key: String, def: String): String = getStringOrDefault(key, def)

    /**
     * Implementers supply only getJSONArray, so getArray and getJSONArray always agree.
     */
    fun getArray(key: String): JSONArray? = getJSONArray(key)

    /**
     * Throws the invalid-parameter error when the entry is missing or not a string.
     */
    fun getRequiredString(key: String): String =
        getString(key) ?: throw CommonError.invalidParams("$key is required")
}
