/*
 * Asks for one runtime permission at a time and delivers a yes/no answer to a callback, keyed by
 * request code in a shared map. BaseActivity.onRequestPermissionsResult must forward results here,
 * or the callback never runs.
 */
package com.ralrarel.mobile.android.common.utils

import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ralrarel.mobile.android.common.activity.BaseActivityDeclare

/**
 * Runtime permission requests. A granted permission answers at once; otherwise the system dialog
 * is shown and the activity hands its result back through onRequestPermissionsResult.
 */
object PermissionUtils {

    private const val REQUEST_CODE_BASE = 0x5000
    private var nextRequestCode = REQUEST_CODE_BASE
    /**
     * Callbacks waiting for the system dialog, by request code. Access is guarded by synchronizing
     * on the map itself, which also covers nextRequestCode.
     */
    private val pending = HashMap<Int, (Boolean) -> Unit>()

    @JvmStatic
    fun requestPermission(
        declare: BaseActivityDeclare<*>,
        permission: String,
        callback: (Boolean) -> Unit
    ) {
        val activity = declare.activity
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback(true)
            return
        }
        val requestCode = synchronized(pending) {
            val code = nextRequestCode
            // Codes run 0x5000, 0x5001 and so on up to 0x5FFF, then start again at 0x5000, giving
            // 4096 codes in all.
            nextRequestCode = if (code >= REQUEST_CODE_BASE + 0xFFF) REQUEST_CODE_BASE else code + 1
            pending[code] = callback
            code
        }
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }

    /**
     * Answers the request with this code once: true only when every permission was granted.
     */
    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        val callback = synchronized(pending) { pending.remove(requestCode) } ?: return
        // An empty grantResults, which Android gives when the request is cancelled, counts as
        // denied.
        callback(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }
}
