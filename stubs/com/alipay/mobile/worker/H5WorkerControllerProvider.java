// Stand-in for the hybrid web container's worker runtime: the controller the worker host hands each message from the worker to.
package com.alipay.mobile.worker;

public abstract class H5WorkerControllerProvider {

    public H5WorkerControllerProvider(H5Worker worker) {
    }

    public abstract boolean handleMsgFromWorker(String message);
}
