// Stand-in for the hybrid web container: the record of one JS API call.
package com.alipay.mobile.h5container.api;

public class H5JsCallData {
    private long elapse;

    public long getElapse() {
        return elapse;
    }

    public void setElapse(long elapse) {
        this.elapse = elapse;
    }
}
