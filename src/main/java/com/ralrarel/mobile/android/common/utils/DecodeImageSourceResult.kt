/*
 * Result holders for ImageUtils.decodeImageSource: the decoded bitmap paired with what the decoder
 * reported about the image.
 */
package com.ralrarel.mobile.android.common.utils

import android.graphics.Bitmap

/**
 * info is the decoder's view of the source (size and mime type); null when decoded from a stream.
 */
class DecodeImageSourceResult(val bitmap: Bitmap?, val info: DecodeImageInfo?)

data class DecodeImageInfo(val size: ImageSize, val mimeType: String?, val animated: Boolean)
