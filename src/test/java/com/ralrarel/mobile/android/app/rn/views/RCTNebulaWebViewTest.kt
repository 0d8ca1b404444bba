/*
 * Tests RCTNebulaWebView and RCTNebulaWebViewManager on a resumed activity, with FakeCatalyst
 * recording every call toward JS. Views are built by manager.createView from a props map, as React
 * Native does, and attached under a content root. events() reads the receiveEvent calls back as
 * (name, payload) pairs. The pre-creation tests rely on the PreCreatorPool and NebulaPreCreator
 * singletons, web driver listeners, config and delayed main-looper tasks. All of these outlive a
 * test instance, so reset puts each back after every test.
 */
package com.ralrarel.mobile.android.app.rn.views

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Bundle
import com.alipay.mobile.h5container.service.H5Service
import com.alipay.mobile.nebulacore.service.H5ServiceImpl
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.ralrarel.mobile.android.app.nebula.NebulaPreCreator
import com.ralrarel.mobile.android.app.nebula.PreCreatorPool
import com.ralrarel.mobile.android.app.nebula.WebViewWrapper
import com.ralrarel.mobile.android.common.error.CommonError
import com.ralrarel.mobile.android.framework.service.config.ConfigService
import com.ralrarel.mobile.android.framework.service.container.ContainerService
import com.ralrarel.mobile.android.framework.service.env.EnvironmentService
import com.ralrarel.mobile.android.testing.FakeCatalyst
import com.ralrarel.mobile.android.testing.RnShadows
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RnShadows.ShadowReactBridge::class, RnShadows.ShadowNativeMap::class,
    RnShadows.ShadowReadableNativeMap::class, RnShadows.ShadowWritableNativeMap::class,
    RnShadows.ShadowNativeArray::class, RnShadows.ShadowReadableNativeArray::class,
    RnShadows.ShadowWritableNativeArray::class])
class RCTNebulaWebViewTest {
    /**
     * Pages use URLs on the environment's own origin. The pool matches pages by host, as the
     * other-host case below shows.
     */
    private val origin = EnvironmentService.getInstance().environment.origin
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val catalyst = FakeCatalyst()
    private val themed = ThemedReactContext(ReactApplicationContext(activity).apply {
        initializeWithInstance(catalyst.instance)
        onHostResume(activity)
    }, activity)
    private val manager = RCTNebulaWebViewManager()
    private val root = FrameLayout(activity).also { activity.setContentView(it) }
    private val pool = PreCreatorPool.instance
    private val preCreator = NebulaPreCreator.instance
    private val registry = LauncherApplicationAgent.getInstance().microApplicationContext
    /**
     * The H5Service registered at startup is kept so reset can restore it after
     * notePageIsHandedOutOnceForItsAppId replaces it.
     */
    private val frameworkH5Service = registry.findServiceByInterface<H5Service>(H5Service::class.java.name)

    @After
    fun reset() {
        // Empties the ready and used pages, drops any pending note page and pre-create request,
        // and removes listeners that views registered with the web driver helper.
        pool.clear()
        preCreator.notePage = null
        preCreator.hasPreCreateRequest = false
        ContainerService.getInstance().webDriverHelper.listeners.clear()
        ConfigService.getInstance().setConfig("disable_webview_pre_create", null)
        registry.registerService(H5Service::class.java.name, frameworkH5Service)
    }

    /**
     * Every view gets tag 7. url and appId go into the nested params map. Extra props are
     * alternating name and value arguments appended to the top-level props map.
     */
    private fun view(url: String, appId: String? = null, usePreCreate: Boolean = false, vararg props: Any?) =
        manager.createView(7, themed, ReactStylesDiffMap(JavaOnlyMap.of(
            "params", JavaOnlyMap.of("url", url, "appId", appId), "usePreCreate", usePreCreate, *props)), null, null)
            .also { root.addView(it) }

    /**
     * The page's WebView is the view's first child. reCreate replaces it, so this getter must be
     * read again after that command.
     */
    private val RCTNebulaWebView.webView get() = getChildAt(0) as WebView

    /**
     * Of each receiveEvent call, the second and third arguments are kept as the event name and
     * payload.
     */
    private fun events() = catalyst.calls.filter { it.method == "receiveEvent" }
        .map { it.args[1] as String to (it.args[2] as ReadableMap).toHashMap() }

    /**
     * idleFor advances the looper's clock, so tasks delayed by up to ms also run.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun managerCreatesPageFromPropsAndReportsIt() {
        // The color string prop is parsed, so "#ff0000" shows up as Color.RED on the WebView.
        val view = view("$origin/doc", null, false, "webViewBackgroundColor", "#ff0000")
        val webView = view.webView
        assertEquals("$origin/doc", shadowOf(webView).lastLoadedUrl)
        assertEquals(Color.RED, shadowOf(webView).backgroundColor)
        assertTrue(webView.settings.javaScriptEnabled)
        // The user agent is used as the failure message, so a mismatch shows the actual string.
        assertTrue(webView.settings.userAgentString, webView.settings.userAgentString.contains(" (AppBuild/"))
        val (name, created) = events().single()
        assertEquals("onPageCreated", name)
        assertEquals(false, created["preCreate"])
        // A page that was not pre-created gets an rctInstanceId starting with "Normal-".
        assertTrue((created["rctInstanceId"] as String).startsWith("Normal-"))
        assertTrue(created["pageCreateTimestamp"] as Double > 0)
        val exported = manager.exportedCustomBubblingEventTypeConstants.keys
        // Eight bubbling event types are exported. Only three are named here.
        assertEquals(8, exported.size)
        assertTrue(exported.containsAll(listOf("onCommandResultCallback", "onPageUrlChanged", "onFindReceivedResult")))
    }

    @Test
    fun pageEventsReachJsOnceEach() {
        val webView = view("$origin/doc").webView
        // Drops onPageCreated, so only the events from the calls below are compared.
        catalyst.calls.clear()
        val client = shadowOf(webView).webViewClient
        val chrome = shadowOf(webView).webChromeClient
        chrome.onProgressChanged(webView, 50)
        client.doUpdateVisitedHistory(webView, "$origin/doc#a", false)
        chrome.onReceivedTitle(webView, "Doc")
        client.onPageFinished(webView, "$origin/doc")
        @Suppress("DEPRECATION")
        listOf(-10, -3, -2).forEach { client.onReceivedError(webView, it, "failed $it", "$origin/doc") }
        // Find results come through the listener the view registered with the web driver helper,
        // not through the WebView.
        ContainerService.getInstance().webDriverHelper.listeners.first().listener.onFindReceivedResult(1, 3, true)
        // Progress 50 is sent as 0.5. The ints from the find result come back as Double through
        // the bridge map.
        assertEquals(listOf(
            "onPageProgressChanged" to mapOf("progress" to 0.5),
            "onPageUrlChanged" to mapOf("url" to "$origin/doc#a", "isReload" to false),
            "onPageReceivedTitle" to mapOf("title" to "Doc"),
            "onPageLoadFinished" to emptyMap(),
            "onPageLoadError" to mapOf("error" to -2.0, "errorMessage" to "failed -2"),
            "onFindReceivedResult" to mapOf("current" to 1.0, "matchCount" to 3.0, "finished" to true),
        ), events())
    }

    @Test
    fun commandsReachThePage() {
        val view = view("$origin/doc")
        val first = view.webView
        // Two history entries give goBack and goForward something to act on.
        listOf("$origin/a", "$origin/b").forEach { shadowOf(first).pushEntryToHistory(it) }
        fun command(id: String, vararg args: Any?) = manager.receiveCommand(view, id, JavaOnlyArray.of(*args))
        command("loadUrl", "$origin/next")
        assertEquals("$origin/next", shadowOf(first).lastLoadedUrl)
        command("replace", "$origin/other")
        // replace runs location.replace in the page, with the URL quoted as a JSON string.
        assertEquals("location.replace(${JSONObject.quote("$origin/other")})", shadowOf(first).lastEvaluatedJavascript)
        command("goBack"); command("goForward"); command("reload")
        assertEquals(listOf(1, 1, 1), shadowOf(first).run { listOf(goBackInvocations, goForwardInvocations, reloadInvocations) })
        // the platform's find and focus answer nothing under Robolectric: these only must not fail
        command("findAllAsync", "word"); command("findNext", true); command("requestWebViewFocus")
        // reCreate destroys the current WebView and builds a new one. The new one loads the URL
        // from the original props, not the last URL loaded.
        command("reCreate")
        assertNotSame(first, view.webView)
        assertTrue(shadowOf(first).wasDestroyCalled())
        assertEquals("$origin/doc", shadowOf(view.webView).lastLoadedUrl)
    }

    @Test
    fun callbackCommandsAnswerWithTheirCallbackId() {
        val view = view("$origin/doc")
        // With a single history entry, the page can go neither back nor forward.
        shadowOf(view.webView).pushEntryToHistory("$origin/doc")
        fun call(id: String, options: JavaOnlyMap? = null): Map<String, Any?> {
            catalyst.calls.clear()
            // The command array holds the callback id, the command name and its options, and the
            // answer echoes the callback id.
            manager.receiveCommand(view, "withCallbackCommand", JavaOnlyArray.of("cb-$id", id, options))
            val (name, answer) = events().single()
            assertEquals("onCommandResultCallback", name)
            assertEquals("cb-$id", answer["callbackId"])
            return answer
        }
        assertEquals(false, call("canGoBack")["canGoBack"])
        assertEquals(false, call("canGoForward")["canGoForward"])
        assertEquals("$origin/doc", call("checkWebViewHealthy")["url"])
        assertEquals(true, call("executeJavascript", JavaOnlyMap.of("script", "run()"))["success"])
        // executeJavascript runs the script by loading it as a javascript: URL.
        assertEquals("javascript:run()", shadowOf(view.webView).lastLoadedUrl)
        assertEquals("content is empty", call("executeJavascript", JavaOnlyMap.of("script", ""))["message"])
        // An unknown command is answered with CODE_INVALID_ARGUMENT under "error".
        assertEquals(CommonError.CODE_INVALID_ARGUMENT.toDouble(), call("unknown")["error"])
    }

    @Test
    fun customizedMenuAnswersTheChosenItem() {
        val view = view("$origin/doc")
        catalyst.calls.clear()
        val items = JavaOnlyArray.of(JavaOnlyMap.of("id", "quote", "title", "Quote"), JavaOnlyMap.of("id", "note", "title", "Note"))
        manager.receiveCommand(view, "withCallbackCommand", JavaOnlyArray.of("cb", "showCustomizedMenu", JavaOnlyMap.of("items", items)))
        // showCustomizedMenu starts an action mode whose menu lists the titles in the given order.
        val menu = view.customizedMenu().actionMode!!.menu
        assertEquals(listOf("Quote", "Note"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        // Item identifiers follow the items' positions, so identifier 1 is the second item and the
        // answer carries its id, "note".
        menu.performIdentifierAction(1, 0)
        assertEquals(mapOf("id" to "note", "success" to true, "callbackId" to "cb"), events().single().second)
        manager.receiveCommand(view, "withCallbackCommand", JavaOnlyArray.of("cb", "showCustomizedMenu", JavaOnlyMap.of("items", items)))
        // Hiding the menu finishes the action mode, so none is left afterwards.
        manager.receiveCommand(view, "hideCustomizedMenu", null)
        assertNull(view.customizedMenu().actionMode)
    }

    private fun RCTNebulaWebView.customizedMenu() =
        javaClass.getDeclaredField("customizedMenu").apply { isAccessible = true }.get(this) as CustomizedSystemMenu

    /** Views asking for pre-created pages fill the pool after the delay; pages are ready after their first load. */
    private fun readyPool(): List<WebViewWrapper> {
        // Asking for a pre-created page schedules the pool fill. After the delay the pages exist
        // but none is ready yet.
        view("$origin/first", null, true)
        idle(NebulaPreCreator.PRE_CREATE_DELAY)
        assertTrue(pool.readyPages.isEmpty())
        // The pre-created WebViews are found through the listeners of web driver helpers and
        // picked out by their loaded URL, the bare origin. distinct makes sure each one is
        // finished only once, and finishing the load marks it ready.
        ContainerService.getInstance().webDriverHelper.listeners.map { it.webViewRef.get()!!.view as WebView }
            .filter { shadowOf(it).lastLoadedUrl == origin }.distinct()
            .forEach { shadowOf(it).webViewClient.onPageFinished(it, origin) }
        // The pool holds exactly POOL_SIZE ready pages once every page has finished loading.
        assertEquals(PreCreatorPool.POOL_SIZE, pool.readyPages.size)
        catalyst.calls.clear()
        return pool.readyPages.toList()
    }

    @Test
    fun poolHandsOutOldestMatchingReadyPageAndTakesItBack() {
        val ready = readyPool()
        val webViews = ready.map { it.contentView as WebView }
        val view = view("$origin/second", null, true)
        // The oldest ready page whose host matches, ready[0], is handed to the view.
        assertSame(ready[0].contentView, view.webView)
        // The reused page is already loaded, so onPageLoadFinished follows onPageCreated without a
        // new load.
        assertEquals(listOf("onPageCreated", "onPageLoadFinished"), events().map { it.first })
        assertEquals(true, events()[0].second["preCreate"])
        // The page handed out is now tracked through the pool's used-page references.
        assertSame(ready[0], pool.usedPages.single().get())
        // a page of another host is released for a fresh one
        val other = view("https://other.example/x", null, true)
        // The ready page that comes next in line, ready[1], is destroyed, and the other-host view
        // gets a fresh WebView for its own URL.
        assertTrue(shadowOf(webViews[1]).wasDestroyCalled())
        val otherWebView = other.webView
        assertEquals("https://other.example/x", shadowOf(otherWebView).lastLoadedUrl)
        // dropping a view recycles its pool page, and releases a page of its own
        for (dropped in listOf(view, other)) {
            manager.onDropViewInstance(dropped)
            root.removeView(dropped)
        }
        // The pool page from the dropped view goes back to ready and is detached from its old
        // parent.
        assertTrue(pool.readyPages.contains(ready[0]))
        assertNull(ready[0].contentView!!.parent)
        // The other view's own WebView is not pooled, so dropping the view destroys it.
        assertTrue(shadowOf(otherWebView).wasDestroyCalled())
    }

    @Test
    fun disabledPreCreateClearsThePool() {
        val ready = readyPool()
        // The switch is read when the next view is created.
        ConfigService.getInstance().setConfig("disable_webview_pre_create", "true")
        val view = view("$origin/second", null, true)
        assertTrue(pool.readyPages.isEmpty())
        // Turning pre-creation off empties the pool and releases each page, leaving its page null.
        assertTrue(ready.all { it.page == null })
        assertTrue((events()[0].second["rctInstanceId"] as String).startsWith("Normal-"))
        // No pre-creation is scheduled, so the pool stays empty after the delay, and the view
        // keeps a single WebView.
        idle(NebulaPreCreator.PRE_CREATE_DELAY)
        assertTrue(pool.readyPages.isEmpty())
        assertEquals(1, view.childCount)
    }

    @Test
    fun notePageIsHandedOutOnceForItsAppId() {
        val pageParams = mutableListOf<Bundle?>()
        // Wraps H5ServiceImpl to record the params bundle of every page created. reset puts the
        // original service back.
        registry.registerService(H5Service::class.java.name, object : H5ServiceImpl() {
            override fun createPage(activity: Activity, bundle: H5Bundle) = super.createPage(activity, bundle).also { pageParams += bundle.params }
        })
        val note = Bundle().apply { putString("appId", "note-app"); putString("url", "$origin/note_edit.html") }
        // Schedules the note page for appId note-app. It is built once the pre-create delay has
        // passed.
        preCreator.schedulePreCreate(activity, note)
        idle(NebulaPreCreator.PRE_CREATE_DELAY)
        val page = preCreator.notePage!!
        // The pre-creator builds its own bundle, marking the page as hosted by React Native and
        // carrying its rctInstanceId. The caller's bundle is left unchanged, as the check on note
        // below shows.
        assertEquals(true, page.params!!.getBoolean("isReactNativeHost"))
        assertEquals(page.rctInstanceId, page.params!!.getString("rctInstanceId"))
        assertSame(page.params, pageParams.single()) // the page starts with the built bundle
        assertNull(note.getString("rctInstanceId"))
        // A view with the same appId that asks for pre-creation takes the note page, even though
        // the URL's query differs.
        val first = view("$origin/note_edit.html?id=1", "note-app", true)
        assertSame(page.contentView, first.webView)
        // The note page is handed out only once. The second view loads its own URL in a page of
        // its own.
        assertNull(preCreator.notePage)
        val second = view("$origin/note_edit.html?id=2", "note-app", true)
        assertEquals("$origin/note_edit.html?id=2", shadowOf(second.webView).lastLoadedUrl)
    }

    @Test
    fun evaluateScriptCompletesOnceAndEmitEventCallsHandleEvent() {
        val errors = mutableListOf<String?>()
        val wrapper = WebViewWrapper(false)
        // Each evaluateScript completes its callback once. With no page yet it fails with "h5Page
        // is empty", with a null script after createPage it fails with "content is empty", and
        // otherwise it succeeds with null.
        wrapper.evaluateScript("run()") { errors += it?.message }
        wrapper.createPage(activity, Bundle().apply { putString("url", "$origin/doc") })
        wrapper.evaluateScript(null) { errors += it?.message }
        wrapper.evaluateScript("run()") { errors += it?.message }
        assertEquals(listOf("h5Page is empty", "content is empty", null), errors)
        // emitEvent serializes instanceId, event and params into a handleEvent call that is loaded
        // as the page's URL. The linked map keeps the params in order for the exact text match.
        WebViewWrapper.emitEvent(wrapper, "refresh", linkedMapOf("a" to 1))
        val script = shadowOf(wrapper.contentView as WebView).lastLoadedUrl
        assertTrue(script, script.contains("handleEvent({\"instanceId\":\"${wrapper.rctInstanceId}\",\"event\":\"refresh\",\"params\":{\"a\":1}})"))
    }
}
