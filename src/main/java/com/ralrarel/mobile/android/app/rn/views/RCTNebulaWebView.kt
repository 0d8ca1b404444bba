/*
 * Hosts a web page inside a React Native view and forwards the page's events to JavaScript.
 * Setting params builds the page once through createWebView. That method either takes a page that
 * was made in advance (the one-off note page or a ready page from PreCreatorPool) or builds a new
 * WebViewWrapper, then adds the page's content view to fill this layout. The listener object turns
 * each wrapper callback into an event sent with emitEvent, and the navigation, search, script and
 * menu methods pass through to the wrapper, doing nothing when there is none. Detaching always
 * removes the web view listeners, but the page is recycled or released only after markViewDropped.
 */
package com.ralrarel.mobile.android.app.rn.views

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.ralrarel.mobile.android.app.nebula.IWebViewWrapperListener
import com.ralrarel.mobile.android.app.nebula.NebulaPreCreator
import com.ralrarel.mobile.android.app.nebula.PreCreatorPool
import com.ralrarel.mobile.android.app.nebula.WebViewWrapper
import com.ralrarel.mobile.android.app.rn.extensions.emitEvent
import com.ralrarel.mobile.android.common.error.CommonError
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.common.utils.SdkUtils
import com.ralrarel.mobile.android.common.utils.UriUtils
import com.ralrarel.mobile.android.framework.plugins.IBridgeReadableMap
import com.ralrarel.mobile.android.framework.service.monitor.Monitor
import java.lang.ref.WeakReference

class RCTNebulaWebView(context: Context) : FrameLayout(context) {
    /**
     * The single live page, which is null before params are set, after releaseWebView, or when
     * createWebView returned null.
     */
    private var webViewWrapper: WebViewWrapper? = null
    private var customizedMenu: CustomizedSystemMenu? = null
    /**
     * Set only by markViewDropped; onDetachedFromWindow releases the page only when this is true.
     */
    private var viewDropped: Boolean = false
    /**
     * True between startViewTransition and endViewTransition for the current content view;
     * releaseWebView ends an open transition before giving the page away.
     */
    private var inViewTransition = false
    internal var params: Bundle? = null
        set(value) {
            field = value
            if (webViewWrapper != null) {
                YqLogger.warn(TAG, "h5Page already loaded, will return")
            } else {
                webViewWrapper = createWebView(usePreCreate)
            }
        }

    /**
     * Read only when params is set, so it must be assigned before params to affect the first page.
     */
    internal var usePreCreate: Boolean = false

    /**
     * Each callback copies its arguments into a fresh map and emits it under the callback's own
     * name as the event name.
     */
    private val webViewListener = object : IWebViewWrapperListener {
        // pageCreateTimestamp goes to JS as a double because a JS number has no long type.
        override fun onPageCreated(pageCreateTimestamp: Long, rctInstanceId: String?, preCreated: Boolean) {
            val params = Arguments.createMap()
            params.putBoolean("preCreate", preCreated)
            params.putString("rctInstanceId", rctInstanceId)
            params.putDouble("pageCreateTimestamp", pageCreateTimestamp.toDouble())
            emitEvent(
                this@RCTNebulaWebView,
                params,
                "onPageCreated"
            )
        }

        // Sent with no payload.
        override fun onPageLoadFinished() {

            emitEvent(
                this@RCTNebulaWebView,
                null,
                "onPageLoadFinished"
            )

        }

        override fun onPageReceivedTitle(title: String?) {
            val params = Arguments.createMap().apply {
                putString("title", title)
            }
            emitEvent(
                this@RCTNebulaWebView,
                params,
                "onPageReceivedTitle"
            )
        }

        override fun onFindReceivedResult(current: Int, matchCount: Int, finished: Boolean) {
            val params = Arguments.createMap().apply {
                putInt("current", current)
                putInt("matchCount", matchCount)
                putBoolean("finished", finished)
            }
            emitEvent(
                this@RCTNebulaWebView,
                params,
                "onFindReceivedResult"
            )
        }

        // Unsupported-scheme and unsupported-auth-scheme errors are dropped without any event;
        // every other code is sent with its message.
        override fun onPageLoadError(errCode: Int, errMessage: String?) {
            when (errCode) {
                WebViewClient.ERROR_UNSUPPORTED_SCHEME -> return
                WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME -> return
                else -> {}
            }
            val params = Arguments.createMap().apply {
                putInt("error", errCode)
                putString("errorMessage", errMessage)
            }
            emitEvent(
                this@RCTNebulaWebView,
                params,
                "onPageLoadError"
            )
        }

        override fun onPageProgressChanged(progress: Double) {
            val params = Arguments.createMap().apply {
                putDouble("progress", progress)
            }
            emitEvent(
                this@RCTNebulaWebView,
                params,
                "onPageProgressChanged"
            )
        }

        override fun onPageUrlChanged(url: String?, canGoBack: Boolean) {
            val params = Arguments.createMap().apply {
                putString("url", url)
                // The JS key isReload is filled from the canGoBack argument.
                putBoolean("isReload", canGoBack)
            }
            emitEvent(
                this@RCTNebulaWebView,
                params,
                "onPageUrlChanged"
            )
        }
    }

    /**
     * Returns null without building anything when the React context has no current activity or
     * params is null. The cast throws if the view was not created with a ReactContext.
     */
    internal fun createWebView(usePreCreate: Boolean): WebViewWrapper? {
        val context = context as ReactContext
        val activity = context.currentActivity ?: return null
        val bundle = params
            ?: run {
                YqLogger.warn(TAG, "bundle/params is null, will not load")
                return null
            }
        // Only URLs containing /note_edit.html are reported to Monitor.
        bundle.getString("url")?.apply {
            if (contains("/note_edit.html")) {
                Monitor.report("note_createWebView", "NoteRealTime", null)
            }
        }
        val preCreatedPage = if (usePreCreate) {
            val preCreator = NebulaPreCreator.instance.also {
                // The request flag is set before the lookup, whether or not a page is found.
                it.hasPreCreateRequest = true
            }
            val appId = bundle.getString("appId")
            val url = bundle.getString("url")
            val notePageAppId = preCreator.notePage?.params?.getString("appId")
            // The pre-created note page is handed out only once
            val ret = if (appId == notePageAppId && url != null && url.contains("/note_edit.html")) {
                preCreator.notePage.also {
                    preCreator.notePage = null
                }
            } else {
                null
            }
            if (ret != null) {
                YqLogger.debug(NebulaPreCreator.TAG, "get NotePage success")
                ret
            } else {
                // When pre-creation is disabled, the whole pool is emptied and a new page is built
                // instead.
                if (NebulaPreCreator.isPreCreateDisabled()) {
                    YqLogger.verbose(NebulaPreCreator.TAG, "webview preCreate disabled")
                    PreCreatorPool.instance.clear()
                    null
                } else {
                    YqLogger.debug(
                        NebulaPreCreator.TAG,
                        "will try get preCreate page: $appId - $url"
                    )
                    // With a non-empty appId and no note-page match, no pool page is taken. The
                    // pool is used only when appId is null or empty and url is not.
                    if (!appId.isNullOrEmpty()) {
                        YqLogger.error(
                            NebulaPreCreator.TAG,
                            "cannot get preCreate page for: $appId - $url"
                        )
                        null
                    } else {
                        if (!url.isNullOrEmpty()) {
                            PreCreatorPool.instance.let {
                                // Stale pages are removed first, then the page at index 0 is
                                // taken.
                                it.removeInvalidPages()
                                it.dump("before obtainReadyPage")
                                var ret: WebViewWrapper? = null
                                if (it.readyPages.isNotEmpty()) {
                                    ret = it.readyPages.removeAt(0)
                                    // Drop cleared references and track the page unless it is already tracked
                                    var tracked = false
                                    val iterator = it.usedPages.iterator()
                                    while (iterator.hasNext()) {
                                        val item = iterator.next().get()
                                        if (item == null) {
                                            iterator.remove()
                                            continue
                                        }
                                        if (item == ret) {
                                            tracked = true
                                            break
                                        }
                                    }
                                    if (!tracked) {
                                        it.usedPages.add(WeakReference(ret))
                                    }
                                    it.dump("after obtainReadyPage")
                                }
                                ret
                            }.also {
                                // The next pre-creation is scheduled after every pool lookup,
                                // including one that found nothing.
                                preCreator.schedulePreCreate(activity, null)
                            }?.let {
                                // Only host and port are compared. For example, url on host a.com
                                // with a pooled page on b.com rejects the page, so a new page is
                                // built instead.
                                val pageUrl = it.url
                                val preCreateUri = UriUtils.parseUri(url)
                                val pageUrlUri = UriUtils.parseUri(pageUrl)
                                if (preCreateUri == null || pageUrlUri == null ||
                                    preCreateUri.host != pageUrlUri.host ||
                                    preCreateUri.port != pageUrlUri.port
                                ) {
                                    YqLogger.error(
                                        NebulaPreCreator.TAG,
                                        "preCreate origin not same: url = $url, pageUrl = $pageUrl"
                                    )
                                    // A rejected page is released here, not put back in the pool.
                                    it.releasePage()
                                    null
                                } else {
                                    it
                                }
                            }
                        } else {
                            null
                        }
                    }
                }
            }
        } else {
            null
        }
        // A page made in advance may have fired events before this view existed. The listener is
        // attached first, then creation, a non-empty title and a finished load are replayed in
        // that order, so JS sees the same sequence as for a new page.
        val page = if (preCreatedPage != null) {
            preCreatedPage.setWebViewListener(webViewListener)
            webViewListener.onPageCreated(
                preCreatedPage.startTime,
                preCreatedPage.rctInstanceId,
                preCreatedPage.preCreate
            )
            if (!preCreatedPage.pageTitle.isNullOrEmpty())
                webViewListener.onPageReceivedTitle(preCreatedPage.pageTitle)
            if (preCreatedPage.pageFinished)
                webViewListener.onPageLoadFinished()
            preCreatedPage
        } else {
            // A new page is built with the listener already set and loads from the activity and
            // bundle.
            WebViewWrapper(false, null, listener = webViewListener).also {
                it.createPage(activity, bundle)
            }
        }
        // If the content view is missing or addView throws, this is only logged. The page is still
        // returned and kept, so releaseWebView can free it later.
        var attached = false
        page.contentView?.let {
            try {
                addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                attached = true
            } catch (e: Throwable) {
                YqLogger.error(WebViewWrapper.TAG, "attachToView error: $e")
            }
        }
        if (!attached) {
            YqLogger.error(TAG, "attachToView failed!")
        }
        // When the content view is null, customizedMenu keeps whatever value it had before.
        page.contentView?.let {
            customizedMenu = CustomizedSystemMenu(it)
        }
        return page
    }

    /**
     * A page that NebulaPreCreator.recycle does not accept is released. The field is always
     * cleared, so setting params again builds a new page.
     */
    internal fun releaseWebView() {
        val pageView = webViewWrapper?.contentView
        if (pageView != null && inViewTransition) {
            endViewTransition(pageView)
        }
        if (!NebulaPreCreator.instance.recycle(webViewWrapper)) {
            YqLogger.info(TAG, "cannot recycle, will releasePage")
            webViewWrapper?.releasePage()
        }
        webViewWrapper = null
    }

    fun canGoBack(): Boolean {
        return webViewWrapper?.androidWebView?.let {
            if (!it.canGoBack()) {
                return false
            }
            val historyList = it.copyBackForwardList()
            if (historyList.size == 2 && historyList.getCurrentIndex() == 1) {
                historyList.getItemAtIndex(0)?.let { item ->
                    // history has 2 item and can back，need check if forward to go back
                    if ((it.url ?: "").contains(item.url + "#"))
                        return false
                }
                true
            } else {
                true
            }
        } ?: false
    }

    /**
     * Returns false when there is no wrapper or no apWebView.
     */
    fun canGoForward(): Boolean {
        return webViewWrapper?.apWebView?.canGoForward() ?: false
    }

    /**
     * The callback is always called. When there is no wrapper or web view, title and url are sent
     * as empty strings.
     */
    fun checkWebViewHealthy(callback: (WritableMap) -> Unit) {
        webViewWrapper?.apWebView.let {
            val data = Arguments.createMap()
            data.putString("title", it?.title ?: "")
            data.putString("url", it?.url ?: "")
            callback(data)
        }
    }

    /**
     * The flag is cleared only for the current page's content view, not for other children.
     */
    override fun endViewTransition(view: View) {
        super.endViewTransition(view)
        if (view == webViewWrapper?.contentView) {
            inViewTransition = false
        }
    }

    /**
     * With no wrapper, nothing runs and the callback is never called.
     */
    fun executeJavascript(script: String?, callback: ((CommonError?) -> Unit)? = null) {
        webViewWrapper?.evaluateScript(script, callback)
    }

    /**
     * A null input skips the search, but the attempt is still logged.
     */
    fun findAllAsync(input: String?) {
        input?.let {
            webViewWrapper?.androidWebView?.findAllAsync(it)
        }
        YqLogger.info(TAG, "InPageSearch text：$input")
    }

    fun findNext(forward: Boolean?) {
        forward?.let {
            webViewWrapper?.androidWebView?.findNext(it)
        }
        YqLogger.info(TAG, "InPageSearch next：$forward")
    }

    fun goBack() {
        webViewWrapper?.apWebView?.goBack()
    }

    fun goForward() {
        webViewWrapper?.apWebView?.goForward()
    }

    /**
     * Finishes the open action mode and drops it. Any exception is logged instead of thrown.
     */
    fun hideCustomizedMenu() {
        try {
            customizedMenu?.let {
                it.actionMode?.finish()
                it.actionMode = null
            }
        } catch (e: Throwable) {
            YqLogger.error(TAG, "hideCustomizedMenu error: $e")
        }
    }

    /**
     * A null url is ignored.
     */
    fun loadUrl(url: String?) {
        url?.let {
            webViewWrapper?.page?.loadUrl(url)
        }
    }

    fun markViewDropped() {
        viewDropped = true
    }

    /**
     * Restores the listeners that onDetachedFromWindow removed, so a reattached page reports
     * again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        YqLogger.info(TAG, "view attached to window")
        webViewWrapper?.attachWebViewListener()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        YqLogger.warn(TAG, "view detached from window")
        // Web view listeners are always removed on detach. The page itself is released only after
        // markViewDropped, so a temporary detach keeps it.
        webViewWrapper?.detachWebViewListeners()
        // The try block keeps a failing release from throwing out of the detach callback.
        if (viewDropped) {
            try {
                releaseWebView()
            } catch (e: Throwable) {
                YqLogger.error(TAG, "releaseWebView in detach error: $e")
            }
        }
    }

    /**
     * Removes the content view, releases the page without trying to recycle it, then builds a new
     * page from the stored params with pre-creation off. If creation fails, the field stays null.
     */
    fun reCreate() {
        webViewWrapper?.detachFromParent()
        webViewWrapper?.releasePage()
        webViewWrapper = null
        webViewWrapper = createWebView(false)
    }

    fun reload() {
        webViewWrapper?.apWebView?.reload()
    }

    fun replace(url: String?) {
        url?.let {
            webViewWrapper?.page?.replace(url)
        }
    }

    /**
     * Every layout request also posts deferredLayout, so measuring and layout happen again on a
     * later main-thread pass.
     */
    override fun requestLayout() {
        super.requestLayout()
        post(deferredLayout)
    }

    /**
     * Gives focus to the web view's own view when one exists.
     */
    fun requestWebViewFocus() {
        webViewWrapper?.apWebView?.getView()?.requestFocus()
    }

    /**
     * A null or unparseable color leaves the background unchanged; a parsed value is converted
     * with toInt before it is applied.
     */
    internal fun setWebViewBackgroundColor(value: String?) {
        if (value == null) return
        SdkUtils.parseColor(value)?.let {
            webViewWrapper?.page?.getContentView()?.setBackgroundColor(it.toInt())
        }
    }

    /**
     * With no menu yet, nothing is shown and the callback is not called. Errors are logged, not
     * thrown.
     */
    fun showCustomizedMenu(values: IBridgeReadableMap?, callback: (String) -> Unit) {
        try {
            customizedMenu?.showMenu(values, callback)
        } catch (e: Throwable) {
            YqLogger.error(TAG, "showCustomizedMenu error: $e")
        }
    }

    /**
     * Only a transition of the current content view sets the flag that releaseWebView checks.
     */
    override fun startViewTransition(view: View) {
        super.startViewTransition(view)
        if (view == webViewWrapper?.contentView) {
            inViewTransition = true
        }
    }

    internal val TAG = "ReactNativeJS"


    // Re-measures and lays out the children after a layout request
    private val deferredLayout = Runnable {
        // Exact specs built from the current measured size fit the children to this view's size
        // without changing that size.
        measure(
            View.MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
        )
        // Lays out again at the current bounds, so children are placed inside the size measured
        // above.
        layout(left, top, right, bottom)
    }

    companion object {
        const val DEFAULT_ZERO = 0
    }


    init {
        YqLogger.debug(TAG, "create RCTNebulaWebView instance!")
    }
}
