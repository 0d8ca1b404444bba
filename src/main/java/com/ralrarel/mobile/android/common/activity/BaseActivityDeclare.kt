/*
 * Lets helpers such as PermissionUtils reach the activity and its result callbacks without
 * depending on one concrete Activity class.
 */
package com.ralrarel.mobile.android.common.activity

import android.app.Activity

/**
 * Implemented by activities that hand their results to registered callbacks.
 */
interface BaseActivityDeclare<T : Activity> {
    val activity: Activity

    fun addActivityResultCallback(callback: IActivityResultCallback)
}
