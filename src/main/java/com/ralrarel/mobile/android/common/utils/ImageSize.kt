/*
 * Holds an immutable width and height with value-based equality.
 */
package com.ralrarel.mobile.android.common.utils

data class ImageSize(val width: Int, val height: Int)
