/*
 * Opens the app's default key-value store lazily and hands out one SharedPrefsStorageProvider per
 * running application. getProvider is synchronized, so concurrent first callers get the same
 * provider instead of each building one.
 */
package com.ralrarel.mobile.android.framework.service.storage

import com.ralrarel.mobile.android.framework.app.FrameworkApplication
import com.ralrarel.mobile.android.framework.service.storage.kv.SharedPrefsStorageProvider

/**
 * The app's default store: the SharedPreferences file STORE_NAME of the running application,
 * opened on first use (and again if the application instance changes).
 */
object StorageService {

    const val STORE_NAME = "app_storage"

    private var provider: SharedPrefsStorageProvider? = null
    private var providerOwner: FrameworkApplication? = null

    /**
     * Throws when no application is running yet.
     */
    @JvmStatic
    @Synchronized
    fun getProvider(): SharedPrefsStorageProvider {
        val application = checkNotNull(FrameworkApplication.instance) { "application not created" }
        // The provider is reused only when it was opened for this same application instance. For
        // any other instance a new provider is opened and both fields are replaced, so a provider
        // bound to an earlier application's context is never returned.
        provider?.takeIf { providerOwner === application }?.let { return it }
        return SharedPrefsStorageProvider().also {
            it.initialize(application, STORE_NAME)
            provider = it
            providerOwner = application
        }
    }
}
