/*
 * Wraps one H5 container page and its web view, created either ahead of time (preCreate) or on
 * demand, and tracks its load state. createPage builds the start bundle, asks the H5Service for a
 * page, configures the Android web view and registers webViewListener with the container's
 * webDriverHelper when an inner web view was found. Page events reaching webViewListener update
 * pageFinished, hasError and pageTitle before being passed to the optional
 * IWebViewWrapperListener. For pre-created pages, start, finish and error are reported to Monitor
 * with durations measured from startTime. Scripts reach the page through evaluateScript, and
 * releasePage removes the listener entries and exits the page.
 */
package com.ralrarel.mobile.android.app.nebula

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import com.alibaba.fastjson.JSON
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Bundle
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.h5container.service.H5Service
import com.alipay.mobile.nebula.webview.APWebView
import com.alipay.mobile.nebulacore.web.H5WebView
import com.ralrarel.mobile.android.app.utils.AppUtils
import com.ralrarel.mobile.android.common.error.CommonError
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.common.utils.SdkUtils
import com.ralrarel.mobile.android.framework.app.isYuqueApp
import com.ralrarel.mobile.android.framework.service.container.ContainerService
import com.ralrarel.mobile.android.framework.service.container.IWebViewListener
import com.ralrarel.mobile.android.framework.service.container.WebViewEntry
import com.ralrarel.mobile.android.framework.service.env.EnvironmentService
import com.ralrarel.mobile.android.framework.service.monitor.Monitor
import com.ralrarel.mobile.android.framework.service.task.runDelayed
import java.lang.ref.WeakReference

/**
 * preCreate selects the rctInstanceId prefix and turns on Monitor reporting; scene and
 * instanceIndex only feed that id and those reports; listener receives onPageCreated and every
 * page event forwarded by webViewListener.
 */
class WebViewWrapper(
    var preCreate: Boolean,
    private var scene: String? = null,
    private var instanceIndex: Int? = null,
    private var listener: IWebViewWrapperListener? = null
) {

    /**
     * Null until createPage succeeds and again after releasePage; apWebView, androidWebView and
     * contentView all read through it.
     */
    var page: H5Page? = null
    /**
     * Set once in init: a pre-created wrapper with instanceIndex 2 created at time 1000 gets
     * "PreCreate-1000-2", a normal one "Normal-1000". It goes into the start bundle and is the
     * instanceId in reports and emitted events.
     */
    var rctInstanceId: String
    var params: Bundle? = null

    /**
     * Guards attachWebViewListener against adding a second entry; it is set even when no web view
     * was available to register, and only detachWebViewListeners clears it.
     */
    var webViewListenerAttached = false

    var url: String? = null

    /**
     * Invoked only on a finish that follows creation or an error, because pageFinished is still
     * false then.
     */
    var onPageReady: ((WebViewWrapper) -> Unit)? = null

    fun setWebViewListener(listener: IWebViewWrapperListener?) { this.listener = listener }

    val apWebView: APWebView?
        get() {
            return page?.webView
        }

    /**
     * Null when there is no page or the page's view is not a platform WebView; createPage then
     * sets no find listener.
     */
    val androidWebView: WebView?
        get() {
            return (apWebView?.view as? WebView)
        }

    init {
        val time = System.currentTimeMillis()
        rctInstanceId = if (preCreate) {
            "PreCreate-${time}-${instanceIndex ?: 0}"
        } else {
            "Normal-${time}"
        }
    }

    /**
     * Set in createPage; every duration sent to Monitor is measured against it.
     */
    var startTime: Long = 0
    var pageTitle: String? = null
    private var hasError = false
    var pageFinished = false

    private var isClosed = false
    var isHidden = false
    var isReady = false

    /**
     * Registered with the helper by attachWebViewListener and also called directly by the 500 ms
     * fallback in createPage; callbacks update this wrapper's state where needed, then forward to
     * listener.
     */
    val webViewListener: IWebViewListener = object : IWebViewListener {
        override fun onPageLoadFinished() {
            YqLogger.debug(TAG, "onPageFinished: preCreate = $preCreate, url = $url, ")
            // onPageReady runs before pageFinished is set, and a repeated finish without an error
            // in between does not run it again.
            if (!pageFinished) {
                onPageReady?.invoke(this@WebViewWrapper)
            }
            hasError = false
            pageFinished = true
            // Wall-clock milliseconds since createPage set startTime: startTime 1000 and a finish
            // at 3500 report 2500.
            if (preCreate) {
                val duration: Long = System.currentTimeMillis() - startTime
                Monitor.report(
                    "precreate_page_finished",
                    null,
                    mapOf(
                        "scene" to scene,
                        "instanceId" to rctInstanceId,
                        "duration" to duration,
                    )
                )
            }
            listener?.onPageLoadFinished()
        }

        override fun onPageUrlChanged(url: String?, canGoBack: Boolean) {
            this@WebViewWrapper.listener?.onPageUrlChanged(url, canGoBack)
        }

        override fun onPageReceivedTitle(title: String?) {
            this@WebViewWrapper.pageTitle = title
            listener?.onPageReceivedTitle(title)
        }

        override fun onFindReceivedResult(current: Int, matchCount: Int, finished: Boolean) {
            this@WebViewWrapper.listener?.onFindReceivedResult(current, matchCount, finished)
        }

        override fun onPageLoadError(errorCode: Int, description: String?) {
            YqLogger.debug(TAG, "onReceivedError: preCreate = $preCreate, url = $url, $description")
            // Clearing pageFinished lets the next successful load run onPageReady again.
            pageFinished = false
            hasError = true
            if (preCreate) {
                val duration: Long = System.currentTimeMillis() - startTime
                // Uses the same event name as createPage's web view configuration failure, but
                // carries scene, error code and message.
                Monitor.report(
                    "precreate_page_error",
                    null,
                    mapOf(
                        "scene" to scene,
                        "error" to errorCode,
                        "errorMessage" to description,
                        "instanceId" to rctInstanceId,
                        "duration" to duration,
                    )
                )
            }
            listener?.onPageLoadError(errorCode, description)
        }

        override fun onPageProgressChanged(progress: Double) {
            this@WebViewWrapper.listener?.onPageProgressChanged(progress)
        }
    }

    /**
     * True when the content view ends up with no parent, and already detached counts as success;
     * no content view or a parent that is not a ViewGroup gives false.
     */
    fun detachFromParent(): Boolean {
        val view = contentView ?: return false
        val parent = view.parent ?: return true
        val viewGroup = parent as? ViewGroup ?: return false
        viewGroup.removeView(view)
        return view.parent == null
    }

    fun createPage(activity: Activity, params: Bundle): Boolean {
        // Read from the caller's params before the start bundle is built; here it is used only in
        // log lines.
        url = params.getString("url")
        val bundle = ContainerService.buildStartParams(params)
        // this.params keeps the built start bundle with the flags below, and the H5Bundle is given
        // that same bundle.
        this.params = bundle
        bundle.putBoolean("isYuque", isYuqueApp())
        bundle.putBoolean("isAndroid", true)
        bundle.putBoolean("isIOS", false)
        bundle.putBoolean("isReactNativeHost", true)
        bundle.putString("origin", EnvironmentService.getInstance().environment.origin)
        bundle.putString("rctInstanceId", rctInstanceId)
        bundle.putBoolean("notExitWhenDetachWindow", true)
        bundle.putString("nebulaStartflag", "yes")

        // 开始时间
        startTime = System.currentTimeMillis()

        if (preCreate) {
            Monitor.report(
                "precreate_page_start",
                null,
                mapOf(
                    "scene" to scene,
                    "instanceId" to rctInstanceId,
                )
            )
        }

        // A failure here is only logged; the page null check below then decides the result.
        try {
            val h5Bundle = H5Bundle()
            h5Bundle.params = bundle
            ContainerService.getInstance()

            // The H5Service is looked up by its interface name in the launcher's micro-application
            // context.
            val h5Service: H5Service = LauncherApplicationAgent.getInstance().microApplicationContext
                .findServiceByInterface(H5Service::class.java.name)
            page = h5Service.createPage(activity, h5Bundle)
        } catch (e: Throwable) {
            YqLogger.error(TAG, "create h5Page error", e)
        }
        YqLogger.info(TAG, "create page: ${System.currentTimeMillis() - startTime} ms, $url")
        // Without a page, onPageCreated, web view setup and listener registration are all skipped.
        if (page == null) {
            return false
        }

        listener?.onPageCreated(startTime, rctInstanceId, preCreate)

        // Only an H5WebView yields the inner view stored in webView, which attachWebViewListener
        // needs; for any other type webView is not assigned, nothing is registered, and a
        // page-finished callback is issued after 500 ms instead.
        val pageView = page!!.webView
        if (pageView is H5WebView) {
            webView = pageView.internalContentView
        } else {
            runDelayed(500L) {
                webViewListener.onPageLoadFinished()
            }
        }

        androidWebView?.setFindListener(WebViewFindListener(this))
        // Cookie and configuration failures do not fail createPage; they are only reported,
        // together with whether a platform WebView was present.
        try {
            CookieManager.getInstance().setAcceptThirdPartyCookies(androidWebView, true)
            AppUtils.configureWebView(androidWebView)
        } catch (th: Throwable) {
            Monitor.report(
                "precreate_page_error",
                null,
                mapOf(
                    "hasAndroidWebView" to (androidWebView != null).toString(),
                    "instanceId" to rctInstanceId,
                    "duration" to (System.currentTimeMillis() - startTime),
                )
            )
        }
        // Registration comes last, after the web view has been configured.
        attachWebViewListener()
        return true
    }

    /**
     * Registers webViewListener for webView's page events, once: the flag is reset in
     * detachWebViewListeners, so a later createPage or attach can register again.
     */
    fun attachWebViewListener() {
        if (!webViewListenerAttached) {
            webViewListenerAttached = true
            val helper = ContainerService.getInstance().webDriverHelper
            val webview = webView
            if (webview != null) {
                // The helper holds the web view through a weak reference, so this entry alone does
                // not keep the web view reachable.
                helper.listeners.add(WebViewEntry(WeakReference(webview), webViewListener))
            }
        }
    }

    val contentView: View?
        get() {
            return page?.contentView
        }
    /**
     * Assigned only in createPage for an H5WebView and cleared by releasePage; it is the key
     * matched against helper entries on attach and detach.
     */
    var webView: APWebView? = null

    /**
     * When webView is null the helper list is left untouched, yet webViewListenerAttached is still
     * reset.
     */
    fun detachWebViewListeners() {
        val helper = ContainerService.getInstance().webDriverHelper
        val webview = webView
        if (webview != null) {
            // Removal goes through the iterator so the list can change while it is walked.
            val iterator = helper.listeners.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val w = entry.webViewRef.get()
                // drop entries whose web view is gone or belongs to this page
                if (w == null || w == webview) {
                    iterator.remove()
                }
            }
        }

        webViewListenerAttached = false
    }

    /**
     * An empty or null script and a missing page each produce an error; otherwise completion
     * receives null as soon as loadUrl returns, and no script result is passed back.
     */
    fun evaluateScript(script: String?, completion: ((CommonError?) -> Unit)?) {
        if (script == null || script.isEmpty()) {
            completion?.invoke(CommonError.create("content is empty"))
        } else {
            // Copied to a local so the null check holds for the call below, since page is a
            // mutable property.
            val page = page
            if (page == null) {
                completion?.invoke(CommonError.create("h5Page is empty"))
            } else {
                page.loadUrl("javascript:$script")
                completion?.invoke(null)
            }
        }
    }

    /**
     * Detaching runs before webView is cleared so helper entries can still be matched; an
     * exception is logged and skips the remaining steps, which can leave page or webView set.
     */
    fun releasePage() {
        try {
            detachWebViewListeners()
            page?.exitPage()
            page = null
            webView = null
        } catch (th: Throwable) {
            YqLogger.error(TAG, "releasePage error: $th")
        }
    }

    companion object {

        /**
         * Also used by WebViewFindListener for its log lines.
         */
        @JvmField
        val TAG: String = SdkUtils.makeLogTag("WebViewWrapper")

        @JvmStatic
        fun emitEvent(webViewWrapper: WebViewWrapper, event: String, map: LinkedHashMap<String, Any?>) {
            val param = mapOf("instanceId" to webViewWrapper.rctInstanceId, "event" to event, "params" to map)
            val script = """
                if (!window.__rctBridgeStub) {
                  console.error('** window.__rctBridgeStub is null');
                } else {
                  console.log('----- send $event by preCreate');

                  window.__rctBridgeStub.handleEvent
                  && window.__rctBridgeStub.handleEvent(${JSON.toJSONString(param)});
                }
                """.trimIndent()
            webViewWrapper.evaluateScript(script, null)

        }
    }
}
