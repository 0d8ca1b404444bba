/*
 * Writes each monitor event as one info log line holding the event, category and params; a null
 * category or params shows as "null" in the line.
 */
package com.ralrarel.mobile.android.framework.service.monitor

import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.common.utils.SdkUtils

/**
 * Reports the app's monitor events; here they go to the log.
 */
object Monitor {
    private val TAG = SdkUtils.makeLogTag("Monitor")

    @JvmStatic
    fun report(event: String, category: String?, params: Map<String, Any?>?) {
        YqLogger.info(TAG, "report: $event, category = $category, params = $params")
    }
}
