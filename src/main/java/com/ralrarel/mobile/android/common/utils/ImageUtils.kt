/*
 * Image helpers: detecting GIFs by their header, and decoding images either through ImageDecoder
 * (API 28+, with size and mime info) or through BitmapFactory from a stream. Every method catches
 * all throwables, logs them under the App.ImageUtils tag, and answers false or null instead of
 * throwing.
 */
package com.ralrarel.mobile.android.common.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.os.Build
import androidx.annotation.RequiresApi
import com.ralrarel.mobile.android.common.logger.YqLogger
import java.io.FileInputStream
import java.io.InputStream

object ImageUtils {

    private val TAG = SdkUtils.makeLogTag("ImageUtils")

    /**
     * True when the file starts with the GIF signature "GIF8" (GIF87a / GIF89a).
     */
    @JvmStatic
    fun isGif(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        return try {
            FileInputStream(path).use { input ->
                val header = ByteArray(4)
                // read() may return fewer bytes than asked, so the loop continues until 4 bytes
                // are in or the stream ends. A file shorter than 4 bytes leaves read below 4 and
                // gives false.
                var read = 0
                while (read < header.size) {
                    val n = input.read(header, read, header.size - read)
                    if (n < 0) break
                    read += n
                }
                read == 4 && String(header, Charsets.US_ASCII) == "GIF8"
            }
        } catch (e: Throwable) {
            YqLogger.error(TAG, "isGif error: $e")
            false
        }
    }

    /**
     * Decodes the source to a software bitmap with its size and mime type; null for a null source
     * or a decode failure.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    @JvmStatic
    fun decodeImageSource(source: ImageDecoder.Source?): DecodeImageSourceResult? {
        if (source == null) return null
        return try {
            var info: DecodeImageInfo? = null
            val bitmap = ImageDecoder.decodeBitmap(source) { decoder, imageInfo, _ ->
                decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
                // The header listener runs before decoding, so info is already set by the time
                // decodeBitmap returns.
                info = DecodeImageInfo(
                    ImageSize(imageInfo.size.width, imageInfo.size.height),
                    imageInfo.mimeType,
                    imageInfo.isAnimated
                )
            }
            DecodeImageSourceResult(bitmap, info)
        } catch (e: Throwable) {
            YqLogger.error(TAG, "decodeImageSource error: $e")
            null
        }
    }

    /**
     * Decodes the stream and closes it; null for a null stream or undecodable data.
     */
    @JvmStatic
    fun decodeBitmap(input: InputStream?): Bitmap? {
        if (input == null) return null
        return try {
            // use closes the stream even when decodeStream throws; decodeStream itself answers
            // null for data it can't decode.
            input.use { BitmapFactory.decodeStream(it) }
        } catch (e: Throwable) {
            YqLogger.error(TAG, "decodeBitmap error: $e")
            null
        }
    }
}
