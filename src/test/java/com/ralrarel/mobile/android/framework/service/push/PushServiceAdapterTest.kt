package com.ralrarel.mobile.android.framework.service.push

import android.app.Activity
import com.alipay.pushsdk.data.MPPushMsg
import com.mpaas.mps.adapter.api.MPPush
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowApplication

@RunWith(RobolectricTestRunner::class)
class PushServiceAdapterTest {

    private val push = PushService.instance
    private val received = mutableListOf<PushMessageInfo>()
    private val msg = MPPushMsg("m1")
    private lateinit var adapter: PushServiceAdapterImpl

    private fun handle(answer: Boolean) {
        push.messageHandler = IPushMessageHandler { received += it; answer }
    }

    @Before
    fun setUp() {
        push.messageHandler = null
        push.token = null
        push.bindUser(null)
        MPPush.getReportedOpens().clear()
        adapter = Robolectric.setupService(PushServiceAdapterImpl::class.java)
    }

    @Test
    fun receivedMessageGoesToTheHandlerAndItsOpenIsReported() {
        handle(true)
        assertFalse(adapter.onMessageReceive(msg))
        val info = received.single()
        assertEquals(msg, info.msgBody)
        assertFalse(info.msgClicked)
        assertEquals(true, info.extras!!["ignoreUrl"])
        assertEquals(listOf(msg), MPPush.getReportedOpens())
    }

    @Test
    fun inTheForegroundUrlIsKeptAndAnUntakenMessageIsNotReported() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        handle(false)
        assertFalse(adapter.onMessageReceive(msg))
        assertNull(received.single().extras!!["ignoreUrl"])
        assertTrue(MPPush.getReportedOpens().isEmpty())

        activity.pause().stop()
        adapter.onMessageReceive(msg)
        assertEquals(true, received[1].extras!!["ignoreUrl"])
        assertFalse(adapter.onMessageReceive(null))
        assertEquals(2, received.size)
    }

    @Test
    fun channelClickAnswersWhatTheHandlerAnswers() {
        assertFalse(adapter.onChannelMessageClick(msg))
        handle(true)
        assertTrue(adapter.onChannelMessageClick(msg))
        val info = received.single()
        assertTrue(info.msgClicked && info.fromChannel)
        assertTrue(MPPush.getReportedOpens().isEmpty())
        handle(false)
        assertFalse(adapter.onChannelMessageClick(msg))
        assertFalse(adapter.onChannelMessageClick(null))
        assertEquals(2, received.size)
    }

    @Test
    fun outsideTheMainProcessTheSdkHandlesIt() {
        ShadowApplication.setProcessName(adapter.packageName + ":push")
        handle(true)
        assertFalse(adapter.onChannelMessageClick(msg))
        assertFalse(adapter.onMessageReceive(msg))
        assertTrue(received.isEmpty())
        assertTrue(MPPush.getReportedOpens().isEmpty())
    }

    @Test
    fun tokenIsStoredAndReportedWithTheUserUnboundWhenItChanges() {
        push.bindUser("u1")
        adapter.onTokenReceive("t1")
        assertEquals("u1" to "t1", MPPush.getBoundUserId() to MPPush.getBoundToken())
        adapter.onTokenReceive("t1")
        assertEquals("u1" to "t1", MPPush.getBoundUserId() to MPPush.getBoundToken())
        adapter.onTokenReceive("t2")
        assertEquals("t2", push.token)
        assertEquals(null to "t2", MPPush.getBoundUserId() to MPPush.getBoundToken())
    }
}
