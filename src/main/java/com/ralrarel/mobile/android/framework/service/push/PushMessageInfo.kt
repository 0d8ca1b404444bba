/*
 * Wraps a push message with click and channel flags and optional extras; by default it is clicked,
 * not from a channel.
 */
package com.ralrarel.mobile.android.framework.service.push

import com.alibaba.fastjson.JSONObject
import com.alipay.pushsdk.data.MPPushMsg

data class PushMessageInfo @JvmOverloads constructor(
    val msgBody: MPPushMsg,
    val msgClicked: Boolean = true,
    val fromChannel: Boolean = false,
    val extras: JSONObject? = null
)
