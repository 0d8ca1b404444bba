/*
 * load reads the counts synchronously and calls the callback before returning; readCounts gets the
 * user's array through WidgetUtils.readUserArray and turns it into a list of ints, logging any
 * failure and answering an empty list.
 */
package com.ralrarel.mobile.android.app.widgets.service

import android.content.Context
import com.ralrarel.mobile.android.app.widgets.utils.WidgetUtils
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.common.utils.SdkUtils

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
            val array = WidgetUtils.readUserArray(context, KEY_PREFIX) ?: return emptyList()
            // getInt throws on an entry such as "x" that is not a number, so one bad value empties
            // the whole list through the catch.
            return List(array.length()) { array.getInt(it) }
        } catch (t: Throwable) {
            YqLogger.error(TAG, "readCounts error: $t")
            return emptyList()
        }
    }
}
