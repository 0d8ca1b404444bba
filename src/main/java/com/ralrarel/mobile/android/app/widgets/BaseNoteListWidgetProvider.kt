/*
 * Subclasses supply the title and empty-text resources, the RemoteViewsService that fills the rows
 * and their own provider class. onUpdate builds each widget's views with buildViews, then asks
 * every placed widget of that provider class to reload its rows. The list opens notes by combining
 * one shared mutable view template with the fill-in intent each row sets.
 */
package com.ralrarel.mobile.android.app.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.ralrarel.mobile.android.app.widgets.utils.WidgetUtils
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.common.utils.SdkUtils
import com.ralrarel.mobile.android.common.utils.UriUtils
import com.ralrarel.mobile.android.framework.utils.SchemeUtils
import kotlin.reflect.KClass

/**
 * A list widget: a title that opens the app, a list filled by the given RemoteViewsService whose
 * rows each fill their note's link into a view intent template, and an empty text while the list
 * has no rows.
 */
open class BaseNoteListWidgetProvider(
    private val titleRes: Int,
    private val emptyRes: Int,
    private val serviceClass: KClass<out RemoteViewsService>,
    private val providerClass: KClass<out AppWidgetProvider>
) : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (wid in appWidgetIds) {
            // Each widget is built and sent in its own try, so one failure is logged and the rest
            // still update.
            try {
                appWidgetManager.updateAppWidget(wid, buildViews(context, wid))
            } catch (e: Throwable) {
                YqLogger.error(TAG, "updateWidget error: ", e)
            }
        }
        // The rows are read again for every placed widget of this provider.
        appWidgetManager.notifyAppWidgetViewDataChanged(
            WidgetUtils.getWidgetIds(context, providerClass), R.id.note_list
        )
    }

    private fun buildViews(context: Context, wid: Int): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.note_list_widget)
        views.setTextViewText(R.id.note_list_title, context.getString(titleRes))
        views.setTextViewText(R.id.note_list_empty, context.getString(emptyRes))

        // The data makes each widget's adapter intent distinct, so each gets its own factory.
        val adapterIntent = Intent(context, serviceClass.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, wid)
        // toUri writes the extras into the string, so widgets 3 and 7 get different data, and
        // Intent.filterEquals, which ignores extras but compares data, tells them apart.
        adapterIntent.data = Uri.parse(adapterIntent.toUri(Intent.URI_INTENT_SCHEME))
        views.setRemoteAdapter(R.id.note_list, adapterIntent)
        views.setEmptyView(R.id.note_list, R.id.note_list_empty)

        // Rows fill in their note's link; a fill-in needs a mutable template.
        val template = Intent(Intent.ACTION_VIEW)
            .setPackage(context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code 0 and an identical template give every widget of every subclass the same
        // PendingIntent; FLAG_UPDATE_CURRENT keeps the existing one and updates it rather than
        // making another.
        views.setPendingIntentTemplate(
            R.id.note_list,
            PendingIntent.getActivity(
                context, 0, template, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        )

        // The title opens the app through the scheme with action openApp and no parameters.
        val uri = UriUtils.parseUri(SchemeUtils.buildScheme("openApp", null))
        views.setOnClickPendingIntent(R.id.note_list_title, WidgetUtils.createPendingIntent(context, uri))
        return views
    }

    companion object {
        private val TAG = SdkUtils.makeLogTag("BaseNoteListWidgetProvider")
    }
}
