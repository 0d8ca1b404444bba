/*
 * Receives the outcome of an image load: either a ready drawable or an error.
 */
package com.ralrarel.mobile.android.app.rn.misc

import android.graphics.drawable.Drawable
import com.ralrarel.mobile.android.common.error.CommonError

internal interface IImageLoaderCallback {

    fun onLoaded(drawable: Drawable)

    fun onError(error: CommonError)
}
