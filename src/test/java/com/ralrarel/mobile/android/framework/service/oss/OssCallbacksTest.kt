/*
 * Checks two small OSS helpers. The progress adapter turns a request's current and total byte
 * counts into a fraction, so 25 of 100 gives 0.25. An upload result's JSON map holds exactly
 * fileUrl, fileMd5, fileSize and eTag.
 */
package com.ralrarel.mobile.android.framework.service.oss

import com.alibaba.sdk.android.oss.model.PutObjectRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OssCallbacksTest {

    @Test
    fun progressIsCurrentOverTotal() {
        var got = -1.0
        ProgressCallbackAdapter(object : IMultipartUploadCallback {
            override fun onProgress(progress: Double) { got = progress }
        }).onProgress(PutObjectRequest("bucket", "key", "/f"), 25, 100)
        assertEquals(0.25, got, 0.0)
    }

    @Test
    fun uploadResultJsonHasTheFourKeys() {
        // Copying into a HashMap compares plain entries. The null eTag must still be present as a
        // key, and fileSize must be a Long.
        assertEquals(mapOf("fileUrl" to "u", "fileMd5" to "m", "fileSize" to 3L, "eTag" to null),
            HashMap(OssUploadResult("u", "m", 3, null).toJson()))
    }
}
