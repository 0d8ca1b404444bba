/*
 * Receives the progress of a multipart upload as a single fraction.
 */
package com.ralrarel.mobile.android.framework.service.oss

interface IMultipartUploadCallback {
    /**
     * The uploaded fraction, from 0 to 1.
     */
    fun onProgress(progress: Double)
}
