/*
 * Provides a test harness that drives LarkRCTBridgeModule the way JS does, with FakeCatalyst in
 * place of a running React instance. Some actions answer on the calling thread and others only
 * after main-looper work, so start returns a thread-safe list that fills in later. call and await
 * then pump the looper until exactly one answer is present.
 */
package com.ralrarel.mobile.android.app.rn.modules

import android.app.Activity
import android.os.Looper
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.ralrarel.mobile.android.testing.FakeCatalyst
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The bridge module over a FakeCatalyst, with the activity (if any) resumed; JS's part is a
 * callBridge with JavaOnlyMap arguments and a callback that keeps each answer as a plain map.
 */
class BridgeHarness(activity: Activity? = null) {
    val catalyst = FakeCatalyst()
    val rnContext = ReactApplicationContext(RuntimeEnvironment.getApplication()).apply {
        initializeWithInstance(catalyst.instance)
        // Resuming the host makes the given activity the context's current activity for the
        // actions the module runs.
        activity?.let { onHostResume(it) }
    }
    val module = LarkRCTBridgeModule(rnContext)

    /** Starts the call; answers arrive in the returned list. */
    fun start(action: String, vararg params: Pair<String, Any?>): List<Map<String, Any?>> {
        // A copy-on-write list, because answers may be added on another thread while await polls
        // the list.
        val answers = CopyOnWriteArrayList<Map<String, Any?>>()
        // Flattens the pairs into alternating key and value arguments, as JavaOnlyMap.of expects.
        // For example, "a" to 1 becomes "a", 1.
        val args = JavaOnlyMap.of(*params.flatMap { listOf(it.first, it.second) }.toTypedArray())
        module.callBridge(
            JavaOnlyMap.of("bridgeName", action, "params", args),
            Callback { answers += (it[0] as ReadableMap).toHashMap() })
        return answers
    }

    /** Calls and waits for the one answer, running the main looper meanwhile. */
    fun call(action: String, vararg params: Pair<String, Any?>): Map<String, Any?> =
        await(start(action, *params))

    /** Runs what is queued on the main looper (Main actions). */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun await(answers: List<Map<String, Any?>>): Map<String, Any?> {
        // A 10-second cap, so a lost answer fails the size assertion instead of hanging the test.
        val deadline = System.currentTimeMillis() + 10_000
        while (answers.isEmpty() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(5)
        }
        // One more idle runs anything queued after the first answer, so a second answer would also
        // be caught by the size check.
        idle()
        // The list's text is the failure message, so a wrong count shows what actually arrived.
        assertEquals(answers.toString(), 1, answers.size)
        return answers[0]
    }
}
