/*
 * Checks that DeviceFilter reads the manufacturer and model that ShadowBuild sets on Build. Model
 * SCH-I739 is not supported, while SM-G9910 is supported and also passes the extra rules.
 */
package com.alipay.mobile.scansdk.device

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class DeviceFilterTest {

    @Test
    fun blocksTheListedModels() {
        ShadowBuild.setManufacturer("samsung")
        ShadowBuild.setModel("SCH-I739")
        assertFalse(DeviceFilter().isSupported)
        ShadowBuild.setModel("SM-G9910")
        assertTrue(DeviceFilter().isSupported && DeviceFilter().isAllowedByExtraRules)
    }
}
