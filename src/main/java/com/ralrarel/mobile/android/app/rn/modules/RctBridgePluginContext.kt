/*
 * Specializes BridgePluginContext for React Native calls, requiring an RctBridgeCallback so plugin
 * results flow back through the React module.
 */
package com.ralrarel.mobile.android.app.rn.modules

import android.content.ContextWrapper
import bridge.wrappers.ReadableMapWrapper
import com.ralrarel.mobile.android.framework.plugins.BridgePluginContext

class RctBridgePluginContext(
    context: ContextWrapper,
    actionName: String,
    params: ReadableMapWrapper,
    callback: RctBridgeCallback,
) : BridgePluginContext(context, actionName, params, callback)
