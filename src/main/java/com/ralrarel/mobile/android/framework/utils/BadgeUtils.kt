/*
 * Holds only a log tag and defines no behavior.
 */
package com.ralrarel.mobile.android.framework.utils

import com.ralrarel.mobile.android.common.utils.SdkUtils

object BadgeUtils {
    private val TAG = SdkUtils.makeLogTag("BadgeUtils")
}
