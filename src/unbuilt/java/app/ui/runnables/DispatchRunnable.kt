/*
 * Packages one of four UI actions as a Runnable, chosen by an integer code, and casts the untyped
 * target to the matching type only when run.
 */
package app.ui.runnables

import com.reactnativepagerview.NestedScrollableHost
import com.swmansion.gesturehandler.core.PanGestureHandler
import com.swmansion.rnscreens.ScreenContainer

class DispatchRunnable(
    val target: Any,
    val kind: Int,
) : Runnable {
    override fun run() {
        // kind selects which action is run on the target
        when (kind) {
            // Kinds 0 to 2 each expect a specific target type; any other value treats the target
            // as a no-argument function, and a mismatched target throws ClassCastException.
            0 -> (target as NestedScrollableHost).setDidSetInitialIndex(true)
            1 -> (target as PanGestureHandler).a(false)
            2 -> (target as ScreenContainer).performUpdates()
            else -> (target as () -> Unit).invoke()
        }
    }
}
