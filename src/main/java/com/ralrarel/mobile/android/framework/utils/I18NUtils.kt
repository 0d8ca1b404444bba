/*
 * Reads locale information for the app's language choices. getSystemLocale reads the system
 * Resources instead of the app's context, so a locale the app set for itself is ignored. Index 0
 * of an empty locale list is null, which falls back to Locale.getDefault().
 */
package com.ralrarel.mobile.android.framework.utils

import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import java.util.Locale

object I18NUtils {

    /**
     * The device's first locale, not the app's (which the app may have overridden).
     */
    @JvmStatic
    fun getSystemLocale(): Locale {
        return ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0] ?: Locale.getDefault()
    }

    /**
     * BCP 47 tag, e.g. "en-US", "zh-Hans-CN".
     */
    @JvmStatic
    fun getLanguageTag(locale: Locale): String = locale.toLanguageTag()
}
