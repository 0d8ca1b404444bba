/*
 * Checks that the keyboard helpers show and hide the soft keyboard through the system input method
 * manager, whose Robolectric shadow records whether input is visible. The EditText is made the
 * activity's content so that it is attached to a window before the keyboard is shown.
 */
package com.ralrarel.mobile.android.common.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KeyboardUtilsTest {

    @Test
    fun showsAndHidesThroughTheInputMethodManager() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val edit = EditText(activity).also { activity.setContentView(it) }
        val imm = shadowOf(activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)

        // showSoftKeyboard reports success, and the shadow must then see the keyboard as visible.
        assertTrue(KeyboardUtils.showSoftKeyboard(edit))
        assertTrue(imm.isSoftInputVisible)
        KeyboardUtils.hideSoftKeyboard(activity)
        assertFalse(imm.isSoftInputVisible)
        // Without an activity there is no window to hide the keyboard from.
        assertFalse(KeyboardUtils.hideSoftKeyboard(RuntimeEnvironment.getApplication()))
    }
}
