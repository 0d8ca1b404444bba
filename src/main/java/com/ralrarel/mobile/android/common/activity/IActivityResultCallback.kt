/*
 * Contract for a one-shot handler of activity results; a callback that returns false stays
 * registered and also sees the next result.
 */
package com.ralrarel.mobile.android.common.activity

import android.app.Activity
import android.content.Intent

interface IActivityResultCallback {
    /**
     * Returns true when this callback consumed the result; it is then removed.
     */
    fun onActivityResult(act: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean
}
