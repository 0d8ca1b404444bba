/*
 * Hides or shows the soft keyboard through InputMethodManager. Any error is caught, logged under
 * TAG and turned into false. The Context overload of hideSoftKeyboard finds a view, takes its
 * window token and passes it to the token overload.
 */
package com.ralrarel.mobile.android.common.utils

import android.app.Activity
import android.content.Context
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.ralrarel.mobile.android.common.logger.YqLogger

object KeyboardUtils {

    @JvmField
    val TAG = SdkUtils.makeLogTag("KeyboardUtils")

    /**
     * Only an Activity yields a view: the focused view, or else the content root. Any other
     * Context returns false without calling the input method service.
     */
    @JvmStatic
    fun hideSoftKeyboard(context: Context): Boolean {
        return try {
            var view: View? = null
            if (context is Activity) {
                view = context.currentFocus
                if (view == null) {
                    view = context.findViewById<View>(
                        android.R.id.content
                    )
                }
            }
            if (view != null) {
                hideSoftKeyboard(
                    context,
                    view.windowToken
                )
            } else {
                false
            }
        } catch (e: Throwable) {
            YqLogger.error(
                TAG,
                "hideSoftKeyboard error: $e"
            )
            false
        }
    }

    /**
     * Returns InputMethodManager's result, true when the keyboard was hidden. Flags 0 adds no
     * extra conditions on hiding.
     */
    @JvmStatic
    fun hideSoftKeyboard(
        context: Context,
        token: IBinder?
    ): Boolean {
        return try {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                token,
                0
            )
        } catch (e: Throwable) {
            YqLogger.error(
                TAG,
                "hideSoftKeyboard error: $e"
            )
            false
        }
    }

    /**
     * SHOW_FORCED asks the input method to show even without an explicit user request. The call's
     * boolean result is passed back to the caller.
     */
    @JvmStatic
    fun showSoftKeyboard(view: View): Boolean {
        return try {
            (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                view,
                InputMethodManager.SHOW_FORCED
            )
        } catch (e: Throwable) {
            YqLogger.error(
                TAG,
                "showSoftKeyboard error: $e"
            )
            false
        }
    }

}
