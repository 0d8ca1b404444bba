/*
 * Turns Cube engine performance reports into event-tracking records. For each report it finds the
 * node for the report's app and page ids, maps the performance type to a track id and a cost
 * attribute, and logs the cost. It then records a stub at the report's last timestamp and attaches
 * the time cost as that attribute. First-element and first-screen reports also record an engine
 * milestone stub at the same timestamp.
 */
package com.alipay.mobile.nebulax.engine.cube.performance;

import com.alipay.mobile.nebulax.common.NXProxy;
import com.alipay.mobile.nebulax.common.utils.NXLogger;
import com.alipay.mobile.nebulax.engine.cube.node.NodeLookup;
import com.alipay.mobile.nebulax.kernel.node.Node;
import com.alipay.mobile.nebulax.kernel.track.EventAttr;
import com.alipay.mobile.nebulax.kernel.track.EventTracker;
import com.alipay.mobile.nebulax.kernel.track.TrackId;
import com.antfin.cube.platform.common.CKPerformance;
import com.antfin.cube.platform.handler.ICKPerformanceHandler;

import java.util.Map;

public class PerformanceHandler implements ICKPerformanceHandler {

    @Override
    public void commit(PerformanceType performanceType, CKPerformance performance, Map<String, String> data) {
        EventTracker tracker = NXProxy.get(EventTracker.class);
        // The node ties every stub recorded below to the app and page that produced the
        // measurement.
        Node node = NodeLookup.find(performance.getAppInstanceId(), performance.getPageInstanceId());

        EventAttr attr = null;
        TrackId id = null;
        // The cost is read once for the log lines; the final stub reads it again from performance.
        long timeCost = performance.getTimeCost();

        // Each case only picks a track id and attribute pair; the shared stub call after the
        // switch does the recording.
        switch (performanceType) {
            case CKAnalyzerSDKInitExecuteTime: {
                NXLogger.d("NebulaXEngine.PerformanceHandlerAdapter", "app create cost " + timeCost);
                id = TrackId.ck_sdk_init;
                attr = EventAttr.Key_ck_sdk_init_cost;
            }
            break;
            // JS framework initialization; like the other plain-cost cases, it records only the
            // generic stub.
            case CKAnalyzerJSFMInitTime: {
                NXLogger.d("NebulaXEngine.PerformanceHandlerAdapter", "init jsfm " + timeCost);
                id = TrackId.ck_jsfm_init;
                attr = EventAttr.Key_ck_jsfm_init_cost;
            }
            break;
            case CKAnalyzerAppCreateTime: {
                NXLogger.d("NebulaXEngine.PerformanceHandlerAdapter", "create app context " + timeCost);
                id = TrackId.ck_app_crt;
                attr = EventAttr.Key_ck_app_crt_cost;
            }
            break;
            case CKAnalyzerJSNodeCreateTime: {
                NXLogger.d("NebulaXEngine.PerformanceHandlerAdapter", "js node create " + timeCost);
                id = TrackId.ck_jsnode_crt;
                attr = EventAttr.Key_ck_jsnode_crt_cost;
            }
            break;
            // Besides the generic stub, this case marks Stub_Engine_FirstElement at the report's
            // last timestamp, so the first rendered element is also recorded as an engine
            // milestone.
            case CKAnalyzerPageRenderFirstElementTime: {
                NXLogger.d("NebulaXEngine.PerformanceHandlerAdapter", "page render first element " + timeCost);
                id = TrackId.ck_fst_elem;
                attr = EventAttr.Key_ck_fst_elem_cost;
                tracker.stub(node, TrackId.Stub_Engine_FirstElement, performance.getLastTimeMillion());
            }
            break;
            // Same pattern as first element: an extra Stub_Engine_FirstScreen is recorded at the
            // same timestamp.
            case CKAnalyzerPageRenderFirstScreenTime: {
                NXLogger.d("NebulaXEngine.PerformanceHandlerAdapter", "page render first screen " + timeCost);
                id = TrackId.ck_fst_scr;
                attr = EventAttr.Key_ck_fst_scr_cost;
                tracker.stub(node, TrackId.Stub_Engine_FirstScreen, performance.getLastTimeMillion());
            }
            break;
            case CKAnalyzerBridgeReadyTime: {
                NXLogger.d("NebulaXEngine.PerformanceHandlerAdapter", "bridge ready " + timeCost);
                id = TrackId.ck_br_ready;
                attr = EventAttr.Key_ck_br_ready_cost;
            }
            break;
            // The native library loading phases follow: overall library init, then C++, native
            // bitmap, platform, core and bridge, each with its own id.
            case CKAnalyzerLibInitTime: {
                // 标识库初始化耗时
                NXLogger.d("NebulaXEngine.PerformanceHandlerAdapter", "lib init time " + timeCost);
                id = TrackId.ck_lib_init;
                attr = EventAttr.Key_ck_lib_init_cost;
            }
            break;
            case CKAnalyzerLoadCPlus:{
                // C++ library load cost.
                NXLogger.d("NebulaXEngine.PerformanceHandlerAdapter", "lib c++ time " + timeCost);
                id = TrackId.ck_lib_c_plus;
                attr = EventAttr.Key_ck_lib_c_plus_cost;
            }
            break;
            case CKAnalyzerLoadNativeBitmap: {
                NXLogger.d("NebulaXEngine.PerformanceHandlerAdapter", "lib native bitmap " + timeCost);
                id = TrackId.ck_lib_native_bitmap;
                attr = EventAttr.Key_ck_lib_native_bitmap_cost;
            }
            break;
            case CKAnalyzerLoadPlatform: {
                NXLogger.d("NebulaXEngine.PerformanceHandlerAdapter", "load platform " + timeCost);
                id = TrackId.ck_lib_native_platform;
                attr = EventAttr.Key_ck_lib_native_platform_cost;
            }
            break;
            case CKAnalyzerLoadCore: {
                NXLogger.d("NebulaXEngine.PerformanceHandlerAdapter", "load core " + timeCost);
                id = TrackId.ck_lib_native_core;
                attr = EventAttr.Key_ck_lib_native_core_cost;
            }
            break;
            case CKAnalyzerLoadBridge: {
                NXLogger.d("NebulaXEngine.PerformanceHandlerAdapter", "load bridge " + timeCost);
                id = TrackId.ck_lib_native_bridge;
                attr = EventAttr.Key_ck_lib_native_bridge_cost;
            }
            break;
            // The block types report block costs for platform, core, bridge, SDK init, app
            // creation and page creation.
            case CKAnalyzerInitPlatformBlock: {
                NXLogger.d("NebulaXEngine.PerformanceHandlerAdapter", "ck platform block " + timeCost);
                id = TrackId.ck_platform_block;
                attr = EventAttr.Key_ck_platform_block_cost;
            }
            break;
            case CKAnalyzerInitCoreBlock: {
                NXLogger.d("NebulaXEngine.PerformanceHandlerAdapter", "ck core block " + timeCost);
                id = TrackId.ck_core_block;
                attr = EventAttr.Key_ck_core_block_cost;
            }
            break;
            case CKAnalyzerInitBridgeBlock: {
                NXLogger.d("NebulaXEngine.PerformanceHandlerAdapter", "ck bridge block " + timeCost);
                id = TrackId.ck_bridge_block;
                attr = EventAttr.Key_ck_bridge_block_cost;
            }
            break;
            // Reuses ck_sdk_init and Key_ck_sdk_init_cost from the execute-time case, so this cost
            // is recorded under the same key.
            case CKAnalyzerSDKInitBlock: {
                NXLogger.d("NebulaXEngine.PerformanceHandlerAdapter", "ck sdk init block " + timeCost);
                id = TrackId.ck_sdk_init;
                attr = EventAttr.Key_ck_sdk_init_cost;
            }
            break;
            case CKAnalyzerAppCreateBlock: {
                NXLogger.d("NebulaXEngine.PerformanceHandlerAdapter", "ck app create block " + timeCost);
                id = TrackId.ck_app_create_block;
                attr = EventAttr.Key_ck_app_create_block_cost;
            }
            break;
            case CKAnalyzerPageCreateBlock: {
                NXLogger.d("NebulaXEngine.PerformanceHandlerAdapter", "ck page create block " + timeCost);
                id = TrackId.ck_page_create_block;
                attr = EventAttr.Key_ck_page_create_block_cost;
            }
            break;
            // Other types set neither id nor attr, so both stay null when passed to the stub call
            // below.
            default: {
                break;
            }
        }

        // Records one stub at the report's last timestamp and attaches the time cost under the
        // chosen attribute; putAttr is called on the object that stub returns.
        tracker.stub(node, id, performance.getLastTimeMillion()).putAttr(attr, performance.getTimeCost());
    }
}
