package com.ralrarel.mobile.android.app.widgets.service

import android.content.Context
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.common.utils.SdkUtils
import com.ralrarel.mobile.android.framework.utils.AppGroupUtils
import org.json.JSONArray

/**
 * Reads the hotmap counts the app keeps for its widgets in the shared storage
 * (AppGroupUtils.getStorage), under `WIDGET_HOTMAP_<user id>` for the logged-in user: a JSON array
 * of ints, one per day, week by week (`[0, 2, 5, ...]`), each the colour level of its day.
 */
object HotmapWidgetService {
    private val TAG = SdkUtils.makeLogTag("HotmapWidgetService")

    private const val KEY_PREFIX = "WIDGET_HOTMAP_"

    /**
     * Hands the counts to the callback; no user, no stored counts or unreadable counts give an
     * empty list.
     */
    fun load(context: Context, callback: (List<Int>) -> Unit) {
        callback(readCounts(context))
    }

    private fun readCounts(context: Context): List<Int> {
        try {
            val userId = AppGroupUtils.getLoginUserId(context) ?: return emptyList()
            val text = AppGroupUtils.getStorage(context)?.getString(KEY_PREFIX + userId) ?: return emptyList()
            val array = JSONArray(text)
            return List(array.length()) { array.getInt(it) }
        } catch (t: Throwable) {
            YqLogger.error(TAG, "readCounts error: $t")
            return emptyList()
        }
    }
}
