/*
 * Builds deep links into the app with Uri.Builder, which percent-encodes the query. Example:
 * buildScheme("open", mapOf("id" to "a b")) gives "<SCHEME>://open?id=a%20b".
 */
package com.ralrarel.mobile.android.framework.utils

import android.net.Uri
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.common.utils.SdkUtils

/**
 * Links into the app through its own URL scheme: `<SCHEME>://<action>?key=value&...`, the action as
 * the host and each parameter url-encoded into the query.
 */
object SchemeUtils {
    private val TAG = SdkUtils.makeLogTag("SchemeUtils")

    const val SCHEME = "noteapp"

    /**
     * Returns null for a blank action or when the link cannot be built.
     */
    fun buildScheme(action: String, params: Map<String, String>?): String? {
        // An empty or whitespace-only action names nothing, so null is returned before any
        // building starts.
        if (action.isBlank()) {
            return null
        }
        return try {
            val builder = Uri.Builder().scheme(SCHEME).authority(action)
            // Parameters appear in the map's iteration order; a null map gives a link with no
            // query.
            params?.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
            builder.build().toString()
        } catch (t: Throwable) {
            YqLogger.error(TAG, "buildScheme error: $t")
            null
        }
    }
}
