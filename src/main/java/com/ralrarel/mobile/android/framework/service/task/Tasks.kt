/*
 * Posts block to a new Handler on the main looper, so it runs on the UI thread no sooner than
 * delayMillis from now.
 */
package com.ralrarel.mobile.android.framework.service.task

import android.os.Handler
import android.os.Looper

/**
 * Runs block on the main thread after delayMillis.
 */
fun runDelayed(delayMillis: Long, block: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(block, delayMillis)
}
