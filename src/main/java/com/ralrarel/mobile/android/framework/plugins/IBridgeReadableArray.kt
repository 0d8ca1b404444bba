/*
 * Array counterpart of IBridgeReadableMap; each getter reads only the first value, so later values
 * can't be reached through it.
 */
package com.ralrarel.mobile.android.framework.plugins

import com.alibaba.fastjson.JSONObject

/**
 * Typed reads of an array's first value; a missing or wrong-typed value gives null, 0 or false.
 */
interface IBridgeReadableArray {
    fun getString(): String?

    fun getJSONObject(): JSONObject?

    fun getLong(): Long

    fun getBoolean(): Boolean
}
