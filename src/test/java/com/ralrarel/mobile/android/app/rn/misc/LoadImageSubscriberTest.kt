/*
 * Tests LoadImageSubscriber, which turns a Fresco data source result into a Drawable for an
 * IImageLoaderCallback. Every source is immediate and is subscribed with CallerThreadExecutor, so
 * the subscriber runs inside subscribe and the callback lists are final before any assertion.
 * Tests check which callback fires, with what value or message, and that the data source and the
 * image reference are both closed afterwards.
 */
package com.ralrarel.mobile.android.app.rn.misc

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.datasource.DataSources
import com.facebook.imagepipeline.animated.base.AnimatedImage
import com.facebook.imagepipeline.animated.base.AnimatedImageResult
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.image.CloseableAnimatedImage
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.facebook.imagepipeline.image.ImmutableQualityInfo
import com.ralrarel.mobile.android.common.error.CommonError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class LoadImageSubscriberTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val loaded = mutableListOf<Drawable>()
    private val errors = mutableListOf<CommonError>()
    private val callback = object : IImageLoaderCallback {
        override fun onLoaded(drawable: Drawable) { loaded += drawable }
        override fun onError(error: CommonError) { errors += error }
    }

    /**
     * Returns the source so callers can check that the subscriber closed it.
     */
    private fun deliver(source: DataSource<CloseableReference<CloseableImage>>) =
        source.apply { subscribe(LoadImageSubscriber(ctx, callback), CallerThreadExecutor.getInstance()) }

    private fun result(image: CloseableImage) = deliver(DataSources.immediateDataSource(CloseableReference.of(image)))

    /**
     * Square ARGB_8888 bitmap whose density is set on purpose. The subscriber's size check scales
     * by density, as the oversize case shows.
     */
    private fun bitmap(size: Int, density: Int) = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply { this.density = density }

    /**
     * The empty lambda is a no-op releaser, so closing the image leaves the bitmap itself alone
     * for the assertSame below.
     */
    private fun static(bitmap: Bitmap) = CloseableStaticBitmap.of(bitmap, {}, ImmutableQualityInfo.FULL_QUALITY, 0)

    /**
     * A getter, so each use builds a fresh image. The dynamic proxy answers every AnimatedImage
     * method by return type: ints give 10, booleans give false, int arrays give [100], and
     * everything else gives null. The factory test shows this is enough to build a drawable.
     */
    private val animated get() = CloseableAnimatedImage(AnimatedImageResult.forAnimatedImage(
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnimatedImage::class.java)) { _, m, _ ->
            when (m.returnType) {
                Int::class.javaPrimitiveType -> 10
                Boolean::class.javaPrimitiveType -> false
                IntArray::class.java -> intArrayOf(100)
                else -> null
            }
        } as AnimatedImage))

    @After
    fun shutDown() = ImagePipelineFactory.shutDown()

    @Test
    fun staticBitmapReachesOnLoadedAsABitmapDrawable() {
        val bitmap = bitmap(8, Bitmap.DENSITY_NONE)
        val image = static(bitmap)
        // The subscriber closes the data source once it has delivered the result.
        assertTrue(result(image).isClosed)
        assertSame(bitmap, (loaded.single() as BitmapDrawable).bitmap)
        assertTrue(image.isClosed) // the result's reference is closed too
    }

    @Test
    fun oversizeEmptyAndFailedResultsGiveTheirErrors() {
        // 40 px at 1 dpi show as 6400 px at the screen's 160 dpi: 160 MB decoded; a closed animated image has none.
        val sources = listOf(result(static(bitmap(40, 1))), result(animated.apply { close() }),
            deliver(DataSources.immediateFailedDataSource(IllegalStateException("boom"))))
        // The errors arrive in the same order as the sources because every delivery is
        // synchronous.
        assertEquals(listOf("image oversize", "drawable is empty", "boom"), errors.map { it.message })
        // No failure path calls onLoaded, and every path still closes its source.
        assertTrue(loaded.isEmpty() && sources.all { it.isClosed })
    }

    @Test
    fun animatedImageGetsTheDrawableOfFrescosAnimatedFactory() {
        assertTrue(result(animated).isClosed) // pipeline not initialized: logged, no callback
        assertTrue(loaded.isEmpty() && errors.isEmpty())

        // Once the pipeline is initialized, the subscriber can get the animated drawable factory.
        ImagePipelineFactory.initialize(ctx)
        result(animated)
        // Builds a drawable from the same factory for comparison. Only the classes are compared,
        // because each call returns a new instance.
        val expected = ImagePipelineFactory.getInstance().getAnimatedDrawableFactory(ctx)!!.createDrawable(animated)!!
        assertEquals(expected.javaClass, loaded.single().javaClass)
    }
}
