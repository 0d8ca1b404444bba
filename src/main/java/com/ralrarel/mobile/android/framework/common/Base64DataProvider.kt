/*
 * Decodes the whole base64 text into memory on each openStream. For a data URL, everything up to
 * and including "base64," is dropped first; invalid base64 throws IllegalArgumentException.
 */
package com.ralrarel.mobile.android.framework.common

import android.content.Context
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.InputStream

/**
 * Plain base64, or a data URL ("data:image/png;base64,...").
 */
class Base64DataProvider(val base64: String) : IFileDataProvider {
    override fun openStream(context: Context): InputStream {
        val data = if (base64.startsWith("data:")) base64.substringAfter("base64,") else base64
        return ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT))
    }
}
