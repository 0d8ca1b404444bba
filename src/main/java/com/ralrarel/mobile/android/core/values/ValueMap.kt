package com.ralrarel.mobile.android.core.values

/**
 * A read-only view over plain values (String, Boolean, Number, Map, List, null), as a command's
 * options arrive from JS. Getters answer null (or the default) for a missing key or another type;
 * nested maps and lists come back wrapped.
 */
class ValueMap(private val values: Map<String, Any?>) {

    val size: Int
        get() = values.size

    fun keys(): Set<String> = values.keys

    fun hasKey(key: String): Boolean = values.containsKey(key)

    fun isNull(key: String): Boolean = values[key] == null

    fun get(key: String): Any? = values[key]

    fun getString(key: String): String? = values[key] as? String

    fun getBoolean(key: String, def: Boolean = false): Boolean = values[key] as? Boolean ?: def

    fun getDouble(key: String, def: Double = 0.0): Double = (values[key] as? Number)?.toDouble() ?: def

    fun getInt(key: String, def: Int = 0): Int = (values[key] as? Number)?.toInt() ?: def

    fun getLong(key: String, def: Long = 0L): Long = (values[key] as? Number)?.toLong() ?: def

    @Suppress("UNCHECKED_CAST")
    fun getMap(key: String): ValueMap? = (values[key] as? Map<String, Any?>)?.let { ValueMap(it) }

    fun getArray(key: String): ValueArray? = (values[key] as? List<*>)?.let { ValueArray(it) }

    fun toMap(): Map<String, Any?> = values

    override fun toString(): String = values.toString()

    companion object
}
