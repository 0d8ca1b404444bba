// Stand-in for the hybrid web container's worker runtime: a JS worker; keeps whether its bridge is ready and the messages sent to it.
package com.alipay.mobile.worker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class H5Worker {
    private volatile boolean bridgeReady;
    private final List<String> messagesToWorker = new CopyOnWriteArrayList<>();

    public void onAlipayJSBridgeReady() {
        bridgeReady = true;
    }

    public boolean isBridgeReady() {
        return bridgeReady;
    }

    public void sendMessageToWorker(String workerId, String event, String message) {
        messagesToWorker.add(message);
    }

    public List<String> getMessagesToWorker() {
        return messagesToWorker;
    }
}
