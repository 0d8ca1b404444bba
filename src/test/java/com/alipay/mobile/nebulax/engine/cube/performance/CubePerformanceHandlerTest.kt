/*
 * Checks that PerformanceHandler turns each CKPerformance report into a tracker stub on the page
 * node that NodeLookup holds for the report's app and page. It sends one report for every
 * PerformanceType, each with cost 10 plus the type's ordinal and time 5000. It then reads the
 * stubs from the EventTracker set in NXProxy and sorts them into engine stubs and typed ones.
 */
package com.alipay.mobile.nebulax.engine.cube.performance

import com.alipay.mobile.nebulax.common.NXProxy
import com.alipay.mobile.nebulax.engine.cube.node.NodeLookup
import com.alipay.mobile.nebulax.kernel.node.Node
import com.alipay.mobile.nebulax.kernel.track.EventAttr
import com.alipay.mobile.nebulax.kernel.track.EventTracker
import com.alipay.mobile.nebulax.kernel.track.TrackId
import com.antfin.cube.platform.common.CKPerformance
import com.antfin.cube.platform.handler.ICKPerformanceHandler.PerformanceType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CubePerformanceHandlerTest {

    @Test
    fun eachReportBecomesAStubOnItsPageNodeCarryingTheCost() {
        val node = object : Node {}
        NodeLookup.register("app1", "page1", node)
        // A second page of the same app, so a stub landing on the wrong node fails the first
        // check.
        NodeLookup.register("app1", "page2", object : Node {})
        val tracker = EventTracker()
        NXProxy.set(EventTracker::class.java, tracker)

        val handler = PerformanceHandler()
        for (type in PerformanceType.values()) {
            handler.commit(type, CKPerformance("app1", "page1", 10L + type.ordinal, 5000L), emptyMap())
        }

        val stubs = tracker.stubs
        // Every stub, engine or typed, must be on page1's node at the report's time.
        assertTrue(stubs.all { it.node === node && it.time == 5000L })
        // first element and first screen stamp the engine's stub just before their own
        val engine = stubs.filter { it.id.name.startsWith("Stub_Engine") }
        // Each engine stub must be followed at once by the stub for its own type.
        assertEquals(listOf(TrackId.Stub_Engine_FirstElement to TrackId.ck_fst_elem, TrackId.Stub_Engine_FirstScreen to TrackId.ck_fst_scr),
            engine.map { it.id to stubs[stubs.indexOf(it) + 1].id })
        val typed = stubs - engine.toSet()
        assertEquals(PerformanceType.values().size, typed.size)
        // Typed stubs come in report order, so the i-th carries cost 10 + i under a key built from
        // its own id, e.g. Key_ck_sdk_init_cost for the SDK init report.
        typed.forEachIndexed { i, stub -> assertEquals(mapOf(EventAttr.valueOf("Key_${stub.id}_cost") to 10L + i), stub.attrs) }
        // the SDK init block report is filed under the SDK init names
        assertEquals(TrackId.ck_sdk_init, typed[PerformanceType.CKAnalyzerSDKInitBlock.ordinal].id)
        // Exactly one pair of types shares an id, so there is one distinct id fewer than there are
        // types.
        assertEquals(PerformanceType.values().size - 1, typed.map { it.id }.toSet().size)
    }
}
