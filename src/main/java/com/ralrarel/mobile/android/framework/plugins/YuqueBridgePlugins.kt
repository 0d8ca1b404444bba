/*
 * Maps each bridge action name to the plugin that declares it, paired with that declaration. The
 * plugin list is fixed when the object loads. The lookup map is built lazily on the first call to
 * getSupportActions or find and is only read afterwards, so both methods always see the same set
 * of actions.
 */
package com.ralrarel.mobile.android.framework.plugins

import com.ralrarel.mobile.android.framework.plugins.impl.EncryptBridgePlugin
import com.ralrarel.mobile.android.framework.plugins.impl.FileBridgePlugin
import com.ralrarel.mobile.android.framework.plugins.impl.GalleryBridgePlugin

/**
 * The registered plugins, looked up by the actions they declare.
 */
object YuqueBridgePlugins {

    private val plugins: List<IBridgePlugin> = listOf(
        EncryptBridgePlugin(),
        FileBridgePlugin(),
        GalleryBridgePlugin(),
    )

    private val declares: Map<String, Pair<IBridgePlugin, ActionDeclare>> by lazy {
        // A LinkedHashMap keeps getSupportActions in plugin order, and within each plugin in
        // declaration order.
        val map = LinkedHashMap<String, Pair<IBridgePlugin, ActionDeclare>>()
        for (plugin in plugins) {
            for (declare in plugin.actions()) {
                // If two plugins declare the same action, the later plugin in the list replaces
                // the earlier pair, while the key keeps its first position.
                map[declare.action] = plugin to declare
            }
        }
        map
    }

    fun getSupportActions(): List<String> = declares.keys.toList()

    /**
     * Returns null for an action that no plugin declares.
     */
    internal fun find(action: String): Pair<IBridgePlugin, ActionDeclare>? = declares[action]
}
