/*
 * Assorted app helpers: quiet closing of streams and cursors, detection of the main process, asset
 * reads, a tablet check by screen size, and the installed version. Each helper swallows failures
 * and answers false, null, "" or 0 instead of throwing; read and version failures are logged under
 * App.MiscUtils.
 */
package com.ralrarel.mobile.android.common.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.database.Cursor
import android.os.Build
import android.os.Process
import androidx.core.content.pm.PackageInfoCompat
import com.ralrarel.mobile.android.common.logger.YqLogger
import java.io.Closeable

object MiscUtils {

    private val TAG = SdkUtils.makeLogTag("MiscUtils")

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Throwable) {
            // ignore
        }
    }

    @JvmStatic
    fun close(cursor: Cursor?) {
        try {
            // The isClosed check skips cursors that are already closed, and any error from close
            // is ignored as in closeQuietly.
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        } catch (e: Throwable) {
            // ignore
        }
    }

    /**
     * The main process is the one named after the package.
     */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        // A separate process, named for example "<package>:push", differs from the package name
        // and gives false. A null name from getProcessName also gives false.
        return getProcessName(context) == context.packageName
    }

    private fun getProcessName(context: Context): String? {
        // From API 28 the name comes straight from Application.getProcessName. Earlier versions
        // look it up among running processes by this process's pid, which gives null when the list
        // is null or has no matching entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val pid = Process.myPid()
        return am?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }

    /**
     * The whole asset, or null when it is missing or unreadable.
     */
    @JvmStatic
    fun readAssetBytes(context: Context, path: String): ByteArray? {
        return try {
            context.assets.open(path).use { it.readBytes() }
        } catch (e: Throwable) {
            YqLogger.error(TAG, "readAssetBytes error: $path, $e")
            null
        }
    }

    @JvmStatic
    fun isAssetExists(context: Context, path: String): Boolean {
        return try {
            // Opening the stream and closing it at once is the existence check. Any failure, not
            // only a missing file, counts as absent.
            context.assets.open(path).close()
            true
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * A large or extra-large screen counts as a tablet.
     */
    @JvmStatic
    fun isPad(context: Context): Boolean {
        val layout = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        // SCREENLAYOUT_SIZE values are ordered small < normal < large < xlarge, so >= LARGE covers
        // both large and xlarge; an undefined size falls below them.
        return layout >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * The installed version name, or "" when the package cannot be read.
     */
    @JvmStatic
    fun getVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Throwable) {
            YqLogger.error(TAG, "getVersionName error: $e")
            ""
        }
    }

    /**
     * The installed version code, or 0 when the package cannot be read.
     */
    @JvmStatic
    fun getVersionCode(context: Context): Long {
        return try {
            PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
        } catch (e: Throwable) {
            YqLogger.error(TAG, "getVersionCode error: $e")
            0L
        }
    }
}
