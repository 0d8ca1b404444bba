/*
 * Checks the gallery bridge plugin's counting and saving against FakeMediaProvider, which is
 * registered under the media store authority so that the plugin's resolver calls land in its rows.
 * Each insert creates a row and a temp file, and registers an output stream for the new item's URI
 * so the plugin's writes go into that file. The update that follows carries the final columns.
 * Saved rows are then read back for their collection, columns and bytes, and for the thread that
 * inserted them.
 */
package com.ralrarel.mobile.android.framework.plugins.impl

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import com.ralrarel.mobile.android.app.rn.modules.BridgeHarness
import com.ralrarel.mobile.android.common.activity.BaseActivity
import com.ralrarel.mobile.android.common.error.CommonError
import com.ralrarel.mobile.android.testing.RnShadows
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.io.FileOutputStream
import java.net.InetSocketAddress
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RnShadows.ShadowReactBridge::class, RnShadows.ShadowNativeMap::class,
    RnShadows.ShadowReadableNativeMap::class, RnShadows.ShadowWritableNativeMap::class,
    RnShadows.ShadowNativeArray::class, RnShadows.ShadowReadableNativeArray::class,
    RnShadows.ShadowWritableNativeArray::class])
class GalleryBridgePluginTest {

    /** The host's media store: rows per collection, each with the file its data is written to. */
    class FakeMediaProvider : ContentProvider() {
        /**
         * One inserted item: its collection segment, a copy of the inserted columns, the file that
         * receives its bytes, and the thread that inserted it.
         */
        class Row(val collection: String, val values: ContentValues, val file: File, val thread: Thread)

        /**
         * Rows are keyed by id in insertion order, so tests can destructure them in the order the
         * saves happened.
         */
        val rows = LinkedHashMap<Long, Row>()

        private fun collection(uri: Uri) = uri.pathSegments[1]

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null

        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // Ids start at 1 and follow the row count.
            val id = rows.size + 1L
            val row = Row(collection(uri), ContentValues(values), File.createTempFile("media", null), Thread.currentThread())
            rows[id] = row
            // openOutputStream of the new item writes its file (a ParcelFileDescriptor needs java.io opened on the JVM)
            return ContentUris.withAppendedId(uri, id).also {
                shadowOf(context!!.contentResolver).registerOutputStreamSupplier(it) { FileOutputStream(row.file) }
            }
        }

        /**
         * Answers only the _ID column, with one row per item in the URI's collection, which is all
         * a count needs.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                           selectionArgs: Array<out String>?, sortOrder: String?) =
            MatrixCursor(arrayOf(MediaStore.MediaColumns._ID)).apply {
                rows.filterValues { it.collection == collection(uri) }.keys.forEach { addRow(arrayOf(it)) }
            }

        /**
         * Merges the new columns into the stored ones and reports one row changed. An unknown id
         * fails on the !!.
         */
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
            rows[ContentUris.parseId(uri)]!!.values.putAll(values)
            return 1
        }

        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) =
            if (rows.remove(ContentUris.parseId(uri)) != null) 1 else 0
    }

    /**
     * Installs the fake under MediaStore.AUTHORITY for every test, and the returned instance
     * exposes rows for the assertions.
     */
    private val media = Robolectric.setupContentProvider(FakeMediaProvider::class.java, MediaStore.AUTHORITY)
    private val bridge = BridgeHarness(Robolectric.buildActivity(BaseActivity::class.java).setup().get())
    /**
     * The GIF signature followed by 20 counting bytes, so saved files can be compared byte by
     * byte.
     */
    private val gif = "GIF89a".toByteArray() + ByteArray(20) { it.toByte() }

    @Test
    fun countsImagesOrVideosOnTheMainLooper() {
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        media.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues())
        // The count is answered later on the main looper, so nothing has come back right after
        // start. await runs it, and with no type the images are counted.
        val answers = bridge.start("getGalleryItemCount")
        assertTrue(answers.isEmpty())
        assertEquals(2.0, bridge.await(answers)["count"])
        assertEquals(1.0, bridge.call("getGalleryItemCount", "type" to "video")["count"])
    }

    @Test
    fun savesBase64OffTheMainThread() {
        // call returns only after the save, so the row and its file are complete when checked.
        val answer = bridge.call("saveToGallery", "fileBase64" to Base64.getEncoder().encodeToString(gif),
            "fileName" to "anim.gif")
        assertEquals(mapOf("success" to true, "data" to null), answer)
        val row = media.rows.values.single()
        assertEquals("images", row.collection)
        // The insert must not run on the main looper's thread.
        assertNotEquals(Looper.getMainLooper().thread, row.thread)
        assertEquals("anim.gif", row.values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertEquals("image/gif", row.values.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        // IS_PENDING must end at 0, so the item is not left pending once its bytes are written.
        assertEquals(0, row.values.getAsInteger(MediaStore.MediaColumns.IS_PENDING))
        assertTrue(row.file.readBytes().contentEquals(gif))
    }

    @Test
    fun savesFilePathAndDownloadedUrl() {
        val jpeg = byteArrayOf(-1, -40, -1, 1, 2, 3)
        val path = File(RuntimeEnvironment.getApplication().cacheDir, "p.jpg").apply { writeBytes(jpeg) }.path
        // type and mimeType decide the collection and MIME type whatever the bytes are, so these
        // JPEG-headed bytes are stored as an mp4 video.
        assertEquals(true, bridge.call("saveToGallery", "filePath" to path, "type" to "video",
            "mimeType" to "video/mp4")["success"])

        // A local server on a free port serves the GIF bytes, so fileUrl can be downloaded without
        // the network.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/a.gif") { it.sendResponseHeaders(200, gif.size.toLong()); it.responseBody.use { o -> o.write(gif) } }
        server.start()
        try {
            val url = "http://127.0.0.1:${server.address.port}/a.gif"
            assertEquals(true, bridge.call("saveToGallery", "fileUrl" to url)["success"])
        } finally {
            server.stop(0)
        }
        val (video, image) = media.rows.values.toList()
        assertEquals("video" to "video/mp4", video.collection to video.values.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        // Without a fileName, the display name is digits plus an extension: .mp4 for the video,
        // and .jpg for the download even though its MIME type is image/gif.
        assertTrue(video.values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches(Regex("\\d+\\.mp4")))
        assertTrue(video.file.readBytes().contentEquals(jpeg))
        assertTrue(image.values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches(Regex("\\d+\\.jpg")))
        assertEquals("image/gif", image.values.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertTrue(image.file.readBytes().contentEquals(gif))
    }

    @Test
    fun rejectsMissingData() {
        // A fileName alone, with no base64, path or URL, is refused as invalid parameters.
        val answer = bridge.call("saveToGallery", "fileName" to "x.jpg")
        assertEquals(CommonError.CODE_INVALID_PARAMS.toDouble(), answer["code"])
        assertEquals("file data is invalid", answer["message"])
    }
}
