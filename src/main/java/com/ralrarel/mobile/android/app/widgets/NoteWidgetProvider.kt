/*
 * Shows a widget that, when tapped, fires a startShortcut scheme with action SHORTCUT_NOTE.
 * onUpdate rebuilds each requested widget from its provider's initial layout and attaches the
 * click intent, while onReceive only logs after the framework handles the broadcast. The class is
 * open, but both overrides are final, so subclasses keep this behaviour.
 */
package com.ralrarel.mobile.android.app.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.ralrarel.mobile.android.app.widgets.utils.WidgetUtils
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.common.utils.SdkUtils
import com.ralrarel.mobile.android.common.utils.UriUtils
import com.ralrarel.mobile.android.framework.utils.SchemeUtils

open class NoteWidgetProvider : AppWidgetProvider() {
    final override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        YqLogger.error(TAG, "onReceive: ${intent.action}")
    }

    final override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (wid in appWidgetIds) {
            YqLogger.error(TAG, "update widget: $wid")

            try {
                // The scheme and pending intent are identical for every id and are built before
                // the widget info lookup.
                val scheme = SchemeUtils.buildScheme("startShortcut", mapOf("action" to "SHORTCUT_NOTE"))
                YqLogger.error(TAG, "update widget scheme: $scheme")
                val uri = UriUtils.parseUri(scheme)
                val pendingIntent = WidgetUtils.createPendingIntent(context, uri)

                // Ids without widget info are skipped, and any thrown error is logged before the
                // loop moves to the next id.
                val provider = appWidgetManager.getAppWidgetInfo(wid) ?: continue
                val views = RemoteViews(context.packageName, provider.initialLayout)
                views.setOnClickPendingIntent(R.id.widget_container, pendingIntent)
                appWidgetManager.updateAppWidget(wid, views)
            } catch (e: Throwable) {
                YqLogger.error(TAG, "updateWidget error: ", e)
            }
        }
    }

    companion object {
        private val TAG = SdkUtils.makeLogTag("NoteWidgetProvider")
    }
}
