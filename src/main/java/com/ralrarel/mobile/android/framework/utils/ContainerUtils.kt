/*
 * Decides whether a URL's host may call JS APIs, and collects the preset offline Nebula packages
 * bundled in assets. isUrlAllowed merges the ConfigService list under allow_call_jsapi_domains
 * with built-in domains. It tests the exact host first, then the host cut to its last two labels.
 * getPresetNebulaConfigs reads an asset index and keeps only entries whose package file exists.
 * Both methods catch every Throwable, returning false or the entries gathered so far.
 */
package com.ralrarel.mobile.android.framework.utils

import android.content.Context
import com.mpaas.nebula.adapter.api.MPNebulaOfflineInfo
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.common.utils.MiscUtils
import com.ralrarel.mobile.android.common.utils.SdkUtils
import com.ralrarel.mobile.android.framework.service.config.ConfigService
import java.net.URL

object ContainerUtils {
    private val TAG = SdkUtils.makeLogTag("ContainerUtils")
    /**
     * These are appended on every call, so they pass even when the configured list is empty.
     * Deeper subdomains match through the two-label reduction below.
     */
    private val allowedDomains = listOf(
        "docs-host.example",
        "pay-host.example",
        "finance-host.example",
        "finance-internal.example",
        "group-internal.example"
    )

    fun isUrlAllowed(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        try {
            val host = URL(url).host
            // The parsed array is extended in place with the built-in domains. Any exception from
            // parsing, config lookup or URL parsing lands in the catch and yields false.
            val allowedHosts = SdkUtils.parseJSONArray(ConfigService.getInstance().getConfig("allow_call_jsapi_domains"))
            allowedHosts.addAll(allowedDomains)

            if (allowedHosts.contains(host)) return true

            // Reduce the host to its last two labels, e.g. a.b.c.com -> c.com
            var beginIndex = 0
            val lastDotIndex = host.lastIndexOf(".")
            if (lastDotIndex > 0) {
                // For a.b.c.com, lastDotIndex is 5 and dotIndex is 3, so beginIndex is 4 and
                // newHost is c.com. For c.com, dotIndex is -1 and newHost stays c.com.
                val dotIndex = host.lastIndexOf(".", lastDotIndex - 1)
                if (dotIndex > 0) {
                    beginIndex = dotIndex + 1
                }
            }

            val newHost = host.substring(beginIndex)
            // A host with two or fewer labels reduces to itself, and the exact match above has
            // already rejected it.
            return if (newHost == host) {
                false
            } else {
                allowedHosts.contains(newHost)
            }

        } catch (t: Throwable) {
            // ignore
        }

        return false
    }

    @Suppress("DEPRECATION")
    fun getPresetNebulaConfigs(context: Context): ArrayList<MPNebulaOfflineInfo> {
        val result = arrayListOf<MPNebulaOfflineInfo>()
        try {
            // The index is read as a JSON object whose data array holds entries with app_id and
            // version.
            val bytes = MiscUtils.readAssetBytes(context, "NebulaPresetApps/h5_json.json")
            val config = SdkUtils.parseJSONObject(bytes?.let { String(it) })
            val data = config.getJSONArray("data")
            for (i in 0 until data.size) {
                val item = data.getJSONObject(i)
                val appId = item.getString("app_id")
                val version = item.getString("version")
                // Entries missing either field are skipped without logging. Entries whose package
                // asset is absent are logged and skipped.
                if (!appId.isNullOrEmpty() && !version.isNullOrEmpty()) {
                    // For example, app_id x with version 1.0 gives NebulaPresetApps/x_1.0.amr.
                    val offlineFileName = "NebulaPresetApps/${appId}_${version}.amr"
                    if (MiscUtils.isAssetExists(context, offlineFileName)) {
                        result.add(MPNebulaOfflineInfo(offlineFileName, appId, version))
                    } else {
                        YqLogger.error(TAG, "nebula offlineFileName is not exists: $offlineFileName")
                    }
                }
            }
        } catch (t: Throwable) {
            YqLogger.error(TAG, "getPresetNebulaConfigs error: $t")
        }
        // Empty if the index could not be read. Otherwise it holds every entry added before any
        // exception.
        return result
    }
}
