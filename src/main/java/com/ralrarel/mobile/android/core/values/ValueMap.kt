/*
 * Key-based read access over a Map of plain values; toMap hands back the wrapped map itself rather
 * than a copy.
 */
package com.ralrarel.mobile.android.core.values

/**
 * A read-only view over plain values (String, Boolean, Number, Map, List, null), as a command's
 * options arrive from JS. Getters answer null for a missing key or another type.
 */
class ValueMap(private val values: Map<String, Any?>) {

    fun getString(key: String): String? = values[key] as? String

    fun toMap(): Map<String, Any?> = values

    override fun toString(): String = values.toString()

    companion object
}
