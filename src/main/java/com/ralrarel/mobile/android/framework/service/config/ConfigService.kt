/*
 * Holds string settings for the whole process in one shared instance; the host sets them and any
 * code reads them by key. The ConcurrentHashMap lets different threads set and read without extra
 * locking.
 */
package com.ralrarel.mobile.android.framework.service.config

import java.util.concurrent.ConcurrentHashMap

/**
 * The app's switches, by key, as the host hands them over (for example from a remote config).
 */
class ConfigService private constructor() {

    private val configs = ConcurrentHashMap<String, String>()

    /**
     * A null value removes the key.
     */
    fun setConfig(key: String, value: String?) {
        // ConcurrentHashMap rejects null values, so a null has to be turned into a removal.
        if (value == null) configs.remove(key) else configs[key] = value
    }

    /**
     * Null when the key was never set or has been removed.
     */
    fun getConfig(key: String): String? = configs[key]

    companion object {
        private val INSTANCE = ConfigService()

        @JvmStatic
        fun getInstance(): ConfigService = INSTANCE
    }
}
