/*
 * Each widget's adapter gets a new RecentNoteListFactory over the application context. The factory
 * re-reads the notes in onDataSetChanged, which the host calls when the list is refreshed, for
 * instance after notifyAppWidgetViewDataChanged, and builds one text row per note whose fill-in
 * intent carries that note's scheme link. readNotes turns the stored array into RecentNote values.
 */
package com.ralrarel.mobile.android.app.widgets.service

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.ralrarel.mobile.android.app.widgets.R
import com.ralrarel.mobile.android.app.widgets.utils.WidgetUtils
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.common.utils.SdkUtils
import com.ralrarel.mobile.android.common.utils.UriUtils
import com.ralrarel.mobile.android.framework.utils.SchemeUtils

/**
 * Fills the recent-notes list widget. The app keeps the recent notes for its widgets in the shared
 * storage (AppGroupUtils.getStorage), under `WIDGET_RECENT_NOTES_<user id>` for the logged-in
 * user: a JSON array of objects, newest first, `[{"id": "...", "title": "..."}, ...]`.
 * A row opens its note through the app's scheme: action `openNote`, parameter `id`.
 */
class RecentNoteListWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return RecentNoteListFactory(applicationContext)
    }

    private class RecentNote(val id: String, val title: String)

    private class RecentNoteListFactory(private val context: Context) : RemoteViewsFactory {
        /**
         * Empty until the first onDataSetChanged, so getCount answers 0 and the widget shows its
         * empty view.
         */
        private var notes: List<RecentNote> = emptyList()

        override fun onCreate() {}

        override fun onDataSetChanged() {
            notes = readNotes(context)
        }

        override fun onDestroy() {
            notes = emptyList()
        }

        override fun getCount(): Int = notes.size

        override fun getViewAt(position: Int): RemoteViews {
            val note = notes[position]
            val views = RemoteViews(context.packageName, R.layout.note_list_widget_item)
            views.setTextViewText(R.id.note_list_item, note.title)
            // For a note with id "a1" the scheme is built for openNote with id=a1; when the row is
            // tapped, its fill-in data is merged into the list's view template.
            val uri = UriUtils.parseUri(SchemeUtils.buildScheme("openNote", mapOf("id" to note.id)))
            // Filled into the list's view intent template.
            views.setOnClickFillInIntent(R.id.note_list_item, Intent().setData(uri))
            return views
        }

        /**
         * null lets the host show its default loading row.
         */
        override fun getLoadingView(): RemoteViews? = null

        override fun getViewTypeCount(): Int = 1

        /**
         * The position doubles as id; hasStableIds false tells the host not to count on ids across
         * refreshes.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun hasStableIds(): Boolean = false
    }

    companion object {
        private val TAG = SdkUtils.makeLogTag("RecentNoteListWidgetService")

        private const val KEY_PREFIX = "WIDGET_RECENT_NOTES_"

        /**
         * No user, no stored notes or unreadable notes give an empty list; entries without an id
         * are left out.
         */
        private fun readNotes(context: Context): List<RecentNote> {
            try {
                val array = WidgetUtils.readUserArray(context, KEY_PREFIX) ?: return emptyList()
                return (0 until array.length()).mapNotNull {
                    // optJSONObject skips entries that are not objects; a missing title gives an
                    // empty row text, while a missing or empty id drops the entry.
                    val item = array.optJSONObject(it) ?: return@mapNotNull null
                    val id = item.optString("id")
                    if (id.isEmpty()) null else RecentNote(id, item.optString("title"))
                }
            } catch (t: Throwable) {
                YqLogger.error(TAG, "readNotes error: $t")
                return emptyList()
            }
        }
    }
}
