/*
 * At most one menu is tracked in actionMode: showMenu finishes the previous one, adds each item
 * with its index as both id and order, and on a click looks that index up in items again to answer
 * the item's id.
 */
package com.ralrarel.mobile.android.app.rn.views

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.ralrarel.mobile.android.framework.plugins.IBridgeReadableMap

/**
 * The page's own menu for a text selection, shown as a floating action mode over the view.
 */
class CustomizedSystemMenu(private val view: View) {

    var actionMode: ActionMode? = null

    /**
     * Shows the "items" of values ({id, title} each) in place of a menu shown before. Choosing an
     * item answers its id and closes the menu. Without items nothing is shown.
     */
    fun showMenu(values: IBridgeReadableMap?, callback: (String) -> Unit) {
        val items = values?.getJSONArray("items") ?: return
        actionMode?.finish()
        actionMode = view.startActionMode(object : ActionMode.Callback2() {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                for (i in 0 until items.size) {
                    // A null entry is skipped but its index still counts, so later ids keep
                    // matching their positions in items.
                    val item = items.getJSONObject(i) ?: continue
                    menu.add(Menu.NONE, i, i, item.getString("title"))
                }
                return true
            }

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                items.getJSONObject(item.itemId)?.getString("id")?.let(callback)
                mode.finish()
                return true
            }

            override fun onDestroyActionMode(mode: ActionMode) {
                // If the old mode reports its end after the new one is stored, this check keeps it
                // from clearing the new reference.
                if (actionMode === mode) {
                    actionMode = null
                }
            }
        }, ActionMode.TYPE_FLOATING)
    }
}
