/*
 * A plugin lists the actions it serves, each with its thread, and handles every call for them.
 */
package com.ralrarel.mobile.android.framework.plugins

interface IBridgePlugin {
    fun actions(): Array<ActionDeclare>

    /**
     * Answers through the context's resolve/reject; a throw is turned into a reject by the executor.
     */
    fun handle(context: BridgePluginContext)
}
