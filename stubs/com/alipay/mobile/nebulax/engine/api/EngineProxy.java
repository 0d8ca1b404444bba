// Stand-in for the NebulaX engine SDK: one engine instance as the host registered it; hands back its node, bridge, views and worker.
package com.alipay.mobile.nebulax.engine.api;

import com.alipay.mobile.nebulax.engine.api.bridge.EngineBridge;
import com.alipay.mobile.nebulax.engine.api.worker.WorkerProxy;
import com.alipay.mobile.nebulax.kernel.node.Node;

import java.util.concurrent.ConcurrentHashMap;

public class EngineProxy {
    private final Node node;
    private final EngineBridge engineBridge;
    private final WorkerProxy workerProxy;
    private final ConcurrentHashMap<String, NXView> views = new ConcurrentHashMap<>();
    private volatile NXView topView;

    public EngineProxy(Node node, EngineBridge engineBridge, WorkerProxy workerProxy) {
        this.node = node;
        this.engineBridge = engineBridge;
        this.workerProxy = workerProxy;
    }

    /** The view last added is the top one. */
    public void addView(String viewId, NXView view) {
        views.put(viewId, view);
        topView = view;
    }

    public Node getNode() {
        return node;
    }

    public EngineBridge getEngineBridge() {
        return engineBridge;
    }

    public WorkerProxy getWorkerProxy() {
        return workerProxy;
    }

    public NXView getTopView() {
        return topView;
    }

    public NXView getByViewId(String viewId) {
        return viewId == null ? null : views.get(viewId);
    }
}
