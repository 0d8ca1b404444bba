/*
 * Receives image pipeline results as a data subscriber, turns the decoded image into a Drawable by
 * its type, and reports either the drawable or an error through IImageLoaderCallback. Animated
 * images go through the pipeline's animated drawable factory, while bitmap images are wrapped
 * directly. Exceptions thrown inside either handler, including from the callback itself, are
 * logged and swallowed, so in that case the caller hears nothing.
 */
package com.ralrarel.mobile.android.app.rn.misc

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.image.CloseableAnimatedImage
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.ralrarel.mobile.android.common.error.CommonError
import com.ralrarel.mobile.android.common.logger.YqLogger

/**
 * Turns a Fresco result into a Drawable for callback; both handlers close the data source, and
 * onNewResultImpl the result's reference, when done.
 */
internal class LoadImageSubscriber(
    private val context: Context,
    private val callback: IImageLoaderCallback,
) : BaseDataSubscriber<CloseableReference<CloseableImage>>() {

    /**
     * Wraps the pipeline's failure cause as a CommonError; if building or delivering that error
     * throws, only the log line remains.
     */
    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
        try {
            val error = dataSource.failureCause
            YqLogger.error(FrescoImageLoader.TAG, "onFailureImpl error: $error")
            callback.onError(CommonError.fromThrowable(error))
        } catch (e: Throwable) {
            YqLogger.error(FrescoImageLoader.TAG, "onFailureImpl catch error: $e")
        } finally {
            dataSource.close()
        }
    }

    override fun onNewResultImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
        // The result may be null; ref?.get() then yields null, no branch matches, and the caller
        // gets the "drawable is empty" error.
        val ref = dataSource.result
        try {
            val image = ref?.get()
            var drawable: Drawable? = null
            when (image) {
                is CloseableAnimatedImage -> {
                    // Reads the inner animated image under the image's own lock; a null value
                    // leaves drawable null, which ends in the "drawable is empty" error.
                    val animatedImage = synchronized(image) { image.image }
                    if (animatedImage != null) {
                        // Throws when not initialized; the catch below logs it and the callback gets nothing.
                        val imagePipelineFactory = ImagePipelineFactory.getInstance()
                        val drawableFactory = imagePipelineFactory.getAnimatedDrawableFactory(context)
                        // The factory may be null, which also ends as "drawable is empty"; the
                        // drawable is built from the CloseableAnimatedImage itself, not the inner
                        // image read above.
                        drawable = drawableFactory?.createDrawable(image)
                    }
                }
                is CloseableStaticBitmap -> {
                    // Static bitmaps match here before the more general CloseableBitmap branch
                    // below; both wrap the underlying bitmap the same way.
                    drawable = BitmapDrawable(context.resources, image.underlyingBitmap)
                }
                is CloseableBitmap -> {
                    drawable = BitmapDrawable(context.resources, image.underlyingBitmap)
                }
                else -> {}
            }
            val resultDrawable = drawable
            if (resultDrawable != null) {
                // Refuse images whose decoded size (4 bytes per pixel) reaches 100 MB
                val size = resultDrawable.intrinsicWidth * resultDrawable.intrinsicHeight * 4
                // The product is Int arithmetic: 5000x5000 gives 100,000,000 bytes, below
                // 104,857,600, so it is accepted; 5200x5100 gives 106,080,000 and is refused.
                if (size >= 100 * 1024 * 1024) {
                    callback.onError(CommonError.fromMessage("image oversize"))
                } else {
                    callback.onLoaded(resultDrawable)
                }
            } else {
                callback.onError(CommonError.fromMessage("drawable is empty"))
            }
        } catch (e: Throwable) {
            YqLogger.error(FrescoImageLoader.TAG, "onNewResultImpl catch error: $e")
        } finally {
            // closeSafely tolerates the null reference left by a missing result, so this cleanup
            // runs on every path.
            CloseableReference.closeSafely(ref)
            dataSource.close()
        }
    }
}
