/*
 * Hands BaseNoteListWidgetProvider the recent-notes title and empty-state strings,
 * RecentNoteListWidgetService and this class. updateAll asks WidgetUtils to refresh these widgets.
 */
package com.ralrarel.mobile.android.app.widgets

import android.content.Context
import com.ralrarel.mobile.android.app.widgets.service.RecentNoteListWidgetService
import com.ralrarel.mobile.android.app.widgets.utils.WidgetUtils

class RecentNoteListWidgetProvider : BaseNoteListWidgetProvider(
    R.string.recent_notes,
    R.string.empty_recent_notes,
    RecentNoteListWidgetService::class,
    RecentNoteListWidgetProvider::class
) {

    companion object {
        fun updateAll(context: Context) {
            WidgetUtils.updateAll(context, RecentNoteListWidgetProvider::class)
        }
    }
}
