package com.ralrarel.mobile.android.framework.common

import android.content.Context
import android.net.Uri
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.common.utils.FileUtils
import com.ralrarel.mobile.android.common.utils.SdkUtils
import java.io.File

private val TAG = SdkUtils.makeLogTag("FileDataProvider")

private const val ASSET_PREFIX = "file:///android_asset/"

/**
 * A provider for a file path, a file://, file:///android_asset/ or content:// URI, or an http(s)
 * URL; null for anything else.
 */
fun toDataProvider(source: String): IFileDataProvider? {
    return when {
        source.startsWith(ASSET_PREFIX) -> AssetsDataProvider(source.substring(ASSET_PREFIX.length))
        source.startsWith("file://") -> Uri.parse(source).path?.let { FileDataProvider(it) }
        source.startsWith("content://") -> UriFileDataProvider(Uri.parse(source))
        source.startsWith("http://") || source.startsWith("https://") -> UrlDataProvider(source)
        source.startsWith(File.separator) -> FileDataProvider(source)
        else -> {
            YqLogger.warn(TAG, "toDataProvider: unsupported source $source")
            null
        }
    }
}

/**
 * The provider's whole data, or null when there is none or it can't be read.
 */
fun readDataBytes(context: Context, provider: IFileDataProvider?): ByteArray? {
    if (provider == null) return null
    return try {
        // Opening and reading both sit inside the try, so a failed download or a decoding failure
        // also ends as null.
        FileUtils.readStreamBytes(provider.openStream(context))
    } catch (e: Throwable) {
        YqLogger.error(TAG, "readDataBytes error: $e")
        null
    }
}
