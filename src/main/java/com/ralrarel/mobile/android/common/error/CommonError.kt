/*
 * Error type shared by the bridge and the utilities: a Throwable carrying a numeric code. It has
 * factory methods for each known code and a conversion to the JSON shape that
 * BridgePluginContext.rejectError copies into its reply.
 */
package com.ralrarel.mobile.android.common.error

import org.json.JSONObject

/**
 * An error with a numeric code, handed to callbacks or thrown. toJSONObject gives the form sent to JS.
 */
class CommonError(
    val code: Int,
    override val message: String?,
    cause: Throwable? = null
) : Throwable(message, cause) {

    /**
     * {"error": code, "code": code, "message": message}; "error" marks the reply as a failure.
     */
    fun toJSONObject(): JSONObject {
        return JSONObject().apply {
            put("error", code)
            put("code", code)
            // A null message is written as an empty string, so the "message" key is always
            // present.
            put("message", message ?: "")
        }
    }

    override fun toString(): String = "CommonError(code=$code, message=$message)"

    companion object {
        const val CODE_INVALID_PARAMS = 2
        const val CODE_PERMISSION_DENIED = 4
        const val CODE_FAILED = 10
        const val CODE_INVALID_ARGUMENT = 12
        const val CODE_UNKNOWN = 99

        fun create(msg: String?): CommonError = CommonError(CODE_UNKNOWN, msg)

        fun create(code: Int, msg: String?): CommonError = CommonError(code, msg)

        fun fromMessage(msg: String?): CommonError = create(msg)

        /**
         * A CommonError passes through as it is; any other throwable keeps its message and is kept as cause.
         */
        fun fromThrowable(t: Throwable?): CommonError {
            if (t is CommonError) return t
            // The message falls back to toString and then to a fixed text. For example, a
            // NullPointerException with no message gives "java.lang.NullPointerException", and a
            // null throwable gives "unknown error" with no cause.
            return CommonError(CODE_UNKNOWN, t?.message ?: t?.toString() ?: "unknown error", t)
        }

        fun invalidParams(msg: String?): CommonError = CommonError(CODE_INVALID_PARAMS, msg)

        fun invalidArgument(msg: String?): CommonError = CommonError(CODE_INVALID_ARGUMENT, msg)

        fun permissionDenied(msg: String?): CommonError = CommonError(CODE_PERMISSION_DENIED, msg)

        fun failed(msg: String?): CommonError = CommonError(CODE_FAILED, msg)
    }
}
