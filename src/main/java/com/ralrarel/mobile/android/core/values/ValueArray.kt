/*
 * Index-based read access over a List of plain values. getOrNull plus a safe cast means reads
 * never throw; for example, getString(5) on a 2-item list is null.
 */
package com.ralrarel.mobile.android.core.values

/**
 * A read-only view over a list of plain values, the array counterpart of ValueMap. Getters answer
 * null for an index out of range or another type.
 */
class ValueArray(private val values: List<Any?>) {

    fun get(index: Int): Any? = values.getOrNull(index)

    fun getString(index: Int): String? = values.getOrNull(index) as? String

    override fun toString(): String = values.toString()

    companion object
}
