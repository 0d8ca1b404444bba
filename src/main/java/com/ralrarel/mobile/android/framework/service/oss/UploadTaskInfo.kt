/*
 * Groups upload options, the OSS client and a multipart upload id.
 */
package com.ralrarel.mobile.android.framework.service.oss

import com.alibaba.sdk.android.oss.OSSClient

internal data class UploadTaskInfo(
    val options: OssUploadOptions,
    val client: OSSClient,
    val uploadId: String
)
