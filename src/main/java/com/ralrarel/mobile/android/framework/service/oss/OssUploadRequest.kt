/*
 * Pairs a file data provider with the file's size as an Int.
 */
package com.ralrarel.mobile.android.framework.service.oss

import com.ralrarel.mobile.android.framework.common.IFileDataProvider

internal data class OssUploadRequest(
    val provider: IFileDataProvider,
    val fileSize: Int
)
