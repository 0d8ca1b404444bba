// Stand-in for the Cube engine SDK: the host's receiver of the engine's timing reports.
package com.antfin.cube.platform.handler;

import com.antfin.cube.platform.common.CKPerformance;

import java.util.Map;

public interface ICKPerformanceHandler {

    void commit(PerformanceType performanceType, CKPerformance performance, Map<String, String> data);

    enum PerformanceType {
        CKAnalyzerSDKInitExecuteTime,
        CKAnalyzerJSFMInitTime,
        CKAnalyzerAppCreateTime,
        CKAnalyzerJSNodeCreateTime,
        CKAnalyzerPageRenderFirstElementTime,
        CKAnalyzerPageRenderFirstScreenTime,
        CKAnalyzerBridgeReadyTime,
        CKAnalyzerLibInitTime,
        CKAnalyzerLoadCPlus,
        CKAnalyzerLoadNativeBitmap,
        CKAnalyzerLoadPlatform,
        CKAnalyzerLoadCore,
        CKAnalyzerLoadBridge,
        CKAnalyzerInitPlatformBlock,
        CKAnalyzerInitCoreBlock,
        CKAnalyzerInitBridgeBlock,
        CKAnalyzerSDKInitBlock,
        CKAnalyzerAppCreateBlock,
        CKAnalyzerPageCreateBlock
    }
}
