/*
 * Receives mPaaS push callbacks, sends channel clicks and direct messages through handleMessage to
 * PushService's message handler, and keeps PushService's token current. Handling happens only in
 * the main process; each new token is stored and then reported.
 */
package com.ralrarel.mobile.android.framework.service.push

import com.alibaba.fastjson.JSONObject
import com.alipay.pushsdk.content.MPPushMsgServiceAdapter
import com.alipay.pushsdk.data.MPPushMsg
import com.alipay.pushsdk.data.PushOsType
import com.alipay.pushsdk.rpc.net.ResultBean
import com.mpaas.mps.adapter.api.MPPush
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.common.utils.MiscUtils
import com.ralrarel.mobile.android.common.utils.SdkUtils
import com.ralrarel.mobile.android.framework.service.lifecycle.LifecycleService

/**
 * 推送服务适配器
 * */
class PushServiceAdapterImpl : MPPushMsgServiceAdapter() {

    private companion object {
        private val TAG = SdkUtils.makeLogTag("PushServiceAdapterImpl")
    }

    /**
     * Returns true only when the registered handler accepts the message; a missing handler or a
     * false answer gives false.
     */
    private fun handleMessage(info: PushMessageInfo): Boolean {
        val msg = info.msgBody
        val msgClicked = info.msgClicked
        val mainProcess = MiscUtils.isMainProcess(this)
        YqLogger.info(
            TAG,
            "onMessageReceive: mainProcess = $mainProcess, msgId = ${msg.id}, msgClicked = $msgClicked"
        )
        // Outside the main process, the superclass's default onMessageReceive result is returned
        // instead.
        if (!mainProcess) {
            YqLogger.info(TAG, "not main process, will return")
            return super.onMessageReceive(msg)
        }
        if (PushService.instance.messageHandler?.handleMessage(info) == true) {
            // 消息不是从点击跳转的！！！
            if (!msgClicked) {
                MPPush.reportPushOpen(msg)
            }
            return true
        }
        return false
    }

    override fun onChannelMessageClick(msg: MPPushMsg?): Boolean {
        if (msg == null) {
            return false
        }
        return handleMessage(
            PushMessageInfo(msgBody = msg, msgClicked = true, fromChannel = true)
        )
    }

    override fun onChannelTokenReceive(token: String?, type: PushOsType?) {
        super.onChannelTokenReceive(token, type)
        YqLogger.info(TAG, "onChannelTokenReceive: [${type?.name}] $token")
    }

    override fun onChannelTokenReport(bean: ResultBean?) {
        super.onChannelTokenReport(bean)
        YqLogger.info(TAG, "onChannelTokenReport: $bean")
    }

    override fun onMessageReceive(msg: MPPushMsg?): Boolean {
        if (msg == null) {
            return false
        }
        val isForeground = LifecycleService.instance.isAppForeground()
        val extras = JSONObject()
        // In the background the extras carry ignoreUrl = true; in the foreground they stay empty.
        if (!isForeground) {
            extras["ignoreUrl"] = true
        }
        handleMessage(PushMessageInfo(msgBody = msg, msgClicked = false, extras = extras))
        // The handler's answer is ignored; false is returned every time.
        return false
    }

    override fun onTokenReceive(token: String) {
        super.onTokenReceive(token)
        YqLogger.info(TAG, "onTokenReceive: $token")
        val service = PushService.instance
        // Only a known token that differs from the new one unbinds the user; a null previous token
        // skips this.
        if (service.token?.equals(token) == false) {
            service.bindUser(null)
        }
        service.token = token
        service.reportToken()
    }
}
