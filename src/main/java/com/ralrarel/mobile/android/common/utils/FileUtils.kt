/*
 * Provides static file helpers for an Android app. One is a file picker that asks for storage
 * permission and then reports the chosen content URIs through a callback. The others look up
 * directories, read, write, hash and recursively delete local paths. Most helpers catch every
 * Throwable and return null, false or 0L instead, often logging under TAG, so callers must check
 * return values rather than expect exceptions. The directory getters build a path under app
 * storage and create it through createDirectory, which delegates to ensureDirectory.
 * saveBytesToFile likewise calls ensureDirectory and deleteFile before writing.
 */
package com.ralrarel.mobile.android.common.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment

import com.ralrarel.mobile.android.common.activity.BaseActivityDeclare
import com.ralrarel.mobile.android.common.activity.IActivityResultCallback
import com.ralrarel.mobile.android.common.error.CommonError
import com.ralrarel.mobile.android.common.logger.YqLogger

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.security.MessageDigest

object FileUtils {

    @JvmField
    val TAG = SdkUtils.makeLogTag("FileUtils")

    /**
     * Rejects an empty types list, then requests READ_EXTERNAL_STORAGE. Only when permission is
     * granted does it register a result callback and launch the picker. The callback is registered
     * before startActivityForResult so a result is never delivered before a listener exists. A
     * denied permission reports onError and nothing is launched.
     */
    @JvmStatic
    fun chooseFile(
        activityDeclare: BaseActivityDeclare<*>,
        types: ArrayList<String>,
        multiple: Boolean,
        callback: IChooseFileCallback
    ) {
        if (types.isEmpty()) {
            callback.onError(CommonError.invalidParams("no types for file"))
            return
        }
        PermissionUtils.requestPermission(
            activityDeclare,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) { granted ->
            if (!granted) {
                callback.onError(CommonError.permissionDenied("no external storage permission"))
                return@requestPermission
            }

            fun chooseFileInternal() {
                activityDeclare.addActivityResultCallback(object : IActivityResultCallback {
                    override fun onActivityResult(
                        act: Activity,
                        requestCode: Int,
                        resultCode: Int,
                        data: Intent?
                    ): Boolean {
                        // Returning true claims the result as handled. Any other request code
                        // returns false and leaves the result unclaimed.
                        if (requestCode == 3004) {
                            if (resultCode == Activity.RESULT_OK) {
                                if (data == null) {
                                    callback.onError(CommonError.failed("data is null"))
                                    return true
                                }
                                // URIs are extracted from the result intent, and UriUtils is asked
                                // to take persistable permissions for them. It passes the intent's
                                // own flags combined with FLAG_GRANT_READ_URI_PERMISSION.
                                val takenList =
                                    UriUtils.getUrisFromIntent(data)
                                UriUtils.takePersistableUriPermissions(
                                    act,
                                    takenList,
                                    data.flags or Intent.FLAG_GRANT_READ_URI_PERMISSION
                                )

                                // takenList may be null, and the safe call then makes existsList
                                // null too.
                                val existsList =
                                    takenList?.filter {
                                        UriUtils.checkUriResourceExists(
                                            act,
                                            it
                                        )
                                    }
                                // Cases are checked in order: any URI that still exists wins;
                                // otherwise a null or empty pick is reported as no files picked;
                                // otherwise every picked URI failed the existence check and code
                                // 34 is reported. For example, with 3 picked and 1 missing, the 2
                                // remaining are delivered and the missing one is dropped without
                                // an error.
                                if (existsList != null && existsList.isNotEmpty()) {
                                    callback.onFilesChosen(ArrayList(existsList))
                                } else if (takenList == null || takenList.isEmpty()) {
                                    callback.onError(CommonError.failed("no files picked"))
                                } else {
                                    callback.onError(CommonError.create(34, "file resource not exists or deleted"))
                                }
                            } else {
                                // Any result code other than RESULT_OK, including the user backing
                                // out, reports code 31.
                                callback.onError(CommonError.create(31, "failed or user canceled"))
                            }
                            return true
                        }
                        return false
                    }
                })
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.addCategory(
                    Intent.CATEGORY_OPENABLE
                )
                intent.putExtra(
                    Intent.EXTRA_ALLOW_MULTIPLE,
                    multiple
                )
                if (types.isEmpty()) {
                    intent.type = "*/*"
                } else if (types.size == 1) {
                    intent.type = types[0]
                } else {
                    intent.type =
                        "*/*"
                    intent.putExtra(
                        Intent.EXTRA_MIME_TYPES,
                        types.toTypedArray()
                    )
                }
                try {
                    // 3004 is the request code matched in the result callback above
                    activityDeclare.activity.startActivityForResult(
                        intent,
                        3004
                    )
                } catch (e: Throwable) {
                    YqLogger.error(
                        TAG,
                        "chooseFileInternal error: $e"
                    )
                    // A launch failure, such as no activity handling ACTION_GET_CONTENT, is
                    // reported through the same callback.
                    callback.onError(CommonError.fromThrowable(e))
                }
            }

            chooseFileInternal()
        }
    }

    /**
     * Deletes recursively: for a directory, its children are deleted first, because File.delete
     * fails on a non-empty directory. Failures on children are ignored, so the result reflects
     * only the final delete of this path. Null input, a missing path or any exception gives false.
     */
    @JvmStatic
    fun deleteFile(file: File?): Boolean {
        if (file == null) {
            return false
        }
        return try {
            if (file.exists()) {
                if (!file.isFile) {
                    val listFiles = file.listFiles()
                    if (listFiles != null) {
                        for (subFile in listFiles) {
                            deleteFile(subFile)
                        }
                    }
                }
                file.delete()
            } else {
                false
            }
        } catch (_: Throwable) {
            false
        }
    }

    @JvmStatic
    fun deleteFile(path: String?): Boolean {
        // A null or empty path returns false without touching the filesystem.
        if (path.isNullOrEmpty()) {
            return false
        }
        return try {
            deleteFile(
                File(path)
            )
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * Prefers the app-specific external Documents directory and falls back to the internal files
     * directory when getExternalFilesDir returns null. It then appends a fixed subfolder and
     * creates it. The createDirectory result is not checked, so the returned path may not exist.
     */
    @JvmStatic
    fun getDocumentsDir(context: Context): String {
        var dir = context.getExternalFilesDir(
            Environment.DIRECTORY_DOCUMENTS
        )
        if (dir == null) {
            dir = context.getFilesDir()
        }
        val documentsPath = dir.getAbsoluteFile().toString() + "/YuqueDocuments"
        createDirectory(documentsPath)
        return documentsPath
    }

    /**
     * Uses the same external-then-internal fallback, but on the cache directory, whose contents
     * the system may clear.
     */
    @JvmStatic
    fun getTempDir(context: Context): String {
        val cacheDir =
            context.externalCacheDir?.absolutePath ?: context.cacheDir.absolutePath
        val pathStr = "$cacheDir/_temps"
        createDirectory(pathStr)
        return pathStr
    }

    /**
     * Unlike the other getters, this has no internal fallback and returns null when external
     * storage is unavailable.
     */
    @JvmStatic
    fun getTempShareDir(context: Context): String? {
        val externalFilesDir =
            context.getExternalFilesDir(null) ?: return null
        val fileStr = externalFilesDir.absolutePath + "/tempShare"
        createDirectory(fileStr)
        return fileStr
    }

    /**
     * Decodes with the platform default charset and appends '\n' after every line. As a result,
     * CRLF endings become LF and a final newline is always added: "a\r\nb" returns "a\nb\n". Any
     * failure logs and returns null, and the reader is closed in finally on every path.
     */
    @JvmStatic
    fun readFileText(filePath: String): String? {
        var br: BufferedReader? = null
        return try {
            br = BufferedReader(
                InputStreamReader(
                    FileInputStream(
                        filePath
                    )
                )
            )
            val sb = StringBuilder()
            while (true) {
                val line = br.readLine() ?: break
                sb.append(line)
                sb.append('\n')
            }
            sb.toString()
        } catch (e: Throwable) {
            YqLogger.error(
                TAG,
                "getFileContent error: $e"
            )
            null
        } finally {
            MiscUtils.closeQuietly(br)
        }
    }

    /**
     * Loads the whole file into memory and returns null on any error.
     */
    @JvmStatic
    fun readFileBytes(filePath: String): ByteArray? {
        return try {
            File(filePath).readBytes()
        } catch (e: Throwable) {
            YqLogger.error(TAG, "getFileData error: $e")
            null
        }
    }

    /**
     * Feeds the file to an MD5 digest in 4096-byte chunks, so memory use does not grow with file
     * size. read returns -1 at end of stream, which ends the loop.
     */
    @JvmStatic
    fun getFileMd5(file: File): String? {
        var inputStream: InputStream? = null
        return try {
            inputStream = BufferedInputStream(FileInputStream(file))
            val buffer = ByteArray(4096)
            val digest =
                MessageDigest.getInstance("MD5")
            while (true) {
                val length = inputStream.read(buffer)
                if (length <= 0) {
                    break
                }
                digest.update(buffer, 0, length)
            }
            Md5Utils.toHexString(digest.digest())
        } catch (e: Throwable) {
            YqLogger.error(
                TAG,
                "getFileMd5 error: $e"
            )
            null
        } finally {
            MiscUtils.closeQuietly(inputStream)
        }
    }

    /**
     * File.length() returns 0 for a missing file, so 0L does not distinguish an empty file from an
     * absent one.
     */
    @JvmStatic
    fun getFileSize(filePath: String): Long {
        return try {
            File(filePath).length()
        } catch (e: Throwable) {
            YqLogger.error(
                TAG,
                "getFileSize error: $e"
            )
            0L
        }
    }

    /**
     * The caller owns the returned stream and must close it. Null means the file could not be
     * opened.
     */
    @JvmStatic
    fun openFileStream(filePath: String): FileInputStream? {
        return try {
            FileInputStream(
                File(filePath)
            )
        } catch (e: Throwable) {
            YqLogger.error(
                TAG,
                "getFileStream error: $e"
            )
            null
        }
    }

    /**
     * Always lives under the internal cache directory, with no external attempt.
     */
    @JvmStatic
    fun getInternalTempDir(context: Context): String {
        val pathStr = context.cacheDir.absolutePath + "/internalTemp"
        createDirectory(pathStr)
        return pathStr
    }

    /**
     * Closes the given stream on every path, so the caller must not reuse it. Returns null for
     * null input or a read failure.
     */
    @JvmStatic
    fun readStreamBytes(stream: InputStream?): ByteArray? {
        if (stream == null) {
            return null
        }
        var bytes: ByteArray? = null
        try {
            bytes = stream.readBytes()
        } catch (e: Throwable) {
            YqLogger.error(TAG, "getStreamData error: $e")
        } finally {
            MiscUtils.closeQuietly(stream)
        }
        return bytes
    }

    @JvmStatic
    fun fileExists(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        return try {
            File(path).exists()
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * Returns true only if a directory exists at the end. If a regular file occupies the path,
     * mkdirs fails and the result is false. Checking isDirectory after mkdirs also gives true when
     * mkdirs returns false because the directory already exists.
     */
    @JvmStatic
    fun ensureDirectory(dir: File?): Boolean {
        if (dir == null) {
            return false
        }
        return try {
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs()
            }
            dir.isDirectory()
        } catch (_: Throwable) {
            false
        }
    }

    @JvmStatic
    fun createDirectory(dir: String): Boolean {
        return ensureDirectory(File(dir))
    }

    /**
     * renameTo signals failure by returning false; the catch covers thrown exceptions such as
     * SecurityException.
     */
    @JvmStatic
    fun renameFile(from: File, to: File): Boolean {
        return try {
            from.renameTo(to)
        } catch (e: Throwable) {
            YqLogger.error(
                TAG,
                "renameFile error: $e"
            )
            false
        }
    }

    /**
     * Creates the parent directories and recursively removes anything already at the path, then
     * writes the whole array. Returns true only after write and flush succeed, and the stream is
     * closed in finally either way.
     */
    @JvmStatic
    fun saveBytesToFile(data: ByteArray, file: File): Boolean {
        ensureDirectory(file.parentFile)
        deleteFile(file)
        var outStream: FileOutputStream? = null
        try {
            outStream = FileOutputStream(file)
            outStream.write(data)
            outStream.flush()
            return true
        } catch (e: Throwable) {
            YqLogger.error(
                TAG,
                "saveBytesToFile error: $e"
            )
            return false
        } finally {
            MiscUtils.closeQuietly(outStream)
        }
    }

    @JvmStatic
    fun saveBytesToFile(data: ByteArray, path: String): Boolean {
        return saveBytesToFile(data, File(path))
    }

    /**
     * Copies the input to its end. `use` closes the output, but the input stream stays open for
     * the caller, unlike in readStreamBytes. Parent directories are not created, so a missing
     * parent makes this return false.
     */
    @JvmStatic
    fun saveStreamToFile(stream: InputStream?, path: String): Boolean {
        if (stream == null) {
            return false
        }
        return try {
            FileOutputStream(path).use { stream.copyTo(it) }
            true
        } catch (e: Throwable) {
            YqLogger.error(TAG, "saveStreamToFile error: $e")
            false
        }
    }

}
