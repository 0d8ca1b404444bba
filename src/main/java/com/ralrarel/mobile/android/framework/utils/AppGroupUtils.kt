/*
 * Lazily creates a single shared-preferences storage provider under the name "global" and reads
 * the logged-in user id from it. getLoginUserId goes through getStorage, so the first call of
 * either method creates the provider.
 */
package com.ralrarel.mobile.android.framework.utils

import android.content.Context
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.common.utils.SdkUtils
import com.ralrarel.mobile.android.framework.service.storage.kv.SharedPrefsStorageProvider

object AppGroupUtils {
    private val TAG = SdkUtils.makeLogTag("AppGroupUtils")
    private var storageProvider: SharedPrefsStorageProvider? = null
    fun getStorage(context: Context): SharedPrefsStorageProvider? {
        // Once the field is set, later calls reuse it and skip initialize. If the constructor
        // throws, the field stays null and the next call tries again.
        if (storageProvider == null) {
            try {
                // The provider is kept even if its initialization fails
                val provider = SharedPrefsStorageProvider()
                storageProvider = provider
                provider.initialize(context, "global")
            } catch (t: Throwable) {
                YqLogger.error(TAG, "getStorage error: $t")
            }
        }

        return storageProvider
    }

    fun getLoginUserId(context: Context): String? {
        // Yields null whenever getStorage returned null.
        return getStorage(context)?.getString("LOGIN_USER_ID")
    }
}
