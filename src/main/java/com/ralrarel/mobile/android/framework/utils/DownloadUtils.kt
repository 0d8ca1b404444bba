/*
 * Makes unique file paths in the app's temp folder for downloads; the file itself is not created.
 */
package com.ralrarel.mobile.android.framework.utils

import android.content.Context
import android.webkit.MimeTypeMap
import com.ralrarel.mobile.android.common.utils.FileUtils
import java.util.UUID

object DownloadUtils {

    /**
     * A new, unused path in the temp folder; it keeps the extension of url when it has one.
     */
    fun createTempFilePath(context: Context, url: String?): String {
        // The extension comes from the url's last path segment, with query and fragment ignored.
        // For example, "files/report.pdf?x=1" gives "download_<uuid>.pdf", and a url without an
        // extension gives a name with no dot.
        val extension = url?.let { MimeTypeMap.getFileExtensionFromUrl(it) }
        val name = "download_${UUID.randomUUID()}" + if (extension.isNullOrEmpty()) "" else ".$extension"
        return FileUtils.getTempDir(context) + "/" + name
    }
}
