/*
 * Tests how CubeJsCallInstance routes JS API calls to the bridges registered for an app. With an
 * empty page id the engine's bridge gets the call; with a page id the named view's bridge does.
 * Before each test, registerEngine puts a config service in NXProxy and registers "app1" (with
 * views page1 and page2) and "noBridge" under CubeEngine. The fake bridges record every
 * BridgeContext in calls and answer in different ways. Sync calls return the answer or null and
 * are checked against an allow list that the config can replace. Async calls deliver answers to
 * the call's JsApiCallback, which queues them in results.
 */
package com.alipay.mobile.nebulax.engine.cube.bridge

import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.nebulax.common.NXProxy
import com.alipay.mobile.nebulax.common.config.NXConfigService
import com.alipay.mobile.nebulax.engine.api.EngineProxy
import com.alipay.mobile.nebulax.engine.api.NXView
import com.alipay.mobile.nebulax.engine.api.bridge.EngineBridge
import com.alipay.mobile.nebulax.engine.api.bridge.NXBridge
import com.alipay.mobile.nebulax.engine.api.bridge.model.BridgeContext
import com.alipay.mobile.nebulax.engine.common.proxy.EngineProxyManager
import com.alipay.mobile.nebulax.engine.cube.CubeEngine
import com.alipay.mobile.nebulax.kernel.node.Node
import com.antfin.cube.platform.handler.ICKJsApiHandler.JsApiCallback
import com.antfin.cube.platform.handler.ICKJsApiHandler.JsApiContext
import com.antfin.cube.platform.handler.ICKJsApiHandler.JsApiResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class CubeJsCallTest {
    /**
     * The same singleton serves every test; the engine proxies it looks up are registered again
     * before each one.
     */
    private val js = CubeJsCallInstance.getInstance()
    private val engineNode = object : Node {}
    private val pageNode = object : Node {}
    private val config = NXConfigService()
    /**
     * Bridges and answers may run on other threads, so these collections are thread-safe and can
     * be read while other threads add to them.
     */
    private val calls = CopyOnWriteArrayList<BridgeContext>()
    private val results = LinkedBlockingQueue<Pair<String, JSONObject>>()
    /**
     * Tags each answer "done" for a final result and "alive" for one that keeps the callback open,
     * so the async test can tell the two apart.
     */
    private val callback = object : JsApiCallback {
        override fun handleJsResult(result: JsApiResult) { results += "done" to result.result }
        override fun handleJsResultAlive(result: JsApiResult) { results += "alive" to result.result }
    }

    @Before
    fun registerEngine() {
        NXProxy.set(NXConfigService::class.java, config)
        // The engine's bridge answers at once ("watch" keeps the call alive, "internalAPI" never answers);
        // the page's bridge answers from another thread.
        val proxy = EngineProxy(engineNode, EngineBridge { c, h ->
            calls += c
            // The second sendBack argument is true only for "watch", and that is what routes its
            // answer through handleJsResultAlive.
            if (c.name != "internalAPI") h.sendBack(JSONObject(mapOf("from" to "engine")), c.name == "watch")
        }, null)
        proxy.addView("page1", NXView(pageNode, NXBridge { c, h ->
            calls += c
            // Answers 100 ms later on a new thread, so a sync call to page1 has to wait for the
            // answer.
            thread { Thread.sleep(100); h.sendBack(JSONObject(mapOf("from" to "page")), false) }
        }))
        proxy.addView("page2", NXView(pageNode, NXBridge { _, h -> h.sendBack(JSONObject(mapOf("from" to "page2")), false) }))
        EngineProxyManager.getInstance().register(CubeEngine::class.java, "app1", null, proxy)
        // An engine proxy with no bridge, used to show that async calls to it are dropped.
        EngineProxyManager.getInstance().register(CubeEngine::class.java, "noBridge", null, EngineProxy(engineNode, null, null))
    }

    /**
     * Every call has callback id "cb1" and params {"k":1}; only the method varies, and null or ""
     * stands for no method.
     */
    private fun call(method: String?) = JsApiContext("cb1", method, JSONObject(mapOf("k" to 1)), callback)

    @Test
    fun syncCallWithoutPageIsAnsweredByTheEngineBridge() {
        assertEquals(JSONObject(mapOf("from" to "engine")), js.callJsApiSync("app1", "", call("getSystemInfo")))
        val sent = calls.single()
        // The engine bridge must see the method as name, the callback id as id and the params
        // unchanged.
        assertEquals(listOf("getSystemInfo", "cb1", JSONObject(mapOf("k" to 1))), listOf(sent.name, sent.id, sent.params))
        assertSame(engineNode, sent.node)
    }

    @Test
    fun syncCallWithPageWaitsForThatViewsBridge() {
        assertEquals(JSONObject(mapOf("from" to "page")), js.callJsApiSync("app1", "page1", call("getSystemInfo")))
        assertSame(pageNode, calls.single().node)
        assertSame(pageNode, calls.single().nebulaXView.node)
        // An unknown page id gives null.
        assertNull(js.callJsApiSync("app1", "page9", call("getSystemInfo")))
        // an answer given during the send returns at once (Robolectric's clock stands still, so a wait never ends)
        val answers = LinkedBlockingQueue<JSONObject>()
        // Runs on a daemon thread so that a blocked call fails the test at the one-second poll
        // instead of hanging it.
        thread(isDaemon = true) { answers += js.callJsApiSync("app1", "page2", call("getSystemInfo")) }
        assertEquals(JSONObject(mapOf("from" to "page2")), answers.poll(1, TimeUnit.SECONDS))
    }

    @Test
    fun syncCallAnswersNullWhenNoAnswerComesInTwoSeconds() {
        // Robolectric's clock stands still unless moved on
        val waiting = AtomicBoolean(true)
        // Moves the clock on by 500 ms every 50 ms of real time, so the two-second wait ends after
        // about four steps.
        thread { while (waiting.get()) { Thread.sleep(50); ShadowSystemClock.advanceBy(Duration.ofMillis(500)) } }
        try {
            assertNull(js.callJsApiSync("app1", "", call("internalAPI")))
        } finally {
            // Stops the clock thread even when the assertion fails.
            waiting.set(false)
        }
    }

    @Test
    fun syncCallsAreCheckedAgainstTheAllowList() {
        // A null call or an empty method gives null rather than the forbidden answer.
        assertNull(js.callJsApiSync("app1", "", null))
        assertNull(js.callJsApiSync("app1", "", call("")))
        val forbidden = JSONObject(mapOf("error" to 4, "errorMessage" to "forbidden!"))
        // myApi is not on the built-in list, so the answer is error 4.
        assertEquals(forbidden, js.callJsApiSync("app1", "", call("myApi")))
        // a configured list replaces the built-in one
        config.putConfig("H5_SWSYNCAPILIST", "[\"myApi\"]")
        assertEquals(JSONObject(mapOf("from" to "engine")), js.callJsApiSync("app1", "", call("myApi")))
        assertEquals(forbidden, js.callJsApiSync("app1", "", call("getSystemInfo")))
        // Only the allowed call reached the bridge; both forbidden calls stopped before it.
        assertEquals(listOf("myApi"), calls.map { it.name })
    }

    @Test
    fun asyncAnswersReachTheCallsCallback() {
        // The engine bridge answers inside these calls, so its two answers are queued before
        // page1's, which comes 100 ms later.
        js.callJsApiAsync("app1", "", call("anyApi"))
        js.callJsApiAsync("app1", "", call("watch"))
        js.callJsApiAsync("app1", "page1", call("anyApi"))
        assertEquals("done" to JSONObject(mapOf("from" to "engine")), results.poll())
        assertEquals("alive" to JSONObject(mapOf("from" to "engine")), results.poll())
        // page1's answer comes from its own thread, so this poll needs a timeout.
        assertEquals("done" to JSONObject(mapOf("from" to "page")), results.poll(2, TimeUnit.SECONDS))
        assertSame(pageNode, calls.last().nebulaXView.node)
    }

    @Test
    fun asyncCallsWithoutEngineBridgeOrViewAreDropped() {
        // An unknown app, an engine without a bridge, an unknown page and a null method each end
        // without calling a bridge or the callback.
        js.callJsApiAsync("app9", "", call("anyApi"))
        js.callJsApiAsync("noBridge", "", call("anyApi"))
        js.callJsApiAsync("app1", "page9", call("anyApi"))
        js.callJsApiAsync("app1", "", call(null))
        assertTrue(calls.isEmpty())
        assertTrue(results.isEmpty())
    }
}
