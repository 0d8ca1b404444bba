/*
 * Inputs for a download: URL, target path, scene UA, cookie flag.
 */
package com.ralrarel.mobile.android.framework.utils

data class DownloadRequest(
    val context: android.content.Context,
    val url: String,
    val filePath: String,
    val sceneUA: String?,
    val withCookie: Boolean = true,
)
