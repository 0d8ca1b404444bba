/*
 * Wraps one of two calls on an untyped target as a Runnable, chosen by an integer code and cast
 * only when run.
 */
package app.ui.actions

import com.facebook.react.uimanager.UIManagerModule
import com.swmansion.gesturehandler.core.LongPressGestureHandler

class ViewActionRunnable(
    val target: Any,
    val kind: Int,
) : Runnable {
    override fun run() {
        // kind selects which action is run on the target
        when (kind) {
            // Only 0 casts to the long-press handler; every other kind casts to UIManagerModule,
            // and a target of the wrong type throws ClassCastException.
            0 -> (target as LongPressGestureHandler).a(false)
            else -> (target as UIManagerModule)
                .uiImplementation
                .e(-1)
        }
    }
}
