/*
 * Checks under Robolectric that AppGroupUtils.getLoginUserId returns the value committed under
 * LOGIN_USER_ID in the private shared preferences file named global.
 */
package com.ralrarel.mobile.android.framework.utils

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppGroupUtilsTest {

    @Test
    fun loginUserIdComesFromTheGlobalStore() {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("global", Context.MODE_PRIVATE).edit().putString("LOGIN_USER_ID", "u42").commit()
        assertEquals("u42", AppGroupUtils.getLoginUserId(app))
    }
}
