/*
 * Outcome of a download: path, length, content type, headers.
 */
package com.ralrarel.mobile.android.framework.utils

data class DownloadResult(
    val filePath: String,
    val contentLength: Long = 0L,
    val contentType: String?,
    val headers: Map<String, String>?,
)
