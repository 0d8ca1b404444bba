// Stand-in for the NebulaX engine SDK: an engine's worker; hands back the processor it was given.
package com.alipay.mobile.nebulax.engine.api.worker;

public class WorkerProxy {
    private final WorkerProcessor workerProcessor;

    public WorkerProxy(WorkerProcessor workerProcessor) {
        this.workerProcessor = workerProcessor;
    }

    public WorkerProcessor getWorkerProcessor() {
        return workerProcessor;
    }
}
