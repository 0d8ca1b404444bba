/*
 * Name, size and optional mime type of a file.
 */
package com.ralrarel.mobile.android.common.utils

data class FileDetail(val name: String, val fileSize: Long, val mimeType: String?)
