/*
 * Supplies IFileDataProvider data by opening its Uri through UriUtils with the caller's Context; a
 * null uri is passed on unchecked.
 */
package com.ralrarel.mobile.android.framework.common

import android.content.Context
import android.net.Uri
import com.ralrarel.mobile.android.common.utils.UriUtils
import java.io.InputStream

class UriFileDataProvider(val uri: Uri?) : IFileDataProvider {
    override fun openStream(context: Context): InputStream? = UriUtils.openInputStreamFromUri(context, uri)
}
