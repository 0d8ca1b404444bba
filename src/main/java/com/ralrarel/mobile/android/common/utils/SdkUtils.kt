/*
 * Small shared helpers: log-tag naming, URL and color parsing, and lenient fastjson parsing. The
 * parsers never throw: bad input gives false, null or an empty container.
 */
package com.ralrarel.mobile.android.common.utils

import android.graphics.Color
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

object SdkUtils {

    private const val TAG_PREFIX = "App."

    /**
     * The log tag for a class name, e.g. "FileUtils" -> "App.FileUtils".
     */
    @JvmStatic
    fun makeLogTag(name: String): String = TAG_PREFIX + name

    /**
     * True when the url names a scheme (http://a/b, file:///x); "/path" and "path" are relative.
     */
    @JvmStatic
    fun isAbsoluteUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        return try {
            // A java.net.URI is absolute when it has a scheme; a string the URI parser rejects,
            // for example one containing spaces, counts as not absolute.
            java.net.URI(url).isAbsolute
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Parses #RGB, #RRGGBB, #AARRGGBB or a color name android knows (red, blue, ...) to an ARGB
     * value; null when the value cannot be parsed.
     */
    @JvmStatic
    fun parseColor(value: String?): Long? {
        val text = value?.trim()
        if (text.isNullOrEmpty()) return null
        if (text.startsWith("#")) {
            val hex = text.substring(1)
            // Non-hex characters are rejected before toLong, so "#12G" gives null.
            if (hex.any { Character.digit(it, 16) < 0 }) return null
            return when (hex.length) {
                3 -> {
                    // Each digit is doubled, so "#f80" becomes "ff8800", and opaque alpha is then
                    // added to give 0xFFFF8800.
                    val expanded = hex.map { "$it$it" }.joinToString("")
                    0xFF000000L or expanded.toLong(16)
                }
                6 -> 0xFF000000L or hex.toLong(16)
                // Eight digits already carry alpha, so "#80FF0000" gives 0x80FF0000.
                8 -> hex.toLong(16)
                else -> null
            }
        }
        return try {
            // Color.parseColor gives a signed Int, and masking with 0xFFFFFFFF keeps the Long
            // positive. Opaque red is therefore 0xFFFF0000 rather than a negative number.
            Color.parseColor(text).toLong() and 0xFFFFFFFFL
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * A mutable array; empty when the text is null, empty, not JSON or not an array.
     */
    @JvmStatic
    fun parseJSONArray(text: String?): JSONArray {
        if (text.isNullOrEmpty()) return JSONArray()
        return try {
            // Any parse error ends in the catch, which answers an empty array.
            JSON.parseArray(text) ?: JSONArray()
        } catch (e: Throwable) {
            JSONArray()
        }
    }

    /**
     * A mutable object; empty when the text is null, empty, not JSON or not an object.
     */
    @JvmStatic
    fun parseJSONObject(text: String?): JSONObject {
        if (text.isNullOrEmpty()) return JSONObject()
        return try {
            JSON.parseObject(text) ?: JSONObject()
        } catch (e: Throwable) {
            JSONObject()
        }
    }
}
