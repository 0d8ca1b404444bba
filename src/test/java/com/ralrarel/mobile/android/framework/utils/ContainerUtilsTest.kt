/*
 * Checks under Robolectric which URLs ContainerUtils lets call JS APIs. The allowed hosts are the
 * built-in ones plus the allow_call_jsapi_domains JSON array held by the ConfigService singleton.
 * The tests also check which preset offline packages ContainerUtils reports from an asset index,
 * with contextWithAssets supplying the assets.
 */
package com.ralrarel.mobile.android.framework.utils

import com.ralrarel.mobile.android.framework.service.config.ConfigService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContainerUtilsTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // The ConfigService singleton outlives each test, so domains set in one test would
        // otherwise leak into the next.
        ConfigService.getInstance().setConfig("allow_call_jsapi_domains", null)
    }

    @Test
    fun builtInHostsAndTheirSubdomains() {
        assertTrue(ContainerUtils.isUrlAllowed("https://docs-host.example/a?b=1"))
        assertTrue(ContainerUtils.isUrlAllowed("https://x.y.docs-host.example"))
        assertFalse(ContainerUtils.isUrlAllowed("https://other.example"))
        // A built-in host that only begins a longer domain must not match.
        assertFalse(ContainerUtils.isUrlAllowed("https://docs-host.example.evil.test"))
        assertFalse(ContainerUtils.isUrlAllowed(""))
        assertFalse(ContainerUtils.isUrlAllowed("not a url"))
    }

    @Test
    fun configuredHostsMatchExactlyOrByTheirLastTwoLabels() {
        ConfigService.getInstance().setConfig("allow_call_jsapi_domains", """["a.site.test", "site.org"]""")
        assertTrue(ContainerUtils.isUrlAllowed("http://a.site.test/p"))
        // Its last two labels are site.test, which is not listed, and a.site.test only matches as
        // the exact host.
        assertFalse(ContainerUtils.isUrlAllowed("http://b.a.site.test/p"))
        assertTrue(ContainerUtils.isUrlAllowed("http://deep.sub.site.org"))
        assertTrue(ContainerUtils.isUrlAllowed("https://pay-host.example"))
        // An unparsable config leaves only the built-in hosts.
        ConfigService.getInstance().setConfig("allow_call_jsapi_domains", "{oops")
        assertFalse(ContainerUtils.isUrlAllowed("http://deep.sub.site.org"))
        assertTrue(ContainerUtils.isUrlAllowed("https://pay-host.example"))
    }

    @Test
    fun presetAppsAreTheListedOnesWhosePackageShips() {
        val json = """{"data": [{"app_id": "a1", "version": "1.0"}, {"app_id": "b2", "version": "2.0"},
            {"app_id": "", "version": "3.0"}, {"app_id": "c3"}]}"""
        // Only a1 has a non-empty id and a shipped NebulaPresetApps/<id>_<version>.amr. The empty
        // id is dropped even though _3.0.amr exists, and c3 has neither a version nor a package.
        val context = contextWithAssets(app, mapOf("NebulaPresetApps/h5_json.json" to json.toByteArray(),
            "NebulaPresetApps/a1_1.0.amr" to byteArrayOf(1), "NebulaPresetApps/_3.0.amr" to byteArrayOf(1)))
        val presets = ContainerUtils.getPresetNebulaConfigs(context)
        assertEquals(listOf("NebulaPresetApps/a1_1.0.amr|a1|1.0"),
            presets.map { "${it.offlineFileName}|${it.appId}|${it.version}" })

        assertTrue(ContainerUtils.getPresetNebulaConfigs(app).isEmpty())
        val broken = contextWithAssets(app, mapOf("NebulaPresetApps/h5_json.json" to "[1]".toByteArray()))
        // An index that is a JSON array, not an object with data, yields an empty list.
        assertTrue(ContainerUtils.getPresetNebulaConfigs(broken).isEmpty())
    }
}
