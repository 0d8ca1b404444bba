/*
 * Three lists track pages: fill adds new pages to loadingPages, onPageReady moves a page whose
 * load finished to readyPages, and usedPages weakly remembers pages given out so
 * NebulaPreCreator.recycle can take them back. removeInvalidPages runs at the start of each fill,
 * so pages of a dead activity are released before room is counted.
 */
package com.ralrarel.mobile.android.app.nebula

import android.app.Activity
import android.content.ContextWrapper
import android.os.Bundle
import com.ralrarel.mobile.android.common.logger.YqLogger
import com.ralrarel.mobile.android.framework.service.env.EnvironmentService
import java.lang.ref.WeakReference

/**
 * Pages of the app's origin created ahead for views that have no appId. A page is ready once its
 * first load finishes; ready pages are handed out oldest first.
 */
class PreCreatorPool private constructor() {

    val readyPages: MutableList<WebViewWrapper> = mutableListOf()

    /** Pages handed out from the pool, held weakly; only these can be recycled into it. */
    val usedPages: MutableCollection<WeakReference<WebViewWrapper>> = mutableListOf()

    private val loadingPages = mutableListOf<WebViewWrapper>()

    /**
     * Creates pages in the activity until POOL_SIZE pages are ready or loading. Stops at the first
     * page the container cannot create.
     */
    fun fill(activity: Activity) {
        removeInvalidPages()
        while (readyPages.size + loadingPages.size < POOL_SIZE) {
            // index is the pool's current size, so an empty pool builds instanceIndex 0 and 1, and
            // a pool with one ready page builds only index 1; indexes are reused once pages leave
            // the pool.
            val index = readyPages.size + loadingPages.size
            val page = WebViewWrapper(preCreate = true, scene = SCENE, instanceIndex = index)
            page.onPageReady = ::onPageReady
            // Added before createPage because onPageReady only accepts pages it finds in
            // loadingPages.
            loadingPages.add(page)
            val params = Bundle().apply { putString("url", EnvironmentService.getInstance().environment.origin) }
            if (!page.createPage(activity, params)) {
                // A page that fails to create is dropped and filling stops, leaving the pool short
                // until the next fill.
                loadingPages.remove(page)
                break
            }
        }
        dump("after fill")
    }

    private fun onPageReady(page: WebViewWrapper) {
        // Only a page still loading in the pool becomes ready; later finishes change nothing.
        if (loadingPages.remove(page)) {
            page.isReady = true
            readyPages.add(page)
            dump("page ready")
        }
    }

    /**
     * A page is valid while it holds its container page and its activity is alive.
     */
    internal fun isValid(page: WebViewWrapper): Boolean {
        var context = page.contentView?.context
        // Unwraps ContextWrapper layers until an Activity is found; a missing contentView gives a
        // null context, which ends the loop and makes the page invalid.
        while (context !is Activity && context is ContextWrapper) {
            context = context.baseContext
        }
        val activity = context as? Activity ?: return false
        return page.page != null && !activity.isFinishing && !activity.isDestroyed
    }

    /**
     * Releases the invalid pages that are ready or loading, and forgets collected used pages.
     */
    fun removeInvalidPages() {
        for (pages in listOf(readyPages, loadingPages)) {
            // The iterator lets pages be removed while walking; each is taken out of its list
            // before being released.
            val iterator = pages.iterator()
            while (iterator.hasNext()) {
                val page = iterator.next()
                if (!isValid(page)) {
                    iterator.remove()
                    page.releasePage()
                }
            }
        }
        // Drops entries whose wrapper was garbage collected.
        usedPages.removeAll { it.get() == null }
    }

    /**
     * Releases the ready and loading pages and forgets the used ones, which are then released
     * rather than recycled.
     */
    fun clear() {
        (readyPages + loadingPages).forEach { it.releasePage() }
        readyPages.clear()
        loadingPages.clear()
        usedPages.clear()
    }

    fun dump(label: String) {
        YqLogger.debug(
            NebulaPreCreator.TAG,
            "$label: ready = ${readyPages.map { it.rctInstanceId }}, loading = ${loadingPages.size}, " +
                "used = ${usedPages.mapNotNull { it.get()?.rctInstanceId }}"
        )
    }

    companion object {
        /**
         * Caps ready plus loading pages in fill, and ready pages alone in recycle.
         */
        const val POOL_SIZE = 2
        private const val SCENE = "pool"

        @JvmStatic
        val instance = PreCreatorPool()
    }
}
