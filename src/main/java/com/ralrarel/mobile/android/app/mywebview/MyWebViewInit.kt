/*
 * Loads the web view library from a versioned file once per process and reports how that went.
 * initMyWebView checks the shared initStarted and initSuccess flags, then checks that the library
 * file exists, applies settings and runs the loader, timing the attempt. Any throwable is caught,
 * the file is deleted and the callback gets a failure; otherwise it gets success.
 */
package com.ralrarel.mobile.android.app.mywebview

import android.content.Context
import com.alipay.mywebview.sdk.extension.MySettings
import com.alipay.mywebview.sdk.setup.MyWebViewInitException
import com.alipay.mywebview.sdk.setup.MyWebViewSdkLoader
import com.alipay.mywebview.sdk.setup.MyWebViewSetupSettings
import com.ralrarel.mobile.android.common.error.CommonError
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.common.utils.FileUtils
import com.ralrarel.mobile.android.common.utils.SdkUtils
import com.ralrarel.mobile.android.framework.service.monitor.Monitor
import java.io.File

object MyWebViewInit {
    private val TAG = SdkUtils.makeLogTag("MyWebViewInit")

    /**
     * Set before loading begins, so a failed first attempt still blocks every later retry while
     * this object lives.
     */
    private var initStarted = false
    private var initSuccess = false

    // Runs the loader only once; later calls report the result of the first attempt.
    fun initMyWebView(context: Context, myWebViewVersion: String, callback: IInitMyWebViewCallback): Boolean {
        if (initStarted) {
            if (initSuccess) {
                callback.onSuccess()
            } else {
                callback.onFailure(CommonError.fromMessage("init already failed"))
            }
            return initSuccess
        }

        initSuccess = false
        initStarted = true

        YqLogger.info(TAG, "will initialize now")

        val libFile: File = MyWebViewUtils.getLibFile(context, myWebViewVersion)
        val startTime = System.currentTimeMillis()
        var error: Throwable? = null

        try {
            // A missing file is turned into an exception so it follows the same path as a loader
            // failure: it is logged, reported and passed to the callback.
            if (!libFile.exists()) {
                YqLogger.debug(TAG, "libFile not exist: $libFile")
                throw RuntimeException("libFile not exists")
            }

            MySettings.setGlobalIntValue("MY_COOKIE_YTPE", 1)

            val loader = MyWebViewSdkLoader(context)

            val settings = MyWebViewSetupSettings().apply {
                LOG_PROXY = LogProxy()
                OVERRIDE_VERSION = myWebViewVersion
                DATA_DIRECTORY_PREFIX = "mywebview_"
            }
            loader.load(libFile, settings)

            initSuccess = true
        } catch (e: Throwable) {
            error = e
            YqLogger.error(TAG, "init error with other Exception!", e)
        }
        // Measured after the try/catch, so the duration covers failed attempts as well as
        // successful ones.
        val duration = System.currentTimeMillis() - startTime

        YqLogger.debug(TAG, "init MyWebView duration: ${duration} ms")

        val params = mutableMapOf<String, Any>(
            "duration" to duration,
            "version" to myWebViewVersion,
            "success" to (if (initSuccess) "1" else "0"),
            "sdk_version" to "1.0.0.20220801164832"
        )
        // The code entry is added only for MyWebViewInitException; other throwables report just
        // their string form.
        if (null != error) {
            params["errorMessage"] = error.toString()
            if (error is MyWebViewInitException) {
                params["code"] = error.getCode().toString()
            }
            // The file is deleted on any failure, so the next process must supply a fresh copy.
            FileUtils.deleteFile(libFile)
            YqLogger.warn(TAG, "MyWebView init error, delete libFile")
            callback.onFailure(CommonError.fromThrowable(error))
        } else {
            YqLogger.info(TAG, "init MyWebView success!")
            callback.onSuccess()
        }
        // Sent after the callback, with success as "1" or "0", on the first call only.
        Monitor.report("mywebview_init_result", null, params)
        return initSuccess
    }
}
