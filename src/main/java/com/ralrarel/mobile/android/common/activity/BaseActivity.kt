/*
 * Base Activity that routes onActivityResult to registered callbacks and forwards permission
 * results to PermissionUtils. Through it, any subclass delivers answers to
 * PermissionUtils.requestPermission and to callers of addActivityResultCallback.
 */
package com.ralrarel.mobile.android.common.activity

import android.app.Activity
import android.content.Intent
import com.ralrarel.mobile.android.common.utils.PermissionUtils

/**
 * The app's base activity: keeps the registered result callbacks and hands each result to them in
 * order until one consumes it (that one is removed); permission results go to PermissionUtils.
 */
open class BaseActivity : Activity(), BaseActivityDeclare<BaseActivity> {

    private val activityResultCallbacks = mutableListOf<IActivityResultCallback>()

    override val activity: Activity
        get() = this

    override fun addActivityResultCallback(callback: IActivityResultCallback) {
        activityResultCallbacks.add(callback)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // The loop runs over a copy, so the removal below can't disturb it and a callback may
        // register another while it runs. Only the first callback that returns true is removed;
        // the rest stay registered for later results.
        for (callback in activityResultCallbacks.toList()) {
            if (callback.onActivityResult(this, requestCode, resultCode, data)) {
                activityResultCallbacks.remove(callback)
                break
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.onRequestPermissionsResult(requestCode, grantResults)
    }
}
