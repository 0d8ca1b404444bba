// Stand-in for the NebulaX engine SDK: extension points; hands back the implementation registered for a node (else for all), or a do-nothing one.
package com.alipay.mobile.nebulax.kernel.extension;

import com.alipay.mobile.nebulax.kernel.node.Node;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExtensionPoint<T> {
    private static final Map<List<Object>, Object> IMPLS = new ConcurrentHashMap<>();

    private final Class<T> type;
    private Node node;

    private ExtensionPoint(Class<T> type) {
        this.type = type;
    }

    /** A null node registers the implementation for every node. */
    public static <T> void register(Class<T> type, Node node, T impl) {
        IMPLS.put(Arrays.asList(type, node), impl);
    }

    public static <T> ExtensionPoint<T> as(Class<T> type) {
        return new ExtensionPoint<>(type);
    }

    public ExtensionPoint<T> node(Node node) {
        this.node = node;
        return this;
    }

    public T create() {
        Object impl = IMPLS.get(Arrays.asList(type, node));
        if (impl == null) {
            impl = IMPLS.get(Arrays.asList(type, null));
        }
        if (impl == null) {
            impl = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                Class<?> returnType = method.getReturnType();
                return returnType.isPrimitive() && returnType != void.class ? Array.get(Array.newInstance(returnType, 1), 0) : null;
            });
        }
        return type.cast(impl);
    }
}
