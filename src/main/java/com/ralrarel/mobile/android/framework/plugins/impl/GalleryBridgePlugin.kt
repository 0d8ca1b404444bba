/*
 * Bridges two gallery operations: counting the images or videos in MediaStore, and saving an image
 * or video into the gallery. saveToGallery accepts its data as Base64, a local path or a URL,
 * checked in that order. Each is wrapped in an IFileDataProvider and handed to one shared lambda.
 * The lambda makes sure the data exists as a local file so ImageUtils can detect a GIF and
 * override the MIME type. It then passes the provider to GalleryUtils.saveMedia, whose callback
 * resolves or rejects the bridge call. saveToGallery is declared async, so the temporary copy and
 * the save run off the main thread.
 */
package com.ralrarel.mobile.android.framework.plugins.impl

import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore

import com.alibaba.fastjson.JSONObject
import com.ralrarel.mobile.android.common.activity.BaseActivityDeclare
import com.ralrarel.mobile.android.common.error.CommonError
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.common.utils.FileUtils
import com.ralrarel.mobile.android.common.utils.ImageUtils
import com.ralrarel.mobile.android.common.utils.MiscUtils
import com.ralrarel.mobile.android.common.utils.SdkUtils
import com.ralrarel.mobile.android.framework.common.Base64DataProvider
import com.ralrarel.mobile.android.framework.common.FileDataProvider
import com.ralrarel.mobile.android.framework.common.IFileDataProvider
import com.ralrarel.mobile.android.framework.common.toDataProvider
import com.ralrarel.mobile.android.framework.plugins.ActionDeclare
import com.ralrarel.mobile.android.framework.plugins.ActionThread
import com.ralrarel.mobile.android.framework.plugins.BridgePluginContext
import com.ralrarel.mobile.android.framework.plugins.IBridgePlugin
import com.ralrarel.mobile.android.framework.utils.DownloadUtils
import com.ralrarel.mobile.android.framework.utils.GalleryUtils
import com.ralrarel.mobile.android.framework.utils.ISaveMediaToGalleryCallback

/**
 * 相册桥接操作
 */
class GalleryBridgePlugin : IBridgePlugin {
    companion object {
        /**
         * Used when the temporary copy fails; the count query logs under GalleryUtils.TAG instead.
         */
        val TAG = SdkUtils.makeLogTag("GalleryBridgePlugin")
    }

    override fun actions(): Array<ActionDeclare> {
        return arrayOf(
            ActionDeclare(action = "getGalleryItemCount", thread = ActionThread.Main),
            ActionDeclare(action = "saveToGallery", thread = ActionThread.Async),
        )
    }

    override fun handle(context: BridgePluginContext) {
        val params = context.params
        val androidContext = context.androidContext

        when (context.action) {
            "getGalleryItemCount" -> {
                // Any type other than "video", including a missing one, counts images.
                val type = params.getString("type") ?: "image"
                var count = 0
                var cursor: Cursor? = null
                try {
                    // Only the _ID column is projected and there is no selection, so the count
                    // covers every row this app can see in the external image or video collection.
                    cursor = androidContext.contentResolver.query(
                        if (type == "video") {
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        } else {
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        },
                        arrayOf(MediaStore.MediaColumns._ID),
                        null,
                        null,
                        null
                    )
                    if (cursor != null) {
                        // moveToFirst fails on an empty cursor, which leaves count at 0; a null
                        // cursor also yields 0 rather than an error.
                        if (cursor.moveToFirst()) {
                            count = cursor.count
                        }
                    }
                } catch (e: Throwable) {
                    YqLogger.error(GalleryUtils.TAG, "getGalleryItemCount error: $e")
                    context.rejectError(CommonError.fromThrowable(e))
                    return
                } finally {
                    // The cursor is closed on success and on the error path alike, after the
                    // rejection has been sent.
                    MiscUtils.close(cursor)
                }
                val res = JSONObject()
                res["count"] = count
                context.resolve(res)
            }

            "saveToGallery" -> {
                // Only saving needs an activity; counting works with any Android context.
                val activityDeclare = androidContext as? BaseActivityDeclare<*> ?: run {
                    context.reject("not BaseActivityDeclare")
                    return
                }
                val type = params.getString("type") ?: "image"
                val fileUrl = params.getString("fileUrl")
                val fileBase64 = params.getString("fileBase64")
                val filePath = params.getString("filePath")
                val mimeType = params.getString("mimeType")
                // Because + binds tighter than ?:, the extension is appended only to the generated
                // time-based name. A supplied fileName is used unchanged, and for a video without
                // a name the result is "<millis>.mp4".
                val fileName =
                    params.getString("fileName") ?: System.currentTimeMillis().toString() +
                        if (type == "video") ".mp4" else ".jpg"

                // Both outcomes end the bridge call; the saved URI is not passed back to the
                // caller.
                val saveFileCallback = object : ISaveMediaToGalleryCallback {
                    override fun onError(error: CommonError) {
                        context.rejectError(error)
                    }

                    override fun onSaved(uri: Uri) {
                        context.resolveData(null)
                    }
                }

                // A null provider is rejected at once. return@provider leaves only this lambda,
                // ending the save attempt after any rejection.
                val saveWithMimeTypeFixed = provider@{ dataProvider: IFileDataProvider? ->
                    if (dataProvider == null) {
                        context.reject("Cannot get data provider")
                        return@provider
                    }

                    val isVideo = type == "video"
                    var outMime = mimeType
                    var path = ""
                    if (dataProvider is FileDataProvider) {
                        path = dataProvider.path
                    } else {
                        // 非本地文件的数据先落到临时文件，用于检测图片格式
                        try {
                            // The provider's stream is copied to a fresh temp path. A false result
                            // is turned into an exception so that both kinds of failure share one
                            // rejection path.
                            path = DownloadUtils.createTempFilePath(androidContext, null)
                            FileUtils.saveStreamToFile(dataProvider.openStream(androidContext), path).let {
                                if (!it) {
                                    throw CommonError.create("save stream to file failed")
                                }
                            }
                        } catch (e: Throwable) {
                            YqLogger.error(TAG, "saveStreamToFile error: $e")
                            context.rejectError(CommonError.fromThrowable(e))
                            return@provider
                        }
                    }

                    // GIF detection runs only for images and only replaces the MIME type when the
                    // file is a GIF. Otherwise the caller's mimeType, which may be null, is passed
                    // on unchanged.
                    if (!isVideo) {
                        if (ImageUtils.isGif(path)) {
                            outMime = "image/gif"
                        }
                    }
                    // The temporary copy is deleted before saving because saveMedia receives the
                    // provider, not the path. A caller's own local file is never deleted here.
                    if (dataProvider !is FileDataProvider) {
                        FileUtils.deleteFile(path)
                    }
                    GalleryUtils.saveMedia(
                        activityDeclare,
                        isVideo,
                        fileName,
                        outMime,
                        dataProvider,
                        saveFileCallback
                    )
                }

                // When several sources are given, Base64 data takes precedence over filePath,
                // which takes precedence over fileUrl. Paths and URLs both go through
                // toDataProvider.
                if (!fileBase64.isNullOrEmpty()) {
                    saveWithMimeTypeFixed.invoke(
                        Base64DataProvider(fileBase64)
                    )
                } else if (!filePath.isNullOrEmpty()) {
                    saveWithMimeTypeFixed.invoke(
                        toDataProvider(filePath)
                    )
                } else if (!fileUrl.isNullOrEmpty()) {
                    saveWithMimeTypeFixed.invoke(
                        toDataProvider(fileUrl)
                    )
                } else {
                    context.rejectError(CommonError.invalidParams("file data is invalid"))
                }
            }
        }
    }
}
