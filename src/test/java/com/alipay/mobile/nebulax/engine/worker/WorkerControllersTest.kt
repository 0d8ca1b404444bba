/*
 * Tests the service worker and web worker controllers that carry worker messages and requests to
 * the engine's WorkerProcessor. The fake processor logs each call as one line in events, so each
 * test checks both what reached it and in what order. registerWebEngine registers a WebEngine
 * proxy for engine e1 running worker w1, plus a resources load point on its node. Service worker
 * requests are routed by URL and User-Agent, and web worker messages by prefix and token.
 * WorkerBridgeResponse hands each result to a hook and, when performance is on, times the page's
 * jsapi record.
 */
package com.alipay.mobile.nebulax.engine.worker

import android.net.Uri
import android.webkit.WebResourceResponse
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.h5container.api.H5JsCallData
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.h5container.api.H5PageData
import com.alipay.mobile.nebula.log.H5LogUtil
import com.alipay.mobile.nebula.util.H5Utils
import com.alipay.mobile.nebula.webview.APWebResourceRequest
import com.alipay.mobile.nebulax.engine.api.EngineProxy
import com.alipay.mobile.nebulax.engine.api.bridge.NXBridge
import com.alipay.mobile.nebulax.engine.api.bridge.model.BridgeContext
import com.alipay.mobile.nebulax.engine.api.extensions.resources.ResourcesLoadPoint
import com.alipay.mobile.nebulax.engine.api.extensions.resources.model.ResourcesLoadContext
import com.alipay.mobile.nebulax.engine.api.extensions.resources.model.ResourcesLoadResponse
import com.alipay.mobile.nebulax.engine.api.worker.JSCallListener
import com.alipay.mobile.nebulax.engine.api.worker.WorkerProcessor
import com.alipay.mobile.nebulax.engine.api.worker.WorkerProxy
import com.alipay.mobile.nebulax.engine.common.proxy.EngineProxyManager
import com.alipay.mobile.nebulax.engine.core.WebEngine
import com.alipay.mobile.nebulax.kernel.extension.ExtensionPoint
import com.alipay.mobile.nebulax.kernel.node.Node
import com.alipay.mobile.worker.WebWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class WorkerControllersTest {
    private val events = mutableListOf<String>()
    /**
     * Distinct instances, so assertSame can tell which path produced an answer.
     */
    private val jsapiResponse = WebResourceResponse("application/json", "UTF-8", "{}".byteInputStream())
    private val loadResponse = WebResourceResponse("text/javascript", "UTF-8", "".byteInputStream())
    // The engine's worker processor: records what reaches it.
    private val processor = object : WorkerProcessor {
        // Logs only the data object of the posted message.
        override fun postMessage(message: JSONObject) { events += "post ${message.getJSONObject("data")}" }
        override fun jsapiCall(appId: String?, requestId: Int, action: String?, callbackId: String?, data: JSONObject?) =
            jsapiResponse.also { events += "jsapi $appId $requestId $action $callbackId" }
        override fun handleMsgFromJs(handlerName: String?, data: JSONObject?, listener: JSCallListener) {
            events += "js $handlerName"
            // Answers at once, so the web worker test can see the reply travel back.
            listener.onReceiveJsapiResult(JSONObject(mapOf("ok" to true)))
        }
        override fun workerjsLoad(uri: Uri?) = loadResponse.also { events += "load $uri" }
    }
    private val engineNode = object : Node {}

    /**
     * Builds a bridge URL that carries the JSON in its data query parameter, encoded so it stays
     * one parameter.
     */
    private fun kylin(data: String) = "https://alipay.kylinBridge/?data=" + Uri.encode(data)
    private val jsapiData = """{"applicationId":"w1","action":"getNetworkType","requestId":7,"callback":"cb7","data":{}}"""

    /**
     * The default User-Agent is one the service worker controller processes; a plain browser agent
     * is left unprocessed.
     */
    private fun request(url: String, userAgent: String = "Mozilla/5.0 NebulaX/1.0.0") = object : APWebResourceRequest {
        override fun getRequestHeaders() = mapOf("User-Agent" to userAgent)
        override fun getUrl(): Uri = Uri.parse(url)
    }

    private fun registerWebEngine() {
        // Registered as "e1" with worker id "w1", so requests naming applicationId w1 find this
        // proxy.
        EngineProxyManager.getInstance().register(WebEngine::class.java, "e1", "w1", EngineProxy(engineNode, null, WorkerProxy(processor)))
        ExtensionPoint.register(ResourcesLoadPoint::class.java, engineNode, ResourcesLoadPoint { c: ResourcesLoadContext ->
            events += "resource ${c.uri} ${c.sourceNode === engineNode}"
            ResourcesLoadResponse(loadResponse)
        })
    }

    @Test
    fun serviceWorkerKylinCallsGoToTheWorkersProcessor() {
        registerWebEngine()
        val sw = ServiceWorkerController.getInstance()
        val answer = sw.shouldInterceptRequest4ServiceWorker(request(kylin(jsapiData)))
        // A jsapi action goes to jsapiCall with its appId, requestId, action and callback, and the
        // processor's response is returned as is.
        assertTrue(answer.processed)
        assertSame(jsapiResponse, answer.webResourceResponse)

        val post = sw.shouldInterceptRequest4ServiceWorker(request(kylin("""{"applicationId":"w1","action":"postMessage","data":{"a":1}}""")))
        assertNotNull(post.webResourceResponse)
        // postMessage goes to the processor's postMessage and is answered with an empty but
        // non-null response.
        assertEquals(0, post.webResourceResponse.data.available())
        // no engine runs worker w9: an empty response and a tech log
        val gone = sw.shouldInterceptRequest4ServiceWorker(request(kylin("""{"applicationId":"w9","action":"getNetworkType"}""")))
        assertEquals(0, gone.webResourceResponse.data.available())
        // The log line starts with the action and the worker id that had no engine.
        assertTrue(ShadowLog.getLogsForTag(H5LogUtil.TAG).single().msg.startsWith("H5_SW_PageNull|getNetworkType|w9"))
        // an mtop call without a data object still reaches the processor
        val mtop = sw.shouldInterceptRequest4ServiceWorker(request(kylin("""{"applicationId":"w1","action":"mtop","requestId":8,"callback":"cb8"}""")))
        assertSame(jsapiResponse, mtop.webResourceResponse)
        // w9 adds nothing here, because no processor was found for it.
        assertEquals(listOf("jsapi w1 7 getNetworkType cb7", "post {\"a\":1}", "jsapi w1 8 mtop cb8"), events)
    }

    @Test
    fun serviceWorkerLoadsOtherUrlsFromTheTopWebEnginesResources() {
        registerWebEngine()
        val sw = ServiceWorkerController.getInstance()
        // Without the expected User-Agent the request is not processed at all.
        assertFalse(sw.shouldInterceptRequest4ServiceWorker(request("https://a.test/sw.js", "Mozilla/5.0")).processed)
        // Ordinary URLs are loaded through the ResourcesLoadPoint registered on the engine's node.
        assertSame(loadResponse, sw.shouldInterceptRequest4ServiceWorker(request("https://a.test/sw.js")).webResourceResponse)
        // blob: URLs and an empty URL give no response and never reach the load point, as events
        // shows.
        assertNull(sw.shouldInterceptRequest4ServiceWorker(request("blob:https://a.test/1")).webResourceResponse)
        assertNull(sw.shouldInterceptRequest4ServiceWorker(request("")).webResourceResponse)
        assertEquals(listOf("resource https://a.test/sw.js true"), events)
    }

    private fun webWorker(): Pair<WebWorker, WebWorkerController> {
        // Messages from the worker must carry this token ("tok_") before the message prefix to be
        // handled.
        val worker = WebWorker("tok_")
        // the engine sets its worker processor on the controller it creates
        return worker to WebWorkerController(worker).apply { setProcessor(processor) }
    }

    @Test
    fun webWorkerMessagesReachTheProcessorAndAnswersGoBack() {
        val (worker, controller) = webWorker()
        // The ready message marks the worker's bridge ready and counts as handled.
        assertTrue(controller.handleMsgFromWorker("AlipayJSBridgeReady"))
        assertTrue(worker.isBridgeReady)
        assertTrue(controller.handleMsgFromWorker("""tok_h5container.message: {"handlerName":"postMessage","data":{"a":1}}"""))
        // A jserror: prefix in front of the token is still accepted.
        assertTrue(controller.handleMsgFromWorker("""jserror:tok_h5container.message: {"handlerName":"getNetworkType","callbackId":"c9","data":{}}"""))
        assertEquals(listOf("post {\"a\":1}", "js getNetworkType"), events)
        // The processor's result goes back to the worker as one message that answers callbackId
        // c9.
        assertEquals(JSONObject.parseObject("""{"responseId":"c9","responseData":{"ok":true}}"""),
            JSONObject.parseObject(worker.messagesToWorker.single()))
    }

    @Test
    fun webWorkerAnswersFalseToOtherMessages() {
        val (worker, controller) = webWorker()
        // Rejected: an empty message, console text, a message without the token, invalid JSON, a
        // postMessage without data and a call without a callbackId.
        for (msg in listOf("", "console text", "h5container.message: {\"handlerName\":\"postMessage\",\"data\":{}}",
                "tok_h5container.message: not json", "tok_h5container.message: {\"handlerName\":\"postMessage\"}",
                "tok_h5container.message: {\"handlerName\":\"getNetworkType\",\"data\":{}}")) {
            assertFalse(msg, controller.handleMsgFromWorker(msg))
        }
        assertTrue(events.isEmpty())
        // None of these is the ready message, so the bridge stays not ready.
        assertFalse(worker.isBridgeReady)
    }

    @Test
    fun webWorkerRequestsGoToJsapiCallOrScriptLoad() {
        val controller = webWorker().second
        // A bridge URL goes to jsapiCall; any other URL goes to workerjsLoad.
        assertSame(jsapiResponse, controller.shouldInterceptRequest4Worker(kylin(jsapiData)))
        assertSame(loadResponse, controller.shouldInterceptRequest4Worker("https://a.test/index.worker.js"))
        assertEquals(listOf("jsapi w1 7 getNetworkType cb7", "load https://a.test/index.worker.js"), events)
    }

    private val bridge = NXBridge { _, _ -> }
    private val hooked = mutableListOf<JSONObject>()

    /**
     * Builds a response for a getNetworkType call with the given client id; its hook records each
     * result in hooked.
     */
    private fun response(clientId: String?, node: Node? = null) = WorkerBridgeResponse(node, bridge,
        BridgeContext.Builder().name("getNetworkType").id(clientId).build()) { hooked += it }

    @Test
    fun workerBridgeResponseHandsTheResultToTheHookAndLogsIt() {
        val data = JSONObject(mapOf("ok" to true))
        assertTrue(response("c1").sendBack(data, false))
        assertEquals(listOf(data), hooked)
        // The bridge's monitor log records the name, the data and the client id for each result
        // sent.
        assertEquals(listOf("getNetworkType", data, "c1"), bridge.monitorLogs.single().toList())
        // A null id, "-1" or "native_1" is refused: sendBack returns false and the hook is not
        // called.
        for (id in listOf(null, "-1", "native_1")) assertFalse(response(id).sendBack(data, false))
        assertEquals(1, hooked.size)
    }

    @Test
    fun workerBridgeResponseTimesThePagesJsapiRecordWhenPerformanceIsOn() {
        val pageData = H5PageData()
        val record = H5JsCallData().also { pageData.putJsapiInfo("c1", it) }
        // A dynamic proxy for H5Page whose getPageData returns pageData and whose other methods
        // return null.
        val page = Proxy.newProxyInstance(H5Page::class.java.classLoader, arrayOf(H5Page::class.java)) { _, m, _ ->
            if (m.name == "getPageData") pageData else null
        } as H5Page
        val off = response("c1", page)
        // Lets 5 ms pass between creating the response and sending, which is the time elapse
        // should measure.
        Thread.sleep(5)
        off.sendBack(JSONObject(), false)
        // With jsapi performance off, the record's elapse stays 0.
        assertEquals(0, record.elapse)
        H5Utils.setEnableJsApiPerformance(true)
        try {
            val on = response("c1", page)
            Thread.sleep(5)
            on.sendBack(JSONObject(), false)
            assertTrue(record.elapse >= 5)
        } finally {
            // Restores the global flag so later tests see it off.
            H5Utils.setEnableJsApiPerformance(false)
        }
    }
}
