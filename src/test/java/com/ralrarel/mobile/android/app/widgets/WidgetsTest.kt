/*
 * Drives the home-screen widget providers under Robolectric's widget manager and checks the views
 * they push and the activities their clicks start. Each test places widgets with place,
 * unregisters every other provider with deliverOnlyTo so a broadcast reaches only the one under
 * test, triggers an update, then runs the main looper with idle before reading any view, since the
 * providers' work lands there. Views come from the shadow manager's rendered copy of each widget's
 * RemoteViews. clicked fires a view's click and returns the activity intent that followed. Values
 * written with store are what the providers read for the signed-in user's data.
 */
package com.ralrarel.mobile.android.app.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.TextView
import com.ralrarel.mobile.android.app.widgets.constants.WidgetConstants
import com.ralrarel.mobile.android.app.widgets.service.RecentNoteListWidgetService
import com.ralrarel.mobile.android.app.widgets.utils.WidgetUtils
import com.ralrarel.mobile.android.framework.utils.AppGroupUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetsTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * Shadow of the app's widget manager. It keeps the bound ids and renders each widget's last
     * RemoteViews, so getViewFor can return real views.
     */
    private val widgets = shadowOf(AppWidgetManager.getInstance(ctx))

    /** Places a widget as a launcher would: bound, with its provider's info. */
    private fun place(id: Int, provider: KClass<out AppWidgetProvider>, layout: Int) =
        widgets.addBoundWidget(id, AppWidgetProviderInfo().apply {
            this.provider = ComponentName(ctx, provider.java)
            initialLayout = layout
        })

    /**
     * Writes into the app-group storage the providers read. The !! fails the test at once if that
     * storage is unavailable.
     */
    private fun store(key: String, value: String) = AppGroupUtils.getStorage(ctx)!!.putString(key, value)

    /**
     * The platform hands an explicit broadcast to the named receiver only; Robolectric hands it to
     * every receiver whose filter takes the action, so the other providers step aside.
     */
    private fun deliverOnlyTo(provider: KClass<out AppWidgetProvider>) = shadowOf(ctx).registeredReceivers
        .map { it.broadcastReceiver }
        .filter { it is AppWidgetProvider && it::class != provider }
        .forEach { ctx.unregisterReceiver(it) }

    /**
     * Runs every task queued on the paused main looper, so posted work and broadcasts finish
     * before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Finds a child in the widget's rendered view. The !! makes a missing id fail here rather than
     * later.
     */
    private fun view(id: Int, viewId: Int): View = widgets.getViewFor(id).findViewById<View>(viewId)!!

    /**
     * Clicking runs the view's pending intent, and the shadow then holds the activity it started.
     */
    private fun clicked(view: View): Intent {
        view.performClick()
        return shadowOf(ctx).nextStartedActivity
    }

    @Test
    fun updateAllGivesEveryPlacedNoteWidgetTheShortcutClick() {
        // Id 3 is bound to the provider but given no provider info, so updateAll must skip it and
        // it never gets a view.
        widgets.bindAppWidgetId(3, ComponentName(ctx, NoteWidgetProvider::class.java))
        place(1, NoteWidgetProvider::class, R.layout.note_widget)
        place(2, NoteWidgetProvider::class, R.layout.note_widget)
        deliverOnlyTo(NoteWidgetProvider::class)
        WidgetUtils.updateAll(ctx, NoteWidgetProvider::class)
        idle()

        // Both placed widgets must get the same click: a VIEW intent kept inside this package that
        // opens the note shortcut deep link.
        for (id in listOf(1, 2)) {
            val intent = clicked(view(id, R.id.widget_container))
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(ctx.packageName, intent.`package`)
            assertEquals("noteapp://startShortcut?action=SHORTCUT_NOTE", intent.dataString)
        }
        assertNull("no provider info: skipped", widgets.getViewFor(3))
    }

    @Test
    fun hotmapDrawsTheUserCountsInTheNightModeColours() {
        place(1, HotmapWidgetProvider::class, R.layout.hotmap_widget)
        place(2, HotmapWidgetProvider::class, R.layout.hotmap_widget)
        store("LOGIN_USER_ID", "u-hot")
        // Samples one grid cell. Cells are 64 pixels apart starting at 72, so week 15, day 6 is
        // pixel (1032, 456); weeks run along x and days along y.
        fun cell(id: Int, week: Int, day: Int) = ((view(id, R.id.hotmap_image_view) as ImageView).drawable
            as BitmapDrawable).bitmap.getPixel(week * 64 + 72, day * 64 + 72)

        // No counts stored: the whole grid in the lowest light colour.
        deliverOnlyTo(HotmapWidgetProvider::class)
        HotmapWidgetProvider.updateAll(ctx)
        idle()
        // With no counts, both the first and the last cell must be lightColors[0]. The container
        // click opens the app.
        val light = WidgetConstants.lightColors
        assertEquals(listOf(light[0], light[0]), listOf(cell(1, 0, 0), cell(2, 15, 6)))
        assertEquals("noteapp://openApp", clicked(view(1, R.id.hotmap_widget_container)).dataString)

        // An options change redraws every placed widget with the stored counts.
        store("WIDGET_HOTMAP_u-hot", "[5, 0, 3, 1, 2, 4, 0, 2]")
        // Switching to night qualifiers before the redraw is what makes the provider pick
        // darkColors.
        RuntimeEnvironment.setQualifiers("+night")
        // Only widget 1 is named in the options broadcast, yet both placed widgets must be
        // redrawn.
        ctx.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
            .setComponent(ComponentName(ctx, HotmapWidgetProvider::class.java))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1))
        idle()
        val dark = WidgetConstants.darkColors
        for (id in listOf(1, 2)) {
            // Each stored count indexes the palette, and the list fills day by day, then week by
            // week. Entry 7 (value 2) lands at week 1, day 0 and must be dark[2].
            assertEquals(listOf(5, 0, 3, 1, 2, 4, 0, 2).map { dark[it] }, (0 until 8).map { cell(id, it / 7, it % 7) })
            assertEquals("short list: later cells undrawn", dark[6], cell(id, 15, 6))
        }
    }

    @Test
    fun recentNoteListShowsTitleEmptyTextAndARowPerNote() {
        // The notes are stored under a key ending in the stored user id. The second note's id
        // holds a space, so the click's URL encoding can be checked.
        store("LOGIN_USER_ID", "u-list")
        store("WIDGET_RECENT_NOTES_u-list", """[{"id": "n1", "title": "Groceries"}, {"id": "n 2", "title": "Ideas"}]""")
        place(1, RecentNoteListWidgetProvider::class, R.layout.note_list_widget)
        deliverOnlyTo(RecentNoteListWidgetProvider::class)
        RecentNoteListWidgetProvider.updateAll(ctx)
        idle()

        val title = view(1, R.id.note_list_title) as TextView
        val empty = view(1, R.id.note_list_empty) as TextView
        val list = view(1, R.id.note_list) as ListView
        assertEquals(listOf("Recent notes", "No recent notes"), listOf(title.text, empty.text).map { it.toString() })
        // The empty text must be wired as the list's empty view, so it shows only while the list
        // has no rows.
        assertSame(empty, list.emptyView)
        assertEquals("noteapp://openApp", clicked(title).dataString)

        // The rows, as the host fills the list from the service's factory.
        val factory = Robolectric.setupService(RecentNoteListWidgetService::class.java).onGetViewFactory(Intent())
        factory.onDataSetChanged()
        // A plain adapter stands in for the host's remote adapter and turns each factory row into
        // a real view.
        list.adapter = object : BaseAdapter() {
            override fun getCount() = factory.count
            override fun getItem(position: Int) = null
            override fun getItemId(position: Int) = factory.getItemId(position)
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val row = factory.getViewAt(position)
                RemoteViews::class.java.getMethod("addFlags", Int::class.javaPrimitiveType).invoke(row, 2) // collection child
                return row.apply(ctx, parent)
            }
        }
        // The list creates no child rows until it is measured and laid out, here at a fixed 600 by
        // 800.
        list.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 800)
        assertEquals(listOf("Groceries", "Ideas"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
        // Clicking row 1 must fill in that note's id, so "n 2" arrives percent-encoded as n%202.
        list.performItemClick(list.getChildAt(1), 1, 1)
        assertEquals("noteapp://openNote?id=n%202", shadowOf(ctx).nextStartedActivity.dataString)
    }
}
