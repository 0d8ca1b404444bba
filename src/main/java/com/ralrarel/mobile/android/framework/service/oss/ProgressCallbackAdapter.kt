/*
 * Passes OSS put-object progress events on to an IMultipartUploadCallback as a fraction.
 */
package com.ralrarel.mobile.android.framework.service.oss

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest

internal class ProgressCallbackAdapter(
    private val callback: IMultipartUploadCallback
) : OSSProgressCallback<PutObjectRequest> {

    override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
        // Both sizes become Double before dividing, so 512 of 2048 bytes gives 0.25, not integer
        // 0.
        callback.onProgress(currentSize.toDouble() / totalSize.toDouble())
    }
}
