/*
 * Common interface for the data sources built by toDataProvider, all read through openStream.
 */
package com.ralrarel.mobile.android.framework.common

import android.content.Context
import java.io.InputStream

/**
 * A source of file data; each openStream gives a new stream that the caller closes.
 */
interface IFileDataProvider {
    fun openStream(context: Context): InputStream?
}
