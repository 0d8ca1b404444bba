/*
 * A single shared instance holds the note page and the flag that gates PreCreatorPool fills;
 * hasPreCreateRequest starts false and is only read here. recycle returns pages to the pool only
 * when PreCreatorPool.usedPages shows the pool gave them out.
 */
package com.ralrarel.mobile.android.app.nebula

import android.app.Activity
import android.os.Bundle
import com.ralrarel.mobile.android.common.utils.SdkUtils
import com.ralrarel.mobile.android.framework.service.config.ConfigService
import com.ralrarel.mobile.android.framework.service.task.runDelayed
import java.lang.ref.WeakReference

/**
 * Creates pages ahead: the one-shot note page, and the pool's pages once a view has asked for a
 * pre-created page.
 */
class NebulaPreCreator private constructor() {

    var hasPreCreateRequest = false

    /** The note page, handed to the first view that asks for its appId with a note_edit url. */
    var notePage: WebViewWrapper? = null

    /**
     * After PRE_CREATE_DELAY on the main thread, unless the activity is finishing by then: creates
     * the note page from notePageParams when given and none is waiting, and refills the pool once
     * a view asked for a pre-created page and the disable_webview_pre_create config is not "true".
     */
    fun schedulePreCreate(activity: Activity, notePageParams: Bundle?) {
        // Held weakly so the pending task does not keep a closed activity alive; a collected,
        // finishing or destroyed activity makes the task do nothing.
        val activityRef = WeakReference(activity)
        runDelayed(PRE_CREATE_DELAY) {
            val act = activityRef.get()
            if (act == null || act.isFinishing || act.isDestroyed) {
                return@runDelayed
            }
            if (notePageParams != null && notePage == null) {
                // takeIf keeps the wrapper only when createPage reports success, so after a
                // failure notePage stays null and the next schedule tries again.
                notePage = WebViewWrapper(preCreate = true, scene = NOTE_SCENE)
                    .takeIf { it.createPage(act, notePageParams) }
            }
            // A null config leaves pre-creation on, since only a "true" in any case turns it off.
            if (hasPreCreateRequest && !isPreCreateDisabled()) {
                PreCreatorPool.instance.fill(act)
            }
        }
    }

    /**
     * Takes back a valid page that came from the pool, detached from its view and without its
     * listener, while the pool has room. Returns false for any other page; the caller releases it.
     */
    fun recycle(wrapper: WebViewWrapper?): Boolean {
        if (wrapper == null) return false
        val pool = PreCreatorPool.instance
        // Identity match; the entry is removed even when a later check rejects the page, so
        // recycling the same page twice returns false the second time.
        val used = pool.usedPages.removeAll { it.get() === wrapper }
        // Checks stop at the first failure, so detachFromParent runs only after the other three
        // pass; two ready pages already fill the pool.
        if (!used || !pool.isValid(wrapper) || pool.readyPages.size >= PreCreatorPool.POOL_SIZE
            || !wrapper.detachFromParent()
        ) {
            return false
        }
        wrapper.setWebViewListener(null)
        pool.readyPages.add(wrapper)
        pool.dump("after recycle")
        return true
    }

    companion object {
        const val PRE_CREATE_DELAY = 1000L
        private const val NOTE_SCENE = "note"

        @JvmField
        val TAG: String = SdkUtils.makeLogTag("NebulaPreCreator")

        @JvmStatic
        val instance = NebulaPreCreator()

        /** The disable_webview_pre_create config is "true" (in any case). */
        @JvmStatic
        fun isPreCreateDisabled(): Boolean =
            "true".equals(ConfigService.getInstance().getConfig("disable_webview_pre_create"), true)
    }
}
