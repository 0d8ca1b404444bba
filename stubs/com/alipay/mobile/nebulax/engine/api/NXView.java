// Stand-in for the NebulaX engine SDK: a page view of an engine, with its node and bridge.
package com.alipay.mobile.nebulax.engine.api;

import com.alipay.mobile.nebulax.engine.api.bridge.NXBridge;
import com.alipay.mobile.nebulax.kernel.node.Node;

public class NXView {
    private final Node node;
    private final NXBridge bridge;

    public NXView(Node node, NXBridge bridge) {
        this.node = node;
        this.bridge = bridge;
    }

    public Node getNode() {
        return node;
    }

    public NXBridge getNebulaXBridge() {
        return bridge;
    }
}
