/*
 * Application subclass that publishes itself through a static instance, registers with
 * LifecycleService at startup, and caches its ApplicationInfo so manifest meta-data can be read
 * later.
 */
package com.ralrarel.mobile.android.framework.app

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.ralrarel.mobile.android.framework.service.lifecycle.LifecycleService

/**
 * The app's Application; the manifest names it, and its companion instance is set when it is created.
 */
open class FrameworkApplication : Application() {

    private var appInfo: ApplicationInfo? = null

    override fun onCreate() {
        super.onCreate()
        // instance is set before anything else runs here, so code reached from the
        // LifecycleService registration can already see it.
        instance = this
        LifecycleService.instance.register(this)
        refreshAppInfo()
    }

    /**
     * Re-reads the application info (with its meta-data) from the package manager.
     */
    fun refreshAppInfo() {
        // GET_META_DATA is needed for metaData to be filled; without it, the check below always
        // reads false.
        appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
    }

    /**
     * The build declares a release preview with the meta-data RELEASE_PREVIEW_AVAILABLE.
     */
    fun isReleasePreviewAvailable(): Boolean {
        // A missing key, missing meta-data or missing app info all give false.
        return appInfo?.metaData?.getBoolean(META_RELEASE_PREVIEW_AVAILABLE) == true
    }

    companion object {
        const val META_RELEASE_PREVIEW_AVAILABLE = "RELEASE_PREVIEW_AVAILABLE"

        @JvmStatic
        var instance: FrameworkApplication? = null
            private set
    }
}

/**
 * Whether the running application is this app (a FrameworkApplication), rather than another host.
 */
fun isYuqueApp(): Boolean = FrameworkApplication.instance != null
