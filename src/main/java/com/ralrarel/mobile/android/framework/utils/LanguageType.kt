/*
 * The stored tags are lower-case, so they match a Locale.toLanguageTag result such as "en-US" only
 * when case is ignored.
 */
package com.ralrarel.mobile.android.framework.utils

/**
 * The languages the app offers; language is the stored (lower-case) tag.
 */
enum class LanguageType(val language: String) {
    CHINESE("zh-cn"),
    ENGLISH("en-us"),
}
