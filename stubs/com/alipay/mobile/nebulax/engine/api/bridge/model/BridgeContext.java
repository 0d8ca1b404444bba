// Stand-in for the NebulaX engine SDK: one bridge call (name, params, view, node, call id).
package com.alipay.mobile.nebulax.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebulax.engine.api.NXView;
import com.alipay.mobile.nebulax.kernel.node.Node;

public class BridgeContext {
    private final String name;
    private final JSONObject params;
    private final NXView nebulaXView;
    private final Node node;
    private final String id;

    private BridgeContext(Builder builder) {
        name = builder.name;
        params = builder.params;
        nebulaXView = builder.nebulaXView;
        node = builder.node;
        id = builder.id;
    }

    public String getName() {
        return name;
    }

    public JSONObject getParams() {
        return params;
    }

    public NXView getNebulaXView() {
        return nebulaXView;
    }

    public Node getNode() {
        return node;
    }

    public String getId() {
        return id;
    }

    public static class Builder {
        private String name;
        private JSONObject params;
        private NXView nebulaXView;
        private Node node;
        private String id;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder params(JSONObject params) {
            this.params = params;
            return this;
        }

        public Builder nebulaXView(NXView nebulaXView) {
            this.nebulaXView = nebulaXView;
            return this;
        }

        public Builder node(Node node) {
            this.node = node;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public BridgeContext build() {
            return new BridgeContext(this);
        }
    }
}
