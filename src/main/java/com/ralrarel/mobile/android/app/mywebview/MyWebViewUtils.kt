/*
 * Only builds the File path for a kernel version; the File constructors touch no disk, so nothing
 * is created or checked for existence here.
 */
package com.ralrarel.mobile.android.app.mywebview

import android.content.Context
import java.io.File

object MyWebViewUtils {
    private const val LIB_DIR = "mywebview"
    private const val LIB_NAME = "libmywebview.so"

    /**
     * Where the kernel library of this version lives: files/mywebview/<version>/libmywebview.so.
     */
    fun getLibFile(context: Context, version: String): File {
        return File(File(File(context.filesDir, LIB_DIR), version), LIB_NAME)
    }
}
