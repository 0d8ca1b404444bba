/*
 * Tests CameraView, which hosts a sight camera view from the framework's MultimediaVideoService
 * when that service is registered. It opens and switches the device camera and feeds preview
 * frames to the XMediaCoreService engine for each recognition config it has started. setUp adds
 * two cameras mounted at 90 degrees. The tests send frames through the Robolectric camera shadow
 * and answer the engine's pending requests by hand. tearDown puts the framework's video service
 * back and answers any request left with status 3, so the next test starts empty. The callback
 * records the start status of each startRecognitionService call and each result passed on.
 */
package com.mpaas.ocr.widget

import android.graphics.PointF
import android.hardware.Camera
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.alibaba.fastjson.JSONObject
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService
import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams
import com.alipay.android.phone.multimedia.xmediacorebiz.api.service.XMediaCoreService
import com.alipay.android.phone.multimedia.xmediacorebiz.api.service.XResponse
import com.alipay.android.phone.multimedia.xmediacorebiz.api.service.XServiceConfig
import com.alipay.mobile.framework.LauncherApplicationAgent
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

@RunWith(RobolectricTestRunner::class)
class CameraViewTest {

    private val registry = LauncherApplicationAgent.getInstance().microApplicationContext
    private val videoService = MultimediaVideoService::class.java.name
    /**
     * Kept so tearDown can restore it after a test registers null.
     */
    private val frameworkVideoService = registry.findServiceByInterface<MultimediaVideoService>(videoService)
    private val engine = XMediaCoreService.getInstance()
    private val started = mutableListOf<Int>()
    private val results = mutableListOf<Pair<Int, String>>()
    private val callback = object : CameraView.RecognitionCallback() {
        override fun onStarted(status: Int) { started += status }
        override fun onResult(status: Int, result: String) { results += status to result }
    }

    @Before
    fun setUp() {
        // The device: a back camera and a front one, both mounted at 90 degrees.
        for (id in 0..1) {
            // facing = id makes camera 0 the back camera and camera 1 the front camera.
            ShadowCamera.addCameraInfo(id, Camera.CameraInfo().apply { facing = id; orientation = 90 })
        }
    }

    @After
    fun tearDown() {
        registry.registerService(videoService, frameworkVideoService)
        // Status 3 ends a request without it being passed to the callback.
        engine.pendingRequests.forEach { engine.respond(it, XResponse(3, null)) }
    }

    private fun cameraView(front: Boolean) = CameraView(
        RuntimeEnvironment.getApplication(), CameraParams().apply { isDefaultCameraFront = front })

    private fun config(type: String) = XServiceConfig().also { it.type = type }

    /**
     * Hands the bytes to the preview callback the view set on its current camera, as if a frame
     * had arrived.
     */
    private fun CameraView.sendFrame(bytes: ByteArray) = shadowOf(camera).invokePreviewCallback(bytes)

    @Test
    fun previewFrameReachesRecognitionAndAnswerComesBack() {
        val view = cameraView(front = false)
        val card = config("card")
        view.startRecognitionService(card, callback)
        view.start()
        view.sendFrame(byteArrayOf(1, 2, 3))

        val request = engine.pendingRequests.single()
        assertSame(card, request.serviceConfig)
        assertArrayEquals(byteArrayOf(1, 2, 3), request.data.data)
        // The frame is sent at the camera's 640x480 preview size.
        assertEquals(listOf(640, 480), listOf(request.data.width, request.data.height))
        // Each request carries the camera's facing (0, back) and its orientation (90).
        assertEquals(mapOf("facing" to 0, "rotation" to 90), request.extraData)
        engine.respond(request, XResponse(0, JSONObject().fluentPut("text", "hello")))
        // The valid config started with status 0, and the answer is passed on with its status and
        // its JSON as a string.
        assertEquals(listOf(0), started)
        assertEquals(listOf(0 to """{"text":"hello"}"""), results)
    }

    @Test
    fun cameraCallsGoToTheCameraViewOnlyWhenTheServiceIsThere() {
        val view = cameraView(front = true)
        val sight = view.sightCameraView
        // The sight view is the first child and fills the view in both directions.
        assertSame(sight, view.getChildAt(0))
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, sight.layoutParams.width)
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, sight.layoutParams.height)
        // No camera is open before start.
        assertNull(view.camera)

        // start opens the camera the params face (front)
        view.start()
        val front = view.camera
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        assertTrue(shadowOf(front).isPreviewing)
        // reopen releases the open camera and opens the one with the given id.
        val back = view.reopen(0)
        assertSame(back, view.camera)
        assertTrue(shadowOf(front).isReleased)
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())
        view.stop()
        assertTrue(shadowOf(back).isReleased)
        assertNull(view.camera)

        // The facing taken from params (front) flips with each switch and goes with every frame.
        view.startRecognitionService(config("card"), callback)
        // One switch from front gives back, so frames then carry facing 0.
        assertNotNull(view.switchCamera())
        view.sendFrame(byteArrayOf(0))
        assertEquals(0, engine.pendingRequests.single().extraData["facing"])

        // With no video service the view has no sight view, every camera call does nothing, and
        // the calls that return a camera give null.
        registry.registerService(videoService, null)
        val bare = cameraView(front = false)
        assertEquals(0, bare.childCount)
        assertNull(bare.sightCameraView)
        bare.start()
        bare.setCameraFrameListener { _, _, _ -> }
        bare.stop()
        assertNull(bare.camera)
        assertNull(bare.reopen(1))
        assertNull(bare.switchCamera())
    }

    @Test
    fun recognitionServiceStartsOnlyWithAConfigTheEngineAccepts() {
        val view = cameraView(front = false)
        view.startRecognitionService(null, callback)
        view.startRecognitionService(config(""), callback)
        val card = config("card")
        view.startRecognitionService(card, callback)
        view.startRecognitionService(config("text"), null)
        // A null config and an empty type each give status 1, card gives 0, and the call with a
        // null callback records nothing.
        assertEquals(listOf(1, 1, 0), started)

        view.start()
        view.sendFrame(byteArrayOf(0))
        // Only card has a request; text, started without a callback, gets no frame.
        assertSame(card, engine.pendingRequests.single().serviceConfig)

        // Stopping cancels the pending request (status 3, not passed on) and no frame is fed after.
        view.stopRecognitionService(card)
        view.sendFrame(byteArrayOf(0))
        assertTrue(engine.pendingRequests.isEmpty())
        assertTrue(results.isEmpty())
    }

    @Test
    fun eachFrameFeedsEveryConfigButPredictAndConvertsWithTheViewSize() {
        val view = cameraView(front = false)
        val card = config("card")
        val text = config("text")
        // commonPredict is started like the others but is never sent frames.
        listOf(card, text, config("commonPredict")).forEach { view.startRecognitionService(it, callback) }
        view.start()
        view.layout(0, 0, 240, 320)
        // Sizes the view to 240x320 and fires the layout listener, so the converters know the view
        // size.
        view.sightCameraView.viewTreeObserver.dispatchOnGlobalLayout()
        view.sendFrame(byteArrayOf(7))

        val requests = engine.pendingRequests
        assertEquals(setOf(card, text), requests.map { it.serviceConfig }.toSet())
        // Both requests share one frame data object.
        assertSame(requests[0].data, requests[1].data)
        // A 640x480 frame turned 90 degrees is 480x640 upright, half the size of the 240x320 view.
        val handler = requests[0].positionHandler
        // Frame (0,0) turned 90 degrees is (480,0) in the 480x640 upright frame, and halving gives
        // (240,0); mirrored for the front camera it stays at (0,0).
        assertEquals(PointF(240f, 0f), handler.framePointToViewPoint(PointF(0f, 0f), 640, 480, 90, false))
        assertEquals(PointF(0f, 0f), handler.framePointToViewPoint(PointF(0f, 0f), 640, 480, 90, true))
        // View (20,10) doubles to (40,20) in the upright frame, then turns back to x = 20, y = 480
        // - 40 = 440.
        assertEquals(PointF(20f, 440f), handler.viewPointToFramePoint(PointF(20f, 10f), 640, 480, 90, false))

        engine.respond(requests[0], XResponse(5, null))
        engine.respond(requests[1], XResponse(3, JSONObject()))
        // Status 5 with no result is passed on with an empty string, while status 3 is dropped.
        assertEquals(listOf(5 to ""), results)
    }
}
