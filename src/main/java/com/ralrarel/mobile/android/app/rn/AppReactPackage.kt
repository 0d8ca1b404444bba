/*
 * Hands React Native the app's native module and the RCTNebulaWebView manager; each call builds
 * new instances, with the bridge module tied to the context passed in.
 */
package com.ralrarel.mobile.android.app.rn

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.ralrarel.mobile.android.app.rn.modules.LarkRCTBridgeModule
import com.ralrarel.mobile.android.app.rn.views.RCTNebulaWebViewManager

/**
 * The app's native module and view manager for React Native.
 */
class AppReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf(LarkRCTBridgeModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return listOf(RCTNebulaWebViewManager())
    }
}
