/*
 * Tests MyWebViewInit's one-time kernel setup and the two logging paths it installs. MyWebViewInit
 * keeps its outcome in static flags, so reset clears them before every test and also removes any
 * log proxy. Each test then creates or omits the library file at MyWebViewUtils.getLibFile and
 * calls initMyWebView. It checks the returned flag, the callback results, the "report:" line
 * written to the log and the Robolectric ShadowLog entries.
 */
package com.ralrarel.mobile.android.app.mywebview

import android.util.Log
import app.webview.bridge.rec
import com.alipay.mywebview.sdk.setup.MyWebViewLog
import com.alipay.mywebview.sdk.setup.MyWebViewSdkLoader
import com.ralrarel.mobile.android.common.error.CommonError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MyWebViewInitTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * Collects "ok" for each success and the CommonError itself for each failure, in call order,
     * so tests can check both how many answers came and what they were.
     */
    private val results = mutableListOf<Any>()
    private val callback = object : IInitMyWebViewCallback {
        override fun onSuccess() { results += "ok" }
        override fun onFailure(error: CommonError) { results += error }
    }
    /**
     * One shared instance, so assertions can check that the loggers pass on this exact throwable.
     */
    private val t = RuntimeException("x")

    @Before
    fun reset() {
        for (name in listOf("initStarted", "initSuccess")) {
            // setBoolean(null, …) works because these fields are static. Without it, a result left
            // by an earlier test would be answered instead of a fresh init.
            MyWebViewInit::class.java.getDeclaredField(name).apply { isAccessible = true }.setBoolean(null, false)
        }
        MyWebViewLog.setProxy(null)
    }

    /**
     * Takes the last matching line, because earlier inits in the same test may also have logged a
     * report.
     */
    private fun report() = ShadowLog.getLogs().last { it.msg.startsWith("report: mywebview_init_result") }.msg

    /**
     * Each entry becomes [priority, message, throwable], so whole log sequences can be compared as
     * lists.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { listOf(it.type, it.msg, it.throwable) }

    @Test
    fun presentLibraryIsLoadedWithTheSettingsAndLaterCallsAnswerTheFirstResult() {
        // A one-byte file is enough for the loader to accept the library. The zero-length file in
        // libraryTheLoaderRejectsIsDeletedAndItsCodeReported is rejected.
        val lib = MyWebViewUtils.getLibFile(ctx, "1.2").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1)) }
        assertTrue(MyWebViewInit.initMyWebView(ctx, "1.2", callback))
        assertTrue(MyWebViewLog.sProxy is LogProxy)
        // Init creates the kernel's data directory next to filesDir, in the app's data root.
        assertTrue(File(ctx.filesDir.parentFile, "app_mywebview_data").isDirectory)
        assertTrue(report().let { it.contains("success=1") && it.contains("version=1.2") && it.contains("duration=") })
        assertTrue(lib.isFile)
        // The second call does not reload. It returns the remembered success and still answers the
        // callback with "ok".
        assertTrue(MyWebViewInit.initMyWebView(ctx, "1.2", callback))
        assertEquals(listOf("ok", "ok"), results)
    }

    @Test
    fun missingLibraryFailsWithAReportAndLaterCallsFailToo() {
        // Nothing was written for version 9.9, so the library file is absent.
        assertFalse(MyWebViewInit.initMyWebView(ctx, "9.9", callback))
        assertTrue(report().contains("success=0"))
        assertFalse(MyWebViewInit.initMyWebView(ctx, "9.9", callback))
        // Only the first call tries and reports the missing file. The later call fails at once
        // with "init already failed".
        assertEquals(listOf("libFile not exists", "init already failed"), results.map { (it as CommonError).message })
    }

    @Test
    fun libraryTheLoaderRejectsIsDeletedAndItsCodeReported() {
        // createNewFile leaves a zero-length file, which the loader rejects with ERROR_LIB_EMPTY.
        val lib = MyWebViewUtils.getLibFile(ctx, "2.0").apply { parentFile!!.mkdirs(); createNewFile() }
        assertFalse(MyWebViewInit.initMyWebView(ctx, "2.0", callback))
        // The rejected file is deleted, so a later attempt cannot pick it up again.
        assertFalse(lib.exists())
        assertTrue(report().contains("code=${MyWebViewSdkLoader.ERROR_LIB_EMPTY}"))
        assertTrue(results.single() is CommonError)
    }

    /**
     * Covers all six levels. e and v pass the shared throwable and the rest pass none, so a test
     * can see whether the throwable is forwarded.
     */
    private fun logEveryLevel() {
        MyWebViewLog.d("K", "d")
        MyWebViewLog.e("K", "e", t)
        MyWebViewLog.i("K", "i")
        MyWebViewLog.v("K", "v", t)
        MyWebViewLog.w("K", "w")
        MyWebViewLog.wtf("K", "f", null)
    }

    @Test
    fun kernelLogGoesToTheProxyWhenSetElseToAndroidLog() {
        val calls = mutableListOf<List<Any?>>()
        MyWebViewLog.setProxy(rec(MyWebViewLog.Proxy::class.java, calls))
        logEveryLevel()
        // With a proxy set, each call reaches it as [method name, tag, message, throwable], and
        // nothing is written to the Android log.
        assertEquals(listOf(listOf("d", "K", "d", null), listOf("e", "K", "e", t), listOf("i", "K", "i", null),
            listOf("v", "K", "v", t), listOf("w", "K", "w", null), listOf("wtf", "K", "f", null)), calls)
        assertTrue(logs("K").isEmpty())

        MyWebViewLog.setProxy(null)
        logEveryLevel()
        // Without a proxy, each level goes to the matching Log priority, and wtf goes to ASSERT.
        assertEquals(listOf(listOf(Log.DEBUG, "d", null), listOf(Log.ERROR, "e", t), listOf(Log.INFO, "i", null),
            listOf(Log.VERBOSE, "v", t), listOf(Log.WARN, "w", null), listOf(Log.ASSERT, "f", null)), logs("K"))
    }

    @Test
    fun logProxySendsEachLevelOnToYqLogger() {
        val proxy = LogProxy()
        proxy.d("P", "d", t)
        proxy.e("P", "e", t)
        proxy.i("P", "i", null)
        proxy.v("P", "v", null)
        proxy.w("P", "w", null)
        proxy.wtf("P", "f", null)
        val logs = logs("P")
        // LogProxy writes wtf at ERROR rather than ASSERT.
        assertEquals(listOf(Log.DEBUG, Log.ERROR, Log.INFO, Log.VERBOSE, Log.WARN, Log.ERROR), logs.map { it[0] })
        // For d, the throwable's stack trace is appended to the message after a newline. For e, it
        // stays a separate throwable, as the next assertion shows.
        assertTrue((logs[0][1] as String).startsWith("d\njava.lang.RuntimeException: x"))
        assertEquals(listOf("e", t), logs[1].drop(1))
        assertEquals(listOf("i", "v", "w", "f"), logs.drop(2).map { it[1] })
        // isLoggable answers true even for VERBOSE.
        assertTrue(proxy.isLoggable("P", Log.VERBOSE))
    }
}
