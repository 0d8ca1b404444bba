package com.ralrarel.mobile.android.core.values

/**
 * A read-only view over a list of plain values, the array counterpart of ValueMap. Getters answer
 * null (or the default) for an index out of range or another type.
 */
class ValueArray(private val values: List<Any?>) {

    val size: Int
        get() = values.size

    fun get(index: Int): Any? = values.getOrNull(index)

    fun isNull(index: Int): Boolean = values.getOrNull(index) == null

    fun getString(index: Int): String? = values.getOrNull(index) as? String

    fun getBoolean(index: Int, def: Boolean = false): Boolean = values.getOrNull(index) as? Boolean ?: def

    fun getDouble(index: Int, def: Double = 0.0): Double = (values.getOrNull(index) as? Number)?.toDouble() ?: def

    fun getInt(index: Int, def: Int = 0): Int = (values.getOrNull(index) as? Number)?.toInt() ?: def

    fun getLong(index: Int, def: Long = 0L): Long = (values.getOrNull(index) as? Number)?.toLong() ?: def

    @Suppress("UNCHECKED_CAST")
    fun getMap(index: Int): ValueMap? = (values.getOrNull(index) as? Map<String, Any?>)?.let { ValueMap(it) }

    fun getArray(index: Int): ValueArray? = (values.getOrNull(index) as? List<*>)?.let { ValueArray(it) }

    fun toList(): List<Any?> = values

    override fun toString(): String = values.toString()

    companion object
}
