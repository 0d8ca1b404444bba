package com.ralrarel.mobile.android.framework.plugins.impl

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.facebook.react.bridge.JavaOnlyArray
import com.ralrarel.mobile.android.app.rn.modules.BridgeHarness
import com.ralrarel.mobile.android.common.activity.BaseActivity
import com.ralrarel.mobile.android.common.error.CommonError
import com.ralrarel.mobile.android.common.utils.FileUtils
import com.ralrarel.mobile.android.testing.RnShadows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RnShadows.ShadowReactBridge::class, RnShadows.ShadowNativeMap::class,
    RnShadows.ShadowReadableNativeMap::class, RnShadows.ShadowWritableNativeMap::class,
    RnShadows.ShadowNativeArray::class, RnShadows.ShadowReadableNativeArray::class,
    RnShadows.ShadowWritableNativeArray::class])
class FileBridgePluginTest {

    private val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    private val bridge = BridgeHarness(activity)
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun writeReadCheckAndDelete() {
        // Without filePath, writeFile saves the text under the temp folder using fileName and
        // answers the resulting path.
        val path = bridge.call("writeFile", "type" to "text", "content" to "héllo", "fileName" to "a.txt")["filePath"]
        assertEquals(FileUtils.getTempDir(app) + "/a.txt", path)
        assertEquals("héllo", bridge.call("readFile", "filePath" to path)["content"])
        // Reading as base64 must return the file's UTF-8 bytes encoded. trim drops any trailing
        // line break.
        assertEquals("aMOpbGxv", (bridge.call("readFile", "filePath" to path, "type" to "base64")["content"] as String).trim())
        assertEquals(true, bridge.call("isFileExists", "filePath" to path)["exists"])

        assertEquals(mapOf("success" to true, "data" to null), bridge.call("deleteFile", "filePath" to "file://$path"))
        assertEquals(false, bridge.call("isFileExists", "filePath" to path)["exists"])
        assertEquals(false, bridge.call("deleteFile", "filePath" to path)["success"])
        assertEquals("content is empty", bridge.call("readFile", "filePath" to path)["message"])
    }

    @Test
    fun writeFilePicksPathNameAndFolder() {
        val own = File(app.cacheDir, "own.bin").path
        // An explicit filePath is used as given, and base64 content is decoded before writing,
        // giving the bytes 0, 1, 2.
        assertEquals(own, bridge.call("writeFile", "type" to "base64", "content" to "AAEC", "filePath" to own)["filePath"])
        assertTrue(File(own).readBytes().contentEquals(byteArrayOf(0, 1, 2)))

        val doc = bridge.call("writeFile", "type" to "text", "content" to "d", "fileLocation" to "document")["filePath"] as String
        // With fileLocation document and no fileName, the file goes directly under the documents
        // folder with an all-digit name.
        assertTrue(doc, doc.matches(Regex(Regex.escape(FileUtils.getDocumentsDir(app)) + "/\\d+")))
        assertEquals("d", File(doc).readText())
    }

    @Test
    fun needsTheAppsActivity() {
        // A harness with no activity must be refused before the path is looked at.
        val answer = BridgeHarness().call("isFileExists", "filePath" to "/x")
        assertEquals("not BaseActivityDeclare", answer["message"])
    }

    @Test
    fun chooseFileChecksTypesAndPermission() {
        // An empty types list is refused as invalid parameters before any permission check.
        val noTypes = bridge.call("chooseFile", "types" to JavaOnlyArray())
        assertEquals(CommonError.CODE_INVALID_PARAMS.toDouble(), noTypes["code"])

        val answers = bridge.start("chooseFile", "types" to JavaOnlyArray.of("image/*"))
        bridge.idle()
        // The plugin asks only for read access to external storage, and denying it answers the
        // permission-denied code.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions.single())
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(CommonError.CODE_PERMISSION_DENIED.toDouble(), bridge.await(answers)["code"])
    }

    @Test
    fun chooseFileAnswersThePickedFiles() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val picked = File(app.cacheDir, "picked.txt").apply { writeText("abc") }
        val gone = Uri.fromFile(File(app.cacheDir, "gone.txt"))

        // Runs one pick: it starts chooseFile, checks that a GET_CONTENT picker opened with
        // request code 3004, feeds back the given result and returns the answer.
        fun pick(resultCode: Int, data: Intent?): Map<String, Any?> {
            val answers = bridge.start("chooseFile", "types" to JavaOnlyArray.of("text/plain", "image/*"))
            bridge.idle()
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(3004, started.requestCode)
            assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
            shadowOf(activity).receiveResult(started.intent, resultCode, data)
            return bridge.await(answers)
        }

        // A picked file is answered with its URI string, name, size as a double and MIME type.
        val files = pick(Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))["files"] as List<*>
        assertEquals(mapOf("uri" to Uri.fromFile(picked).toString(), "name" to "picked.txt", "size" to 3.0,
            "mimeType" to "text/plain"), files.single())
        // A cancelled pick answers code 31. A picked URI whose file does not exist answers code
        // 34.
        assertEquals(31.0, pick(Activity.RESULT_CANCELED, null)["code"])
        assertEquals(34.0, pick(Activity.RESULT_OK, Intent().setData(gone))["code"])
        assertFalse(File(gone.path!!).exists())
    }
}
