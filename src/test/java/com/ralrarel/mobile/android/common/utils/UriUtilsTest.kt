/*
 * Checks conversions between files, paths, content URIs and picker intents. setUp gives each test
 * a fresh file under the cache folder and a txt MIME mapping. The tests cover FileProvider URIs,
 * file details from file and content schemes, path lookup, opening streams, and how URIs are
 * collected from an intent. Unsupported schemes and unknown authorities answer null rather than
 * throwing.
 */
package com.ralrarel.mobile.android.common.utils

import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UriUtilsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val file = File(app.cacheDir, "docs/report.txt")

    @Before
    @Suppress("DEPRECATION")
    fun setUp() {
        // FileProvider keeps each authority's folders statically; every test has its own app folders.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Robolectric's MIME map starts empty, so without this mapping the details could not
        // report text/plain.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain")
        file.parentFile!!.mkdirs()
        file.writeText("hello")
    }

    @Test
    fun fileProviderUrisUseTheCommonAuthority() {
        val uri = UriUtils.getUriForFile(app, file)!!
        // The authority is the package name plus .common.fileprovider. The cache folder is
        // published under the cache root, which gives .../cache/docs/report.txt.
        assertEquals("content://${app.packageName}.common.fileprovider/cache/docs/report.txt", uri.toString())
        assertEquals(uri, UriUtils.getUriFromPath(app, file.path))
        // Outside every configured folder there is no URI.
        assertNull(UriUtils.getUriForFile(app, File("/proc/self/status")))
        // A string that already carries a scheme is parsed as it stands. An empty string gives
        // null.
        assertEquals(Uri.parse("file:///x/y"), UriUtils.getUriFromPath(app, "file:///x/y"))
        assertNull(UriUtils.getUriFromPath(app, ""))
    }

    @Test
    fun detailsOfFileAndContentUris() {
        // The file URI and the FileProvider URI must both give the same name, a 5-byte size and
        // the MIME type.
        assertEquals(FileDetail("report.txt", 5, "text/plain"), UriUtils.getFileDetailFromUri(app, Uri.fromFile(file)))
        assertEquals(FileDetail("report.txt", 5, "text/plain"),
            UriUtils.getFileDetailFromUri(app, UriUtils.getUriForFile(app, file)))
        assertNull(UriUtils.getFileDetailFromUri(app, null))
        // An https URI and a content URI with no provider behind it both give null.
        assertNull(UriUtils.getFileDetailFromUri(app, Uri.parse("https://a.test/x.txt")))
        assertNull(UriUtils.getFileDetailFromUri(app, Uri.parse("content://unknown.authority/x")))
    }

    @Test
    fun pathsOfUris() {
        assertEquals(file.path, UriUtils.getPathFromUri(app, Uri.fromFile(file)))
        // For this authority the path is taken from the URI's last segment.
        assertEquals("a.jpg", UriUtils.getPathFromUri(app, Uri.parse("content://com.google.android.apps.photos.content/x/a.jpg")))
        // The file provider has no _data column.
        assertNull(UriUtils.getPathFromUri(app, UriUtils.getUriForFile(app, file)!!))
        assertNull(UriUtils.getPathFromUri(app, Uri.parse("https://a.test/b")))
        assertEquals("hello", UriUtils.openInputStreamFromUri(app, Uri.fromFile(file))!!.use { it.reader().readText() })
        assertNull(UriUtils.openInputStreamFromUri(app, null))
    }

    @Test
    fun pickedUrisAndParsing() {
        val a = Uri.parse("content://p/a")
        val b = Uri.parse("content://p/b")
        // newRawUri with an empty label holds a, and b is added as a second item.
        val clip = ClipData.newRawUri("", a).apply { addItem(ClipData.Item(b)) }
        // Clip data wins over the intent's data.
        assertEquals(listOf(a, b), UriUtils.getUrisFromIntent(Intent().setData(b).also { it.clipData = clip }))
        assertEquals(listOf(b), UriUtils.getUrisFromIntent(Intent().setData(b)))
        assertNull(UriUtils.getUrisFromIntent(Intent()))

        assertEquals(a, UriUtils.parseUri("content://p/a"))
        assertNull(UriUtils.parseUri(null))
        assertNull(UriUtils.parseUri(""))
    }
}
