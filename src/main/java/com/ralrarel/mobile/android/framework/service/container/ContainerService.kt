/*
 * Gives every page the same ContainerService instance, and so the same WebDriverHelper. A listener
 * registered there receives the events of whichever web view its entry names, whatever page that
 * view belongs to.
 */
package com.ralrarel.mobile.android.framework.service.container

import android.os.Bundle

/**
 * The app's side of the hybrid web container: the start params of its pages and the helper that
 * hands page events to the app.
 */
class ContainerService private constructor() {

    /**
     * Created once with the instance, so all callers share it and its listener list.
     */
    val webDriverHelper = WebDriverHelper()

    companion object {
        private val INSTANCE = ContainerService()

        @JvmStatic
        fun getInstance(): ContainerService = INSTANCE

        /**
         * A copy of the caller's params, so flags added to the start params stay out of them.
         */
        @JvmStatic
        fun buildStartParams(params: Bundle): Bundle = Bundle(params)
    }
}
