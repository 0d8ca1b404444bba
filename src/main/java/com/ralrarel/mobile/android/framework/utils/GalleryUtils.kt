/*
 * Saves media data to the device's shared photo or video collection through MediaStore. saveMedia
 * checks whether the running Android version needs the storage permission and then calls
 * saveMediaInternal, after the permission prompt answers if there is one. That method inserts a
 * new row, copies the provider's stream into it, publishes the row on Android 10 and later, and
 * reports the new uri. On any failure it removes the row it inserted and reports the error through
 * the same callback.
 */
package com.ralrarel.mobile.android.framework.utils

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.ralrarel.mobile.android.common.activity.BaseActivityDeclare
import com.ralrarel.mobile.android.common.error.CommonError
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.common.utils.PermissionUtils
import com.ralrarel.mobile.android.common.utils.SdkUtils
import com.ralrarel.mobile.android.framework.common.IFileDataProvider
import java.util.Locale

object GalleryUtils {

    val TAG = SdkUtils.makeLogTag("GalleryUtils")

    /**
     * Adds the provider's data to MediaStore's images (or videos) under fileName. Without a mime
     * type it comes from the name's extension, else image/jpeg or video/mp4. Before Android 10 the
     * storage permission is asked for first.
     */
    fun saveMedia(
        activityDeclare: BaseActivityDeclare<*>,
        isVideo: Boolean,
        fileName: String,
        mimeType: String?,
        provider: IFileDataProvider,
        callback: ISaveMediaToGalleryCallback
    ) {
        val context = activityDeclare.activity
        // From Android 10 an app may add items to the shared media collections without a storage
        // permission, so no prompt is shown there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveMediaInternal(context, isVideo, fileName, mimeType, provider, callback)
            return
        }
        PermissionUtils.requestPermission(
            activityDeclare,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) { granted ->
            if (!granted) {
                callback.onError(CommonError.permissionDenied("no external storage permission"))
                return@requestPermission
            }
            // Runs inside the permission answer, so the save starts only after the user grants
            // access.
            saveMediaInternal(context, isVideo, fileName, mimeType, provider, callback)
        }
    }

    private fun saveMediaInternal(
        context: Context,
        isVideo: Boolean,
        fileName: String,
        mimeType: String?,
        provider: IFileDataProvider,
        callback: ISaveMediaToGalleryCallback
    ) {
        val resolver = context.contentResolver
        val collection = if (isVideo) {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        // An empty mimeType counts as missing. Example: "clip.MP4" with no type gives the
        // extension "mp4" and so "video/mp4"; "photo" has no dot, the lookup finds nothing, and
        // the isVideo default is used.
        val mime = mimeType?.takeIf { it.isNotEmpty() }
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                fileName.substringAfterLast('.', "").lowercase(Locale.ROOT)
            )
            ?: if (isVideo) "video/mp4" else "image/jpeg"
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, mime)
            // RELATIVE_PATH and IS_PENDING exist only from Android 10. The item is filed under
            // Movies or Pictures, and IS_PENDING 1 keeps it hidden from other apps while it is
            // written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
                )
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
        }
        // Declared outside try so the catch block can delete a row that was inserted before the
        // failure.
        var uri: Uri? = null
        try {
            // A null from insert is turned into a throw, so every failure takes the one catch
            // path.
            uri = resolver.insert(collection, values)
                ?: throw CommonError.failed("insert into gallery failed")
            val input = provider.openStream(context)
                ?: throw CommonError.failed("no data to save")
            // use closes both streams even when copying fails, and the output is closed before the
            // item is published.
            input.use { data ->
                val output = resolver.openOutputStream(uri)
                    ?: throw CommonError.failed("cannot write $uri")
                output.use { data.copyTo(it) }
            }
            // Clearing IS_PENDING publishes the item; without this step it stays hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                resolver.update(uri, ContentValues().apply {
                    put(MediaStore.MediaColumns.IS_PENDING, 0)
                }, null, null)
            }
            callback.onSaved(uri)
        } catch (e: Throwable) {
            YqLogger.error(TAG, "saveMedia error: $e")
            // Deletes the half-written row so no empty or partial item is left in the gallery. A
            // failing delete is only logged, so onError is still called.
            uri?.let {
                try {
                    resolver.delete(it, null, null)
                } catch (t: Throwable) {
                    YqLogger.error(TAG, "delete unsaved media error: $t")
                }
            }
            callback.onError(CommonError.fromThrowable(e))
        }
    }
}
