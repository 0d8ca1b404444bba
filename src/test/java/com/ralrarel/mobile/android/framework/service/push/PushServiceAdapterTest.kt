/*
 * Checks how the push SDK callbacks in PushServiceAdapterImpl reach the JS side through the React
 * module built by AppReactPackage. The module sits over a React context tied to FakeCatalyst,
 * whose recorded calls show each emit of the push event, while MPPush's recorded opens and
 * bindings show what was reported back to the SDK. PushService.instance is shared by every test,
 * so setUp clears its token, its user and the recorded opens, and tearDown invalidates the module
 * and drops the message handler.
 */
package com.ralrarel.mobile.android.framework.service.push

import android.app.Activity
import com.alipay.pushsdk.data.MPPushMsg
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.mpaas.mps.adapter.api.MPPush
import com.ralrarel.mobile.android.app.rn.AppReactPackage
import com.ralrarel.mobile.android.app.rn.modules.LarkRCTBridgeModule
import com.ralrarel.mobile.android.testing.FakeCatalyst
import com.ralrarel.mobile.android.testing.RnShadows
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowApplication

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RnShadows.ShadowReactBridge::class, RnShadows.ShadowNativeMap::class,
    RnShadows.ShadowReadableNativeMap::class, RnShadows.ShadowWritableNativeMap::class])
class PushServiceAdapterTest {

    private val push = PushService.instance
    private val catalyst = FakeCatalyst()
    private val msg = MPPushMsg("m1")
    private lateinit var adapter: PushServiceAdapterImpl
    private lateinit var module: NativeModule

    /** React Native's part: the package's module over a context, initialized. */
    private fun loadModule(rnContext: ReactApplicationContext) =
        AppReactPackage().createNativeModules(rnContext).single().also { it.initialize() }

    /**
     * Keeps only emits of the push event and turns each payload into a plain map for comparison.
     */
    private fun pushEvents() = catalyst.calls
        .filter { it.method == "emit" && it.args[0] == LarkRCTBridgeModule.PUSH_MESSAGE_EVENT }
        .map { (it.args[1] as ReadableMap).toHashMap() }

    /**
     * The expected payload of one push event. extras default to empty.
     */
    private fun event(id: String, clicked: Boolean, fromChannel: Boolean, extras: Map<String, Any> = emptyMap()) =
        mapOf("msgId" to id, "msgClicked" to clicked, "fromChannel" to fromChannel, "extras" to extras)

    @Before
    fun setUp() {
        push.token = null
        push.bindUser(null)
        MPPush.getReportedOpens().clear()
        adapter = Robolectric.setupService(PushServiceAdapterImpl::class.java)
        module = loadModule(ReactApplicationContext(RuntimeEnvironment.getApplication()).apply {
            // initializeWithInstance gives the context an active React instance, which delivery to
            // JS needs.
            initializeWithInstance(catalyst.instance)
        })
    }

    @After
    fun tearDown() {
        module.invalidate()
        push.messageHandler = null
    }

    @Test
    fun receivedMessageReachesJsAndItsOpenIsReported() {
        // A received message answers false even when it is forwarded. With no activity running,
        // the event carries ignoreUrl true, and the open is reported to the SDK.
        assertFalse(adapter.onMessageReceive(msg))
        assertEquals(listOf(event("m1", false, false, mapOf("ignoreUrl" to true))), pushEvents())
        assertEquals(listOf(msg), MPPush.getReportedOpens())

        // In the foreground the page's url is kept.
        Robolectric.buildActivity(Activity::class.java).setup()
        // With an activity running, the second event has empty extras.
        adapter.onMessageReceive(MPPushMsg("m2"))
        assertEquals(event("m2", false, false), pushEvents()[1])
        // A null message answers false and emits nothing.
        assertFalse(adapter.onMessageReceive(null))
        assertEquals(2, pushEvents().size)
    }

    @Test
    fun channelClickReachesJsAsClickedWithoutReportingAnOpen() {
        // A channel click answers true and emits with both clicked and fromChannel set.
        assertTrue(adapter.onChannelMessageClick(msg))
        assertEquals(listOf(event("m1", true, true)), pushEvents())
        assertTrue(MPPush.getReportedOpens().isEmpty())
        assertFalse(adapter.onChannelMessageClick(null))
    }

    @Test
    fun withoutAnActiveReactInstanceTheSdkHandlesTheMessage() {
        // This module's context has no React instance, and loading it makes its handler the
        // current one.
        val idle = loadModule(ReactApplicationContext(RuntimeEnvironment.getApplication()))
        // The first module's teardown leaves the newer module's handler in place.
        module.invalidate()
        // Both callbacks answer false, nothing reaches JS and no open is reported.
        assertFalse(adapter.onChannelMessageClick(msg))
        assertFalse(adapter.onMessageReceive(msg))
        assertTrue(pushEvents().isEmpty())
        assertTrue(MPPush.getReportedOpens().isEmpty())
        // Invalidating the module that owns the handler clears it.
        idle.invalidate()
        assertNull(push.messageHandler)
    }

    @Test
    fun outsideTheMainProcessTheSdkHandlesIt() {
        // A process name with the :push suffix marks a process other than the main one.
        ShadowApplication.setProcessName(adapter.packageName + ":push")
        assertFalse(adapter.onChannelMessageClick(msg))
        assertFalse(adapter.onMessageReceive(msg))
        assertTrue(pushEvents().isEmpty())
        assertTrue(MPPush.getReportedOpens().isEmpty())
    }

    @Test
    fun tokenIsStoredAndReportedWithTheUserUnboundWhenItChanges() {
        push.bindUser("u1")
        // The first token is stored and bound to the user.
        adapter.onTokenReceive("t1")
        assertEquals("u1" to "t1", MPPush.getBoundUserId() to MPPush.getBoundToken())
        // The same token again leaves the binding unchanged.
        adapter.onTokenReceive("t1")
        assertEquals("u1" to "t1", MPPush.getBoundUserId() to MPPush.getBoundToken())
        // A new token replaces the stored one and is reported with the user unbound.
        adapter.onTokenReceive("t2")
        assertEquals("t2", push.token)
        assertEquals(null to "t2", MPPush.getBoundUserId() to MPPush.getBoundToken())
    }
}
