// Stand-in for the hybrid web container's worker runtime: a web worker, whose bridge messages start with its token.
package com.alipay.mobile.worker;

public class WebWorker extends H5Worker {
    private final String bridgeToken;

    public WebWorker(String bridgeToken) {
        this.bridgeToken = bridgeToken;
    }

    public String getBridgeToken() {
        return bridgeToken;
    }
}
