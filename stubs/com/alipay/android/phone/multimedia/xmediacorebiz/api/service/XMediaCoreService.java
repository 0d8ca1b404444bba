// Stand-in for the mPaaS recognition engine: starts services and keeps each request until the engine answers it.
package com.alipay.android.phone.multimedia.xmediacorebiz.api.service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XMediaCoreService {

    /** Started. */
    public static final int OK = 0;
    /** The config names no service type. */
    public static final int INVALID_CONFIG = 1;
    /** The request was cancelled because its service stopped. */
    public static final int CANCELLED = 3;

    public interface Callback {
        void onServiceStarted(int errorNo);
    }

    private static final XMediaCoreService INSTANCE = new XMediaCoreService();

    private final Map<XRequest, XHandler> pending = new LinkedHashMap<>();

    public static XMediaCoreService getInstance() {
        return INSTANCE;
    }

    public void startService(XServiceConfig config, Callback callback) {
        boolean valid = config != null && config.type != null && !config.type.isEmpty();
        if (callback != null) {
            callback.onServiceStarted(valid ? OK : INVALID_CONFIG);
        }
    }

    /** Stops the service and cancels its pending requests. */
    public void stopService(XServiceConfig config) {
        List<Map.Entry<XRequest, XHandler>> cancelled = new ArrayList<>();
        synchronized (pending) {
            for (Map.Entry<XRequest, XHandler> entry : pending.entrySet()) {
                if (entry.getKey().getServiceConfig() == config) {
                    cancelled.add(entry);
                }
            }
            for (Map.Entry<XRequest, XHandler> entry : cancelled) {
                pending.remove(entry.getKey());
            }
        }
        for (Map.Entry<XRequest, XHandler> entry : cancelled) {
            entry.getValue().onResponse(new XResponse(CANCELLED, null));
        }
    }

    /** Keeps the request until {@link #respond} answers it or its service stops. */
    public void requestAsync(XRequest request, XHandler handler) {
        synchronized (pending) {
            pending.put(request, handler);
        }
    }

    public List<XRequest> getPendingRequests() {
        synchronized (pending) {
            return new ArrayList<>(pending.keySet());
        }
    }

    /** Answers a pending request through the handler it came with. */
    public void respond(XRequest request, XResponse response) {
        XHandler handler;
        synchronized (pending) {
            handler = pending.remove(request);
        }
        if (handler != null) {
            handler.onResponse(response);
        }
    }
}
