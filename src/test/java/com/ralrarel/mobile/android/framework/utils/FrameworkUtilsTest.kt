/*
 * Exercises FrameworkUtils under Robolectric with native graphics: the per-install utdid, the user
 * agent, and image decoding from each data provider kind. The agent is expected to start with the
 * base agent and a token ending in the app's version name. A parenthesised list of Key/value pairs
 * follows, whose values are build code, night mode, release type, device class and locale, and
 * tokens() splits that list into an ordered map. setUp gives the package a known version and
 * clears the cached preview flag. tearDown restores the night mode that one test changes.
 */
package com.ralrarel.mobile.android.framework.utils

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import androidx.appcompat.app.AppCompatDelegate
import com.ralrarel.mobile.android.framework.app.FrameworkApplication
import com.ralrarel.mobile.android.framework.common.AssetsDataProvider
import com.ralrarel.mobile.android.framework.common.Base64DataProvider
import com.ralrarel.mobile.android.framework.common.FileDataProvider
import com.ralrarel.mobile.android.framework.common.UriFileDataProvider
import com.ralrarel.mobile.android.framework.service.storage.StorageService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FrameworkUtilsTest {

    private val app = RuntimeEnvironment.getApplication() as FrameworkApplication

    @Before
    fun setUp() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).apply {
            versionName = "1.2.3"
            // Expected back as the AppBuild value, with 1.2.3 ending the token before the
            // parenthesis.
            longVersionCode = 123
        }
        // The preview flag is cached by the first read; each test starts unread.
        FrameworkUtils::class.java.getDeclaredField("releasePreviewEnabled").apply { isAccessible = true }
            .set(FrameworkUtils, null)
    }

    @After
    fun tearDown() {
        // The default night mode is static in AppCompatDelegate, so dark mode would otherwise
        // carry into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    /** The "(Key/value ...)" part as an ordered map. */
    private fun tokens(): Map<String, String> =
        FrameworkUtils.getUserAgent(app, "Base/1").substringAfter(" (").removeSuffix(")")
            .split(" ").associate { it.substringBefore("/") to it.substringAfter("/") }

    @Test
    fun utdidIsOneIdPerInstall() {
        val id = FrameworkUtils.getUtdid()
        assertFalse(id.isNullOrEmpty())
        assertEquals(id, FrameworkUtils.getUtdid())
    }

    @Test
    fun userAgentOfAPhoneWithDefaults() {
        val ua = FrameworkUtils.getUserAgent(app, "Base/1")
        assertEquals("Base/1", ua.substringBefore(" "))
        assertEquals("1.2.3", ua.substringBefore(" (").substringAfterLast("/"))
        // A normal-size screen, day mode, no preview and no stored language give light, public,
        // Phone and zh-cn.
        assertEquals(listOf("123", "light", "public", "Phone", "zh-cn"), tokens().values.toList())
        assertEquals("AppBuild", tokens().keys.first())
        // No origin agent: the system's http.agent stands in.
        System.setProperty("http.agent", "Sys/2")
        assertEquals("Sys/2", FrameworkUtils.getUserAgent(app, null).substringBefore(" "))
    }

    @Test
    @Config(qualifiers = "large")
    fun userAgentOfADarkPadInEnglish() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        StorageService.getProvider().putString("CURRENT_LANGUAGE", "EN-US")
        assertEquals(listOf("123", "dark", "public", "Pad", "en-us"), tokens().values.toList())
        StorageService.getProvider().putString("CURRENT_LANGUAGE", "fr-fr")
        // The stored language is expected lowercased whatever its case, and an unlisted one such
        // as fr-fr falls back to zh-cn.
        assertEquals("zh-cn", tokens()["Locale"])
    }

    @Test
    @Config(qualifiers = "en-rGB")
    fun autoLanguageFollowsTheSystem() {
        StorageService.getProvider().putString("CURRENT_LANGUAGE", "auto")
        // With auto, an English system locale, here en-GB, is expected as en-us.
        assertEquals("en-us", tokens()["Locale"])
        RuntimeEnvironment.setQualifiers("zh-rCN")
        // The system locale is expected to be read anew, since the qualifier change shows on the
        // next call.
        assertEquals("zh-cn", tokens()["Locale"])
    }

    @Test
    fun releasePreviewNeedsTheAppAndTheStoredFlag() {
        StorageService.getProvider().putString("ENABLE_RELEASE_PREVIEW", "true")
        // The stored flag alone leaves out the ReleaseType key while the app's metadata does not
        // declare preview available.
        assertNull(tokens()["ReleaseType"])

        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putBoolean(FrameworkApplication.META_RELEASE_PREVIEW_AVAILABLE, true) }
        assertEquals("beta", tokens()["ReleaseType"])
    }

    @Test
    fun decodesEveryProviderKind() {
        val png = ByteArrayOutputStream().also {
            // A real 3x2 PNG, so each decoded source can be checked for width 3 and mime type
            // image/png.
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val file = File(app.cacheDir, "a.png").apply { writeBytes(png) }
        val withAssets = contextWithAssets(app, mapOf("img/a.png" to png))

        assertEquals("image/png", FrameworkUtils.createImageDecoderSource(app, FileDataProvider(file.path))!!.info!!.mimeType)
        for (provider in listOf(FileDataProvider(file.path), UriFileDataProvider(Uri.fromFile(file)),
            AssetsDataProvider("img/a.png"), Base64DataProvider(Base64.encodeToString(png, Base64.NO_WRAP)))) {
            val result = FrameworkUtils.createImageDecoderSource(withAssets, provider)
            // The provider's class name labels a failure, and a null result or bitmap fails as a
            // null width.
            assertEquals(provider.javaClass.simpleName, 3, result?.bitmap?.width)
        }
        assertNull(FrameworkUtils.createImageDecoderSource(app, null))
        // Expected to give null rather than throw, as a null provider does.
        assertNull(FrameworkUtils.createImageDecoderSource(app, Base64DataProvider("bm90IGFuIGltYWdl")))
    }
}
