/*
 * Wraps one private SharedPreferences file as a store of string values; initialize must run before
 * reads and writes take effect.
 */
package com.ralrarel.mobile.android.framework.service.storage.kv

import android.content.Context
import android.content.SharedPreferences

/**
 * A string key-value store over the private SharedPreferences file of the given name. Reads
 * before initialize answer null; writes before initialize are dropped.
 */
class SharedPrefsStorageProvider {

    private var prefs: SharedPreferences? = null

    fun initialize(context: Context, name: String) {
        // Within a process the same name returns the same SharedPreferences object, so several
        // providers on one name share their data.
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    fun getString(key: String): String? = prefs?.getString(key, null)

    fun putString(key: String, value: String?) {
        // apply updates memory at once and writes the file in the background, with no result; a
        // null value removes the key.
        prefs?.edit()?.putString(key, value)?.apply()
    }
}
