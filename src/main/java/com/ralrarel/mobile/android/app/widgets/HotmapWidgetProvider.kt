/*
 * Draws a 16-by-7 grid of rounded cells into a bitmap and shows it in each widget instance, with a
 * tap opening the app. Both onUpdate and the options-changed broadcast lead to updateWidgets.
 * updateWidgets asks HotmapWidgetService.load for a list of counts, then builds RemoteViews for
 * each widget inside the callback, renders the grid and pushes the result. Colors come from
 * WidgetConstants and are chosen by the current night-mode setting.
 */
package com.ralrarel.mobile.android.app.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.widget.RemoteViews
import com.ralrarel.mobile.android.app.widgets.constants.WidgetConstants
import com.ralrarel.mobile.android.app.widgets.service.HotmapWidgetService
import com.ralrarel.mobile.android.app.widgets.utils.WidgetUtils
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.common.utils.SdkUtils
import com.ralrarel.mobile.android.common.utils.UriUtils
import com.ralrarel.mobile.android.framework.utils.SchemeUtils

class HotmapWidgetProvider : AppWidgetProvider() {
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        YqLogger.error(TAG, "onReceive: ${intent.action}")

        // Option changes are handled here rather than in onUpdate, and all ids WidgetUtils reports
        // for this provider are redrawn. If none exist, nothing happens.
        if (intent.action == AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED) {
            YqLogger.error(TAG, "options changed")
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val ids = WidgetUtils.getWidgetIds(context, HotmapWidgetProvider::class)
            if (ids.isEmpty()) {
                return
            }
            updateWidgets(context, appWidgetManager, ids)
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        updateWidgets(context, appWidgetManager, appWidgetIds)
    }

    private fun updateWidgets(context: Context, appWidgetManager: AppWidgetManager, wids: IntArray) {
        for (wid in wids) {
            YqLogger.error(TAG, "update widget: $wid")
            // Each widget id starts its own load, and the callback's list becomes the counts given
            // to renderHotmap. Any error inside the callback is logged and swallowed.
            HotmapWidgetService.load(context = context) {
                try {
                    // An id with no widget info ends this callback without touching that widget.
                    val provider = appWidgetManager.getAppWidgetInfo(wid) ?: return@load
                    val views = RemoteViews(context.packageName, provider.initialLayout)
                    val isDarkMode = context.resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

                    val scheme = SchemeUtils.buildScheme("openApp", null)
                    YqLogger.error(TAG, "update widget scheme: $scheme")
                    val uri = UriUtils.parseUri(scheme)
                    val pendingIntent = WidgetUtils.createPendingIntent(context, uri)

                    renderHotmap(views, it, isDarkMode)
                    views.setOnClickPendingIntent(R.id.hotmap_widget_container, pendingIntent)
                    appWidgetManager.updateAppWidget(wid, views)
                } catch (e: Throwable) {
                    YqLogger.error(TAG, "updateWidget error: ", e)
                }
            }
        }
    }

    private fun renderHotmap(views: RemoteViews, counts: List<Int>, isDarkMode: Boolean) {
        val paint = Paint().apply {
            isDither = true
            isAntiAlias = true
        }

        val colors = if (isDarkMode) {
            WidgetConstants.darkColors
        } else {
            WidgetConstants.lightColors
        }

        // The cells are 48px on a 64px pitch with a 48px margin. The last column ends at
        // 15*64+48+48 = 1056 and the last row at 6*64+48+48 = 480, leaving 48px to each edge.
        val bitmap = Bitmap.createBitmap(1104, 528, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.DST_IN)

        paint.color = colors[6]
        canvas.drawRoundRect(RectF(0f, 0f, 1104f, 528f), 64f, 64f, paint)

        for (weekNum in 0 until 16) {
            for (dayNum in 0 until 7) {
                // Counts are read column by column, so weekNum 2 and dayNum 3 read counts[17], and
                // 112 values fill the grid.
                val index = weekNum * 7 + dayNum
                val left = weekNum * 64f + 48f
                val top = dayNum * 64f + 48f
                val rect = RectF(left, top, left + 48f, top + 48f)
                // An empty list paints every cell colors[0]. A shorter list leaves trailing cells
                // undrawn over the background. Each count is used directly as an index into
                // colors.
                if (counts.isEmpty()) {
                    paint.color = colors[0]
                    canvas.drawRoundRect(rect, 6f, 6f, paint)
                } else if (index < counts.size) {
                    paint.color = colors[counts[index]]
                    canvas.drawRoundRect(rect, 6f, 6f, paint)
                }
            }
        }

        views.setImageViewBitmap(R.id.hotmap_image_view, bitmap)
    }

    companion object {
        private val TAG = SdkUtils.makeLogTag("HotmapWidgetProvider")

        fun updateAll(context: Context) {
            WidgetUtils.updateAll(context, HotmapWidgetProvider::class)
        }
    }
}
