/*
 * Carries one JSAPI result from the bridge back to a service worker through its
 * H5ServiceWorkerHook4Bridge. The constructor captures the call's name and id from the
 * BridgeContext, along with a start time. sendBack rejects calls that have no usable id or that
 * were fired natively. Otherwise it records the elapsed time on the page's JSAPI info when
 * performance tracking is on, logs through the NXBridge and hands the data to the hook.
 */
package com.alipay.mobile.nebulax.engine.worker;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5JsCallData;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5ServiceWorkerHook4Bridge;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulax.common.utils.NXLogger;
import com.alipay.mobile.nebulax.engine.api.bridge.NXBridge;
import com.alipay.mobile.nebulax.engine.api.bridge.model.BridgeContext;
import com.alipay.mobile.nebulax.engine.api.bridge.model.InnerBridgeResponse;
import com.alipay.mobile.nebulax.kernel.node.Node;

public class WorkerBridgeResponse implements InnerBridgeResponse {

  private Node node;
  private H5ServiceWorkerHook4Bridge workerHook;
  private String clientId;
  private long startTime;
  private String actionName;
  private NXBridge nxBridge;

  /**
   * An id of "-1" marks a call that has no client id.
   */
  private static String NO_ID = "-1";

  public WorkerBridgeResponse(Node node, NXBridge nxBridge, BridgeContext bridgeContext, H5ServiceWorkerHook4Bridge workerHook) {
      this.actionName = bridgeContext.getName();
      this.clientId = bridgeContext.getId();
      this.nxBridge = nxBridge;
      this.node = node;
      this.workerHook = workerHook;
      // Elapsed time is measured from the creation of this response object until sendBack runs.
      this.startTime = System.currentTimeMillis();
  }

  @Override
  public boolean sendBack(JSONObject data, boolean keepCallback) {
    NXLogger.d("start send back worker jsbrdge call " + data + " keepCallback=" + keepCallback + " action=" + actionName);
    // A result without a real client id has nowhere to go, so false is returned before any
    // monitoring happens.
    if (TextUtils.isEmpty(clientId) || NO_ID.equals(clientId)) {
      NXLogger.w("NebulaXEngine.NXWorkerBridgeResponse", "client id not specified " + actionName);
      return false;
    }
    
    // Ids starting with "native_" belong to events fired from native code, and no result is sent
    // back to the worker for them.
    if (clientId.startsWith("native_")) {
        H5Log.w("NebulaXEngine.NXWorkerBridgeResponse", "ignore native fired event " + actionName);
        return false;
    }
    
    // Timing is recorded only when the node is a page, its page data exists, JSAPI performance
    // tracking is enabled and a matching call record is found.
    if (node != null && node instanceof H5Page) {
        H5Page page = (H5Page) node;
        if (page != null && page.getPageData() != null && H5Utils.enableJsApiPerformance()) {
          H5JsCallData jsapiInfo = page.getPageData().getJsapiInfo(clientId);
          if (jsapiInfo != null) {
            jsapiInfo.setElapse(System.currentTimeMillis() - startTime);
          }
        }
    }
    
    if (nxBridge != null) {
      nxBridge.monitorBridgeLog(actionName, data, clientId);
    }
    
    // The return value tells whether the hook received the data.
    if (workerHook != null) {
        workerHook.onReceiveJsapiResult(data);
        return true;
    } else {
        H5Log.e("NebulaXEngine.NXWorkerBridgeResponse", "[FATAL ERROR] in sendBack() bridge is null");
        return false;
    }
  }
}
