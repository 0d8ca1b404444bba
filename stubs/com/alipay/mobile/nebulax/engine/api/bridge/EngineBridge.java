// Stand-in for the NebulaX engine SDK: the bridge that carries a JS API call to the native side and its answer back.
package com.alipay.mobile.nebulax.engine.api.bridge;

import com.alipay.mobile.nebulax.engine.api.bridge.model.BridgeContext;
import com.alipay.mobile.nebulax.engine.api.bridge.model.BridgeResponseHelper;

public interface EngineBridge {
    void sendToNative(BridgeContext context, BridgeResponseHelper responseHelper);
}
