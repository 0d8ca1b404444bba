/*
 * Receives the outcome of GalleryUtils.saveMedia: onSaved with the new MediaStore item's uri, or
 * onError with the failure.
 */
package com.ralrarel.mobile.android.framework.utils

import android.net.Uri
import com.ralrarel.mobile.android.common.error.CommonError

interface ISaveMediaToGalleryCallback {
    fun onError(error: CommonError)

    fun onSaved(uri: Uri)
}
