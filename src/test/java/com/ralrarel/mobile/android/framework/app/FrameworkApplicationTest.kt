/*
 * Confirms that the application Robolectric builds from the manifest is a FrameworkApplication and
 * that its static instance points to that same object, so code reaching the app through instance
 * gets the running one.
 */
package com.ralrarel.mobile.android.framework.app

import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FrameworkApplicationTest {

    @Test
    fun manifestApplicationIsTheFrameworkApplicationInstance() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is FrameworkApplication)
        assertSame(app, FrameworkApplication.instance)
    }
}
