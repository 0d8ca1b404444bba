/*
 * Tests the adapters between the web kernel's callback types and the container's own types. Each
 * kernel callback should reach the container client with the container web view (apView) in place
 * of the kernel's view, along with converted arguments and wrapped result objects. Answers the
 * client gives on those wrappers should reach the kernel objects, and a missing client or handler
 * should give null, false or nothing. Every collaborator is a rec proxy, so each test compares
 * recorded call lists instead of using mocks.
 */
package app.webview.bridge

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Message
import android.view.View
import android.webkit.GeolocationPermissions
import com.alipay.mobile.nebula.webview.APDownloadListener
import com.alipay.mobile.nebula.webview.APJsPromptResult
import com.alipay.mobile.nebula.webview.APJsResult
import com.alipay.mobile.nebula.webview.APWebChromeClient
import com.alipay.mobile.nebula.webview.APWebView
import com.alipay.mywebview.sdk.ConsoleMessage
import com.alipay.mywebview.sdk.HttpAuthHandler
import com.alipay.mywebview.sdk.JsPromptResult
import com.alipay.mywebview.sdk.JsResult
import com.alipay.mywebview.sdk.SslErrorHandler
import com.alipay.mywebview.sdk.ValueCallback
import com.alipay.mywebview.sdk.WebChromeClient
import com.tencent.wxop.stat.StatConfig
import com.tencent.wxop.stat.StatServiceImpl
import com.tencent.wxop.stat.au
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/** An interface that records each call (arrays as lists) and answers via [answer], else true/null. */
internal fun <T> rec(type: Class<T>, calls: MutableList<List<Any?>>, answer: (String, Array<Any?>) -> Any? = { _, _ -> null }): T =
    type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { p, m, a ->
        val args = a ?: emptyArray()
        // hashCode, equals and toString are answered by identity and not recorded. This lets
        // proxies sit in lists and be compared by assertEquals without adding calls.
        when (m.name) {
            "hashCode" -> System.identityHashCode(p)
            "equals" -> p === args[0]
            "toString" -> type.simpleName
            else -> {
                // Arrays compare by identity, so they are turned into lists; this lets an expected
                // listOf("onReceiveValue", listOf("h")) match.
                calls += listOf(m.name) + args.map { if (it is Array<*>) it.toList() else it }
                // A proxy that returns null for a primitive return type throws
                // NullPointerException, so Boolean methods default to true; other methods get
                // null.
                answer(m.name, args) ?: if (m.returnType == Boolean::class.javaPrimitiveType) true else null
            }
        }
    })

/**
 * Calls on container-side objects are recorded in calls and calls on kernel-side objects in
 * kernel, so one test can check both directions. The casts of recorded arguments to generic
 * callbacks are unchecked, hence the suppression.
 */
@Suppress("UNCHECKED_CAST")
@RunWith(RobolectricTestRunner::class)
class WebKernelAdaptersTest {
    private val calls = mutableListOf<List<Any?>>()
    private val kernel = mutableListOf<List<Any?>>()
    // The container view passed to each adapter; its own calls go to a throwaway list. The
    // expected lists below show it in place of the null kernel view.
    private val apView = rec(APWebView::class.java, mutableListOf())
    private val view = View(RuntimeEnvironment.getApplication())
    // Fixed chooser parameters, so the test can check that the accept types survive conversion to
    // the platform type.
    private val params = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = 1
        override fun getAcceptTypes() = arrayOf("image/*")
        override fun isCaptureEnabled() = false
        override fun getTitle() = "pick"
        override fun getFilenameHint() = null
        override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
    }

    // Records into kernel; the cast is needed because the proxy class cannot carry the type
    // argument.
    private fun <T> kernelCallback() = rec(ValueCallback::class.java, kernel) as ValueCallback<T>

    @Test
    fun chromeClientHandsEachKernelEventToTheContainerClient() {
        // Alert and before-unload answers confirm, the confirm dialog is cancelled, the prompt
        // confirms with "typed", history and file chooser send values back, and the custom view is
        // hidden. Each answer should show up on the kernel objects recorded in kernel.
        val client = rec(APWebChromeClient::class.java, calls) { name, a ->
            when (name) {
                "onJsAlert", "onJsBeforeUnload" -> (a[3] as APJsResult).confirm()
                "onJsConfirm" -> (a[3] as APJsResult).cancel()
                "onJsPrompt" -> (a[4] as APJsPromptResult).confirm("typed")
                "getVisitedHistory" -> (a[0] as android.webkit.ValueCallback<Array<String>>).onReceiveValue(arrayOf("h"))
                "onShowCustomView" -> (a[1] as APWebChromeClient.CustomViewCallback?)?.onCustomViewHidden()
                "openFileChooser" -> (a[0] as android.webkit.ValueCallback<Array<Uri>>).onReceiveValue(arrayOf(Uri.EMPTY))
            }
            // Returning null lets rec answer true for Boolean methods such as onJsAlert, which the
            // assertTrue checks below rely on.
            null
        }
        val adapter = ChromeClientAdapter(apView, client)
        val icon = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val geo = GeolocationPermissions.Callback { _, _, _ -> }
        val msg = Message()
        // Null is passed as the kernel view throughout, so the adapter must supply apView itself.
        adapter.onReceivedTitle(null, "title")
        adapter.onProgressChanged(null, 42)
        adapter.onReceivedIcon(null, icon)
        adapter.onReceivedTouchIconUrl(null, "touch", true)
        adapter.onRequestFocus(null)
        adapter.onCloseWindow(null)
        assertTrue(adapter.onCreateWindow(null, true, false, msg))
        adapter.onGeolocationPermissionsShowPrompt("origin", geo)
        adapter.onGeolocationPermissionsHidePrompt()
        adapter.onShowCustomView(view, null)
        adapter.onHideCustomView()
        // Calls must arrive in order and unchanged apart from the view. The geolocation calls
        // carry no view, and a null custom view callback stays null.
        assertEquals(listOf(listOf("onReceivedTitle", apView, "title"), listOf("onProgressChanged", apView, 42),
            listOf("onReceivedIcon", apView, icon), listOf("onReceivedTouchIconUrl", apView, "touch", true),
            listOf("onRequestFocus", apView), listOf("onCloseWindow", apView),
            listOf("onCreateWindow", apView, true, false, msg), listOf("onGeolocationPermissionsShowPrompt", "origin", geo),
            listOf("onGeolocationPermissionsHidePrompt"), listOf("onShowCustomView", view, null), listOf("onHideCustomView")), calls)

        // Cleared so the second group is checked against an empty list.
        calls.clear()
        assertTrue(adapter.onJsAlert(null, "u", "a", rec(JsResult::class.java, kernel)))
        assertTrue(adapter.onJsConfirm(null, "u", "c", rec(JsResult::class.java, kernel)))
        assertTrue(adapter.onJsBeforeUnload(null, "u", "b", rec(JsResult::class.java, kernel)))
        assertTrue(adapter.onJsPrompt(null, "u", "p", "def", rec(JsPromptResult::class.java, kernel)))
        adapter.getVisitedHistory(kernelCallback())
        adapter.onShowCustomView(view, rec(WebChromeClient.CustomViewCallback::class.java, kernel))
        assertTrue(adapter.onShowFileChooser(null, kernelCallback(), params))
        // dropLast(1) removes the wrapped result object, a new instance that equality cannot
        // match; whether it was wired to the kernel result is checked through kernel.
        assertEquals(listOf(listOf("onJsAlert", apView, "u", "a"), listOf("onJsConfirm", apView, "u", "c"),
            listOf("onJsBeforeUnload", apView, "u", "b"), listOf("onJsPrompt", apView, "u", "p", "def")), calls.take(4).map { it.dropLast(1) })
        // One entry per answer, in the order of the calls above: alert, confirm, before-unload,
        // prompt, history, custom view and file chooser.
        assertEquals(listOf(listOf("confirm"), listOf("cancel"), listOf("confirm"), listOf("confirm", "typed"),
            listOf("onReceiveValue", listOf("h")), listOf("onCustomViewHidden"), listOf("onReceiveValue", listOf(Uri.EMPTY))), kernel)
        val chooser = calls.last()
        // Index 1 is the wrapped value callback and index 3 the converted chooser parameters, both
        // new objects. What remains is the name and the true flag between them.
        assertEquals(listOf("openFileChooser", true), chooser.filterIndexed { i, _ -> i != 1 && i != 3 })
        // The accept types given to the kernel parameters must come through on the platform
        // FileChooserParams.
        assertEquals(listOf("image/*"), (chooser[3] as android.webkit.WebChromeClient.FileChooserParams).acceptTypes.toList())

        // The kernel console message must be turned into a platform ConsoleMessage carrying the
        // same text, source, line and level; it is the first recorded argument.
        assertTrue(adapter.onConsoleMessage(ConsoleMessage("m", "s.js", 3, ConsoleMessage.MessageLevel.WARNING)))
        val console = calls.last()[1] as android.webkit.ConsoleMessage
        assertEquals(listOf("m", "s.js", 3, android.webkit.ConsoleMessage.MessageLevel.WARNING),
            listOf(console.message(), console.sourceId(), console.lineNumber(), console.messageLevel()))
    }

    @Test
    fun withoutClientTheCheckedCallbacksDoNothingOrGiveDefaults() {
        // With no client, the getters give null, the Boolean callbacks give false and the rest
        // return without error. kernel staying empty shows the custom view callback was never
        // called.
        val adapter = ChromeClientAdapter(apView, null)
        assertNull(adapter.defaultVideoPoster)
        assertNull(adapter.videoLoadingProgressView)
        assertFalse(adapter.onConsoleMessage(ConsoleMessage("m", "s", 1, ConsoleMessage.MessageLevel.LOG)))
        assertFalse(adapter.onShowFileChooser(null, kernelCallback(), params))
        adapter.onShowCustomView(view, rec(WebChromeClient.CustomViewCallback::class.java, kernel))
        adapter.onReceivedTitle(null, "t")
        adapter.onProgressChanged(null, 1)
        adapter.onHideCustomView()
        assertEquals(emptyList<Any>(), kernel)
    }

    @Test
    fun downloadStartReachesTheContainerListenerWhenOneIsSet() {
        // The first adapter forwards to its listener. The second has none and must return quietly,
        // so only one call is recorded.
        DownloadListenerAdapter(rec(APDownloadListener::class.java, calls)).onDownloadStart("u", "ua", "cd", "text/plain", 9L)
        DownloadListenerAdapter(null).onDownloadStart("u", "ua", "cd", "text/plain", 9L)
        assertEquals(listOf(listOf("onDownloadStart", "u", "ua", "cd", "text/plain", 9L)), calls)
    }

    @Test
    fun dispatchCallbackResetsCountersAndSendsABatchOnceTheStoreHoldsEnough() {
        // The expected values follow from these starting numbers. With k at 2 and f at 3, the
        // first call leaves 3 - 2 = 1, and the second leaves it at 1 since 1 is below 2. p and q
        // start at 5 and 4, so their expected 0 shows both were reset.
        StatConfig.k = 2
        au.l = au().apply { f = 3 }
        StatServiceImpl.p = 5
        StatServiceImpl.q = 4
        val adapter = DownloadListenerAdapter(null)
        adapter.a() // 3 stored: 2 go out with status 1
        adapter.a() // 1 stored: below the batch size
        assertEquals(listOf(0, 0, 1), listOf(StatServiceImpl.p, StatServiceImpl.q, au.l.f))
        assertEquals(listOf(1, 1), au.l.sent)
        // b() is expected to move p from the 0 that a() left to 1.
        adapter.b()
        assertEquals(1, StatServiceImpl.p)
    }

    @Test
    fun handlerAdaptersPassTheAnswerToTheKernelAndAuthToleratesNoHandler() {
        // Each call should reach the kernel handler with the same arguments;
        // useHttpAuthUsernamePassword returns true only because rec defaults Boolean methods to
        // true.
        val auth = HttpAuthHandlerAdapter(rec(HttpAuthHandler::class.java, kernel))
        auth.proceed("user", "pw")
        auth.cancel()
        assertTrue(auth.useHttpAuthUsernamePassword())
        val ssl = SslErrorHandlerAdapter(rec(SslErrorHandler::class.java, kernel))
        ssl.proceed()
        ssl.cancel()
        assertEquals(listOf(listOf("proceed", "user", "pw"), listOf("cancel"), listOf("useHttpAuthUsernamePassword"),
            listOf("proceed"), listOf("cancel")), kernel)
        // Without a handler, proceed and cancel must do nothing and useHttpAuthUsernamePassword
        // must give false.
        val none = HttpAuthHandlerAdapter(null)
        none.proceed("user", "pw")
        none.cancel()
        assertFalse(none.useHttpAuthUsernamePassword())
    }

    @Suppress("DEPRECATION")
    @Test
    fun sslErrorWrapperAnswersFromTheWrappedError() {
        // The certificate constructor that takes date strings is deprecated, hence the suppression
        // on the test.
        val cert = SslCertificate("to", "by", "2020-01-01", "2030-01-01")
        val error = SslError(SslError.SSL_EXPIRED, cert, "https://example.com")
        val wrapper = SslErrorWrapper(error)
        // addError through the wrapper must change the wrapped error itself, which the hasError
        // check on error then shows.
        assertTrue(wrapper.addError(SslError.SSL_IDMISMATCH))
        assertTrue(error.hasError(SslError.SSL_IDMISMATCH) && wrapper.hasError(SslError.SSL_EXPIRED))
        // SslError reports the most severe error, the one with the highest constant: SSL_EXPIRED
        // is 1 and SSL_IDMISMATCH is 2, so 2 wins.
        assertEquals(SslError.SSL_IDMISMATCH, wrapper.primaryError)
        assertSame(cert, wrapper.certificate)
        assertEquals("https://example.com", wrapper.url)

        // A null error is replaced by a NullSslError delegate that adds nothing, has no errors and
        // gives a null url and certificate.
        val none = SslErrorWrapper(null)
        assertTrue(none.delegate is SslErrorWrapper.NullSslError)
        assertFalse(none.addError(SslError.SSL_EXPIRED) || none.hasError(SslError.SSL_NOTYETVALID))
        assertNull(none.url)
        assertNull(none.certificate)
    }
}
