/*
 * Data provider that fetches an http(s) URL once and serves the local copy afterwards.
 */
package com.ralrarel.mobile.android.framework.common

import android.content.Context
import com.ralrarel.mobile.android.common.utils.FileUtils
import com.ralrarel.mobile.android.framework.utils.DownloadUtils
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * An http(s) URL: the first openStream downloads it to a temp file, later ones read that file.
 */
class UrlDataProvider(val url: String) : IFileDataProvider {
    /**
     * Set only after a fully successful download; a failed attempt leaves it null, so the next
     * call tries again.
     */
    private var downloadedPath: String? = null

    /**
     * Synchronized so two callers can't download the same URL at once or race on downloadedPath.
     */
    @Synchronized
    override fun openStream(context: Context): InputStream {
        downloadedPath?.let { return FileInputStream(it) }
        val path = DownloadUtils.createTempFilePath(context, url)
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            val code = connection.responseCode
            // Any status outside 200..299 fails before the body is read; for example, 404 throws
            // IOException.
            if (code !in 200..299) {
                throw IOException("download $url failed: HTTP $code")
            }
            val saved = connection.inputStream.use { FileUtils.saveStreamToFile(it, path) }
            if (!saved) {
                throw IOException("download $url failed: cannot save to $path")
            }
        } finally {
            connection.disconnect()
        }
        downloadedPath = path
        return FileInputStream(path)
    }
}
