// Stand-in for the NebulaX engine SDK: what a resource load asks for.
package com.alipay.mobile.nebulax.engine.api.extensions.resources.model;

import android.net.Uri;

import com.alipay.mobile.nebulax.kernel.node.Node;

public class ResourcesLoadContext {
    public static final String WEBTYPE_THIRD_PARTY = "third_party";

    public final Uri uri;
    public final Node sourceNode;
    public final String originUrl;
    public final boolean canAsyncFallback;
    public final String webType;

    private ResourcesLoadContext(Builder builder) {
        uri = builder.uri;
        sourceNode = builder.sourceNode;
        originUrl = builder.originUrl;
        canAsyncFallback = builder.canAsyncFallback;
        webType = builder.webType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Uri uri;
        private Node sourceNode;
        private String originUrl;
        private boolean canAsyncFallback;
        private String webType;

        public Builder uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder sourceNode(Node sourceNode) {
            this.sourceNode = sourceNode;
            return this;
        }

        public Builder originUrl(String originUrl) {
            this.originUrl = originUrl;
            return this;
        }

        public Builder canAsyncFallback(boolean canAsyncFallback) {
            this.canAsyncFallback = canAsyncFallback;
            return this;
        }

        public Builder webType(String webType) {
            this.webType = webType;
            return this;
        }

        public ResourcesLoadContext build() {
            return new ResourcesLoadContext(this);
        }
    }
}
