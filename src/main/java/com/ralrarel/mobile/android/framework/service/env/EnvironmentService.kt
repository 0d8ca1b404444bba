/*
 * Provides the one server environment whose origin the app's web pages are loaded from. Both the
 * instance field and the origin are read-only, so the origin stays DEFAULT_ORIGIN for as long as
 * the process runs.
 */
package com.ralrarel.mobile.android.framework.service.env

/**
 * The server environment the app's web pages come from.
 */
class EnvironmentService private constructor() {

    val environment: Environment = Environment(DEFAULT_ORIGIN)

    companion object {
        const val DEFAULT_ORIGIN = "https://docs-host.example"

        private val INSTANCE = EnvironmentService()

        @JvmStatic
        fun getInstance(): EnvironmentService = INSTANCE
    }
}

/**
 * origin: scheme, host and port of the web pages, e.g. "https://docs-host.example".
 */
data class Environment(val origin: String)
