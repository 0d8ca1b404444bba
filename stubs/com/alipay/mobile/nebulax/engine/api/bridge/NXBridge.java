// Stand-in for the NebulaX engine SDK: a view's bridge; hands each call to the native side it was given and keeps the monitor log.
package com.alipay.mobile.nebulax.engine.api.bridge;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebulax.engine.api.bridge.model.BridgeContext;
import com.alipay.mobile.nebulax.engine.api.bridge.model.BridgeResponseHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NXBridge implements EngineBridge {
    private final EngineBridge nativeSide;
    /** Each entry is {action, data, clientId}. */
    public final List<Object[]> monitorLogs = new CopyOnWriteArrayList<>();

    public NXBridge(EngineBridge nativeSide) {
        this.nativeSide = nativeSide;
    }

    @Override
    public void sendToNative(BridgeContext context, BridgeResponseHelper responseHelper) {
        nativeSide.sendToNative(context, responseHelper);
    }

    public void monitorBridgeLog(String action, JSONObject data, String clientId) {
        monitorLogs.add(new Object[]{action, data, clientId});
    }
}
