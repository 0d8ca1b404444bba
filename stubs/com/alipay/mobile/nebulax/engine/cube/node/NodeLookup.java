// Stand-in for the NebulaX engine SDK: finds the node the host registered for a Cube app and page instance.
package com.alipay.mobile.nebulax.engine.cube.node;

import com.alipay.mobile.nebulax.kernel.node.Node;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NodeLookup {
    private static final Map<List<String>, Node> NODES = new ConcurrentHashMap<>();

    private NodeLookup() {
    }

    public static void register(String appInstanceId, String pageInstanceId, Node node) {
        NODES.put(Arrays.asList(appInstanceId, pageInstanceId), node);
    }

    public static Node find(String appInstanceId, String pageInstanceId) {
        return NODES.get(Arrays.asList(appInstanceId, pageInstanceId));
    }
}
