/*
 * Answer of a file-choosing flow: the chosen uris, or a CommonError.
 */
package com.ralrarel.mobile.android.common.utils

import android.net.Uri
import com.ralrarel.mobile.android.common.error.CommonError

interface IChooseFileCallback {
    fun onFilesChosen(uris: ArrayList<Uri>)

    fun onError(error: CommonError)
}
