// Stand-in for the NebulaX engine SDK: the performance event tracker; keeps every stub and its attributes for the host to read.
package com.alipay.mobile.nebulax.kernel.track;

import com.alipay.mobile.nebulax.kernel.node.Node;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventTracker {
    private final List<Stub> stubs = new ArrayList<>();

    public synchronized Stub stub(Node node, TrackId id, long time) {
        Stub stub = new Stub(node, id, time);
        stubs.add(stub);
        return stub;
    }

    public synchronized List<Stub> getStubs() {
        return new ArrayList<>(stubs);
    }

    public static class Stub {
        public final Node node;
        public final TrackId id;
        public final long time;
        public final Map<EventAttr, Long> attrs = new LinkedHashMap<>();

        Stub(Node node, TrackId id, long time) {
            this.node = node;
            this.id = id;
            this.time = time;
        }

        public synchronized Stub putAttr(EventAttr attr, long value) {
            attrs.put(attr, value);
            return this;
        }
    }
}
