/*
 * Reports an init call's outcome: onSuccess, or onFailure with a CommonError.
 */
package com.ralrarel.mobile.android.app.mywebview

import com.ralrarel.mobile.android.common.error.CommonError

interface IInitMyWebViewCallback {
    fun onSuccess()

    fun onFailure(error: CommonError)
}
