/*
 * Converts between Uri, File, path string and stream forms using the Android content resolver,
 * MediaStore and FileProvider. Public entry points wrap private Internal helpers in try/catch, so
 * any exception is logged through YqLogger and becomes null or false instead of being thrown.
 * getPathFromUri maps document, content and file URIs to a filesystem path, using queryDataColumn
 * for media rows, and openInputStreamFromUri falls back to that path when the resolver gives no
 * stream. The object keeps no state beyond its log tag, so calls may come in any order.
 */
package com.ralrarel.mobile.android.common.utils

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.ralrarel.mobile.android.common.logger.YqLogger
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.Locale

/**
 * uri 工具
 */
object UriUtils {

    private val TAG = SdkUtils.makeLogTag("UriUtils")

    /**
     * 检测 Uri 资源是否有效
     */
    fun checkUriResourceExists(context: Context, uri: Uri?): Boolean {
        if (uri == null) return false
        var inputStream: InputStream? = null
        return try {
            inputStream = context.contentResolver.openInputStream(uri)
            // available() only estimates readable bytes, so a resource that exists but reports 0
            // bytes yields false.
            inputStream != null && inputStream.available() > 0
        } catch (e: Throwable) {
            YqLogger.error(TAG, "checkUriResourceExists: $e")
            false
        } finally {
            // Runs on every exit, so the stream opened above is always released.
            MiscUtils.closeQuietly(inputStream)
        }
    }

    /**
     * 查询 uri 对应数据地址
     */
    private fun queryDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        if (uri == null) return null
        var cursor: Cursor? = null
        // Only the DATA column is projected, and only the first row's value is returned; no cursor
        // or no rows gives null.
        val column = MediaStore.MediaColumns.DATA
        val projection = arrayOf(
            column
        )

        try {
            cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                // There is no catch here, so a provider lacking DATA throws to the caller, and
                // getPathFromUri turns that into null.
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(columnIndex)
            }
        } finally {
            // Closes the cursor even when the return inside try has already run.
            cursor?.close()
        }

        return null
    }

    /**
     * 根据 uri 获取文件详情
     */
    fun getFileDetailFromUri(context: Context, uri: Uri?): FileDetail? {
        return try {
            getFileDetailFromUriInternal(context, uri)
        } catch (e: Throwable) {
            YqLogger.error(TAG, "getFileDetailFromUriInternal error: $e")
            null
        }
    }

    private fun getFileDetailFromUriInternal(context: Context, uri: Uri?): FileDetail? {
        if (uri == null) {
            return null
        }

        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            val file = File(uri.path ?: return null)
            return FileDetail(
                name = file.name,
                fileSize = file.length(),
                mimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(
                        MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                            .lowercase(Locale.ROOT)
                    )
            )
        } else if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            val contentResolver: ContentResolver = context.contentResolver
            // Reads only the first row. use closes the cursor, and a null cursor or an empty
            // result gives null.
            return contentResolver.query(uri, null, null, null, null)?.use {
                if (!it.moveToFirst()) return@use null
                val displayNameIndex: Int = it.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                val sizeIndex: Int = it.getColumnIndex(MediaStore.MediaColumns.SIZE)
                // Any failure while reading these columns is caught by getFileDetailFromUri, which
                // then returns null.
                var fileName: String = it.getString(displayNameIndex)
                val fileSize: Long = it.getLong(sizeIndex)
                // getType 只能 Content 协议预览
                val mimeType = contentResolver.getType(uri)
                // A name with a dot after its first character, or an octet-stream type, is kept as
                // is. A leading-dot name such as .nomedia does not count, so it still gets an
                // extension.
                if (fileName.indexOf(".") > 0 || mimeType == "application/octet-stream") {
                    return@use FileDetail(name = fileName, fileSize = fileSize, mimeType = mimeType)
                }
                // The extension mapped from the MIME type is preferred, with the URL's extension
                // as fallback. For example, report with application/pdf becomes report.pdf. With
                // no extension from either source, the name stays unchanged.
                val extension = if (mimeType.isNullOrEmpty()) null else MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
                val finalExt = extension ?: MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                return@use FileDetail(name = if (finalExt.isNullOrEmpty()) fileName else "$fileName.$finalExt", fileSize = fileSize, mimeType = mimeType)
            }
        }

        // Schemes other than file and content give null.
        return null
    }

    /**
     * 根据 uri 获取路径
     */
    fun getPathFromUri(context: Context, uri: Uri): String? {
        return try {
            getPathFromUriInternal(context, uri)
        } catch (e: Throwable) {
            YqLogger.error(TAG, "getPathFromUri error: $e")
            null
        }
    }

    private fun getPathFromUriInternal(context: Context, uri: Uri): String? {
        // Document URIs are resolved by authority. Other authorities, and external-storage ids
        // whose type is not primary, fall through to null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents" == uri.authority) {
                val docId = DocumentsContract.getDocumentId(uri)
                // Ids have the form type:path, e.g. primary:Download/a.txt becomes the external
                // storage root plus /Download/a.txt. An id without a colon makes split[1] throw,
                // and getPathFromUri returns null.
                val split = docId.split(":".toRegex()).toTypedArray()
                val type = split[0]
                if ("primary".equals(type, ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }
                YqLogger.warn(TAG, "type is not primary: $type")
            } else if ("com.android.providers.downloads.documents" == uri.authority) {
                val id = DocumentsContract.getDocumentId(uri)
                // The id must parse as a Long. A non-numeric id throws NumberFormatException,
                // which getPathFromUri catches.
                val contentUri: Uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id.toLong())
                return queryDataColumn(context, contentUri, null, null)
            } else if ("com.android.providers.media.documents" == uri.authority) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).toTypedArray()
                val type = split[0]

                // For a type other than image, video or audio, contentUri stays null and
                // queryDataColumn returns null.
                var contentUri: Uri? = null
                if ("image" == type) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }

                // The part after the colon is the row _id, e.g. image:42 queries the images table
                // for _id 42.
                val selection = "_id=?"
                val selectionArgs = arrayOf(
                    split[1]
                )

                return queryDataColumn(context, contentUri, selection, selectionArgs)
            }
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.scheme, ignoreCase = true)) {
            return if ("com.google.android.apps.photos.content" == uri.authority) {
                // For this authority the last path segment itself is returned as the path.
                uri.lastPathSegment
            } else if ("com.tencent.mtt.fileprovider" == uri.authority) {
                val path = uri.getPath()
                val root = Environment.getExternalStorageDirectory()
                // Drops the first ten characters of the URI path and resolves the rest under
                // external storage. A null or shorter path throws, which the wrapper turns into
                // null, and a missing file gives null.
                val file = File(root, path!!.substring(10, path.length))
                if (file.exists()) {
                    file.toString()
                } else null
            } else queryDataColumn(context, uri, null, null)
        } else if (ContentResolver.SCHEME_FILE.equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        return null
    }

    /**
     * 根据文件获取 Uri(展开路径)
     */
    fun getUriForFile(context: Context, file: File): Uri? {
        // From API 24 a content URI comes from FileProvider with authority
        // packageName.common.fileprovider. A file outside that provider's configured paths throws,
        // which is logged as null. Older versions get a plain file URI.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                FileProvider.getUriForFile(context, "${context.packageName}.common.fileprovider", file)
            } catch (e: Throwable) {
                YqLogger.error(TAG, "getUriForFile error: $e")
                null
            }
        } else {
            Uri.fromFile(file)
        }
    }

    /**
     * 获取来自选中的 Uri 列表
     */
    fun getUrisFromIntent(data: Intent): ArrayList<Uri>? {
        val clipData = data.clipData
        // A clipData selection takes priority, and data.data is then ignored. An empty clipData
        // returns null.
        if (clipData != null) {
            val itemCount = clipData.itemCount
            if (itemCount > 0) {
                val selectedUris = ArrayList<Uri>()
                for (i in 0 until itemCount) {
                    selectedUris.add(clipData.getItemAt(i).uri)
                }
                return selectedUris
            }
        } else {
            val uri = data.data
            // A single selection gives a one-element list, or null when the intent carries no
            // data.
            return uri?.let { arrayListOf(it) }
        }
        return null
    }

    /**
     * 获取 InputStream
     */
    fun openInputStreamFromUri(context: Context, uri: Uri?): InputStream? {
        if (uri == null) return null
        var inputStream: InputStream? = null
        try {
            // 从内容解析器中获取
            inputStream = context.contentResolver.openInputStream(uri)
        } catch (t: Throwable) {
            // A resolver failure is only logged, so the file-path fallback below still runs.
            YqLogger.error(TAG, "openInputStreamFromContentResolver failed: $t")
        }

        try {
            // 流不为空则直接返回
            if (inputStream != null) {
                return inputStream
            }
            // 否则需要从文件解析
            val path = getPathFromUri(context, uri)
            // The fallback opens the path from getPathFromUri directly. A null or empty path, or a
            // failed open, ends in null. The caller owns the returned stream and must close it.
            return if (path == null || path.isEmpty()) {
                YqLogger.error(TAG, "openInputStreamFromUri failed: cannot get filePath")
                null
            } else {
                FileInputStream(path)
            }
        } catch (t: Throwable) {
            YqLogger.error(TAG, "openInputStreamFromUri failed: $t")
        }
        return null
    }

    /**
     * 根据 uri 字符串转换为 Uri
     */
    fun parseUri(uriString: String?): Uri? {
        // Null or empty strings return null without parsing.
        if (uriString == null || uriString.isEmpty()) return null
        return try {
            Uri.parse(uriString)
        } catch (t: Throwable) {
            YqLogger.error(TAG, "parseUri error: $t")
            null
        }
    }

    /**
     * 根据 uri 字符串转换为 Uri
     */
    fun getUriFromPath(context: Context, path: String?): Uri? {
        if (path == null || path.isEmpty()) {
            return null
        }
        // Strings with a file or content scheme are parsed directly. Any other string is treated
        // as a path and passed to getUriForFile, e.g. /sdcard/a.png gives a FileProvider URI on
        // API 24 and above.
        if (path.startsWith("file://") || path.startsWith("content://")) {
            return try {
                Uri.parse(path)
            } catch (t: Throwable) {
                YqLogger.error(TAG, "getUriForFile error: $t")
                null
            }
        }
        return getUriForFile(
            context, File(path)
        )
    }

    /**
     * 获取持久化 uri 权限
     */
    fun takePersistableUriPermissions(context: Context, uris: ArrayList<Uri>?, modeFlags: Int) {
        // Each URI is tried separately, so a failed grant is logged and the rest continue. A null
        // list does nothing.
        uris?.forEach { uri ->
            try {
                context.contentResolver.takePersistableUriPermission(uri, modeFlags)
            } catch (t: Throwable) {
                YqLogger.error(TAG, "takePersistableUriPermission error: $uri, $t")
            }
        }
    }
}
