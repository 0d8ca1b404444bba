/*
 * Holds the log tag that the image-loading classes in this package log under.
 */
package com.ralrarel.mobile.android.app.rn.misc

import com.ralrarel.mobile.android.common.utils.SdkUtils

object FrescoImageLoader {

    val TAG = SdkUtils.makeLogTag("FrescoImageLoader")
}
