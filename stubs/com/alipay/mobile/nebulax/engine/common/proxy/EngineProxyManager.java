// Stand-in for the NebulaX engine SDK: the registry of running engines; hands back the proxies the host registered, by id, worker id or the latest.
package com.alipay.mobile.nebulax.engine.common.proxy;

import com.alipay.mobile.nebulax.engine.api.EngineProxy;

import java.util.ArrayList;
import java.util.List;

public class EngineProxyManager {
    private static final EngineProxyManager INSTANCE = new EngineProxyManager();

    private final List<Object[]> entries = new ArrayList<>();

    public static EngineProxyManager getInstance() {
        return INSTANCE;
    }

    /** The proxy registered last for an engine type is its top one. */
    public synchronized void register(Class<?> engineType, String id, String workerId, EngineProxy proxy) {
        entries.add(new Object[]{engineType, id, workerId, proxy});
    }

    public synchronized EngineProxy getProxy(Class<?> engineType, String id) {
        return find(engineType, 1, id);
    }

    public synchronized EngineProxy getEngineProxyByWorkId(Class<?> engineType, String workerId) {
        return find(engineType, 2, workerId);
    }

    public synchronized EngineProxy getTopEngineProxy(Class<?> engineType) {
        return find(engineType, -1, null);
    }

    private EngineProxy find(Class<?> engineType, int field, String value) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            Object[] entry = entries.get(i);
            if (entry[0] == engineType && (field < 0 || (value != null && value.equals(entry[field])))) {
                return (EngineProxy) entry[3];
            }
        }
        return null;
    }
}
