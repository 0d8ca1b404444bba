/*
 * Decides whether the app is in the foreground by counting started activities through the
 * platform's lifecycle callbacks. register must be called with the application before
 * isAppForeground means anything; until then the count is 0. Every read and change is synchronized
 * on the single instance, so a query from another thread sees the count the callbacks left.
 */
package com.ralrarel.mobile.android.framework.service.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tracks whether the app is in the foreground: at least one of its activities is started.
 */
class LifecycleService private constructor() : Application.ActivityLifecycleCallbacks {

    private var application: Application? = null
    /**
     * Starts minus stops since the last register. Example: A starts (1), B starts over it (2), A
     * stops (1, still foreground), B stops (0, background).
     */
    private var startedCount = 0

    /**
     * Follows the activities of the application; a newly created application starts with none.
     */
    @Synchronized
    fun register(application: Application) {
        // Registering the same application again would add the callbacks twice and count every
        // start twice.
        if (this.application === application) {
            return
        }
        // Unhooks the old application first, so its activities no longer move the count.
        this.application?.unregisterActivityLifecycleCallbacks(this)
        this.application = application
        startedCount = 0
        application.registerActivityLifecycleCallbacks(this)
    }

    @Synchronized
    fun isAppForeground(): Boolean = startedCount > 0

    @Synchronized
    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    @Synchronized
    override fun onActivityStopped(activity: Activity) {
        // Keeps the count at 0 or above when a stop arrives for an activity that started before
        // register reset it.
        if (startedCount > 0) {
            startedCount--
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        @JvmStatic
        val instance = LifecycleService()
    }
}
