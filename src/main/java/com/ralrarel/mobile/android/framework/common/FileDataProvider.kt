/*
 * Data provider for an absolute file path. Each openStream opens a new FileInputStream, which
 * throws if the file is missing.
 */
package com.ralrarel.mobile.android.framework.common

import android.content.Context
import java.io.FileInputStream
import java.io.InputStream

class FileDataProvider(val path: String) : IFileDataProvider {
    override fun openStream(context: Context): InputStream = FileInputStream(path)
}
