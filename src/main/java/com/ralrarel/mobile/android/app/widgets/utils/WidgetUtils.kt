/*
 * Helpers for the app's home-screen widgets: listing a provider's placed widget ids, building the
 * tap intent, forcing a refresh, and reading the per-user JSON data the widgets show. updateAll
 * reuses getWidgetIds, so its broadcast carries every id the AppWidgetManager currently knows for
 * that provider. readUserArray relies on AppGroupUtils for both the logged-in user id and the
 * shared storage.
 */
package com.ralrarel.mobile.android.app.widgets.utils

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ralrarel.mobile.android.framework.utils.AppGroupUtils
import org.json.JSONArray
import kotlin.reflect.KClass

object WidgetUtils {
    /**
     * Ids of every placed widget of the given provider.
     */
    fun getWidgetIds(context: Context, providerClass: KClass<out AppWidgetProvider>): IntArray {
        return AppWidgetManager.getInstance(context)
            .getAppWidgetIds(ComponentName(context, providerClass.java))
    }

    /**
     * A view intent for the uri, kept inside this package, started as a new task.
     */
    fun createPendingIntent(context: Context, uri: Uri?): PendingIntent {
        val intent = Intent(Intent.ACTION_VIEW, uri)
            .setPackage(context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Every uri uses request code 0 with FLAG_UPDATE_CURRENT. PendingIntent matches intents by
        // filter equality (action, data, package), so different uris stay distinct, while a repeat
        // for the same uri updates the existing one.
        return PendingIntent.getActivity(
            context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Sends the update broadcast to the provider with the ids of all its placed widgets.
     */
    fun updateAll(context: Context, providerClass: KClass<out AppWidgetProvider>) {
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .setComponent(ComponentName(context, providerClass.java))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, getWidgetIds(context, providerClass))
        context.sendBroadcast(intent)
    }

    /**
     * The JSON array the app keeps for its widgets in the shared storage (AppGroupUtils.getStorage)
     * under keyPrefix + the logged-in user's id; null with no user or nothing stored.
     */
    fun readUserArray(context: Context, keyPrefix: String): JSONArray? {
        val userId = AppGroupUtils.getLoginUserId(context) ?: return null
        val text = AppGroupUtils.getStorage(context)?.getString(keyPrefix + userId) ?: return null
        // JSONArray(text) throws JSONException when the stored text is not a JSON array, and that
        // throw reaches the caller.
        return JSONArray(text)
    }
}
