/*
 * Intercepts service-worker network requests and sends each one either to a worker's JSAPI
 * processor or to the resource loader. shouldInterceptRequest4ServiceWorker first filters requests
 * by user agent. It then passes bridge-URI requests to handleKylinRequest and everything else to
 * loadResource. handleKylinRequest parses the JSON carried in the data query parameter and finds a
 * WorkerProxy through getWorkerProxy. It then either forwards a postMessage or runs a JSAPI call
 * whose response becomes the request's body. The single shared instance also holds a one-shot flag
 * used to stamp the time of the first bridge call.
 */
package com.alipay.mobile.nebulax.engine.worker;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5PageData;
import com.alipay.mobile.nebula.log.H5LogData;
import com.alipay.mobile.nebula.log.H5LogUtil;
import com.alipay.mobile.nebula.provider.NXServiceWorkerControllerProvider;
import com.alipay.mobile.nebula.provider.NXWebResourceResponse;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.webview.APWebResourceRequest;
import com.alipay.mobile.nebulax.common.utils.NXLogger;
import com.alipay.mobile.nebulax.engine.api.EngineProxy;
import com.alipay.mobile.nebulax.engine.api.worker.WorkerProxy;
import com.alipay.mobile.nebulax.engine.common.proxy.EngineProxyManager;
import com.alipay.mobile.nebulax.engine.core.WebEngine;

import java.util.Map;

public class ServiceWorkerController implements NXServiceWorkerControllerProvider {
  public static String TAG = "NebulaXEngine.UCWorker";
  private static ServiceWorkerController instance;
  /**
   * Cleared on the first bridge request, so H5PageData.swFirstJsApiCallTime is written only once
   * for the lifetime of the shared instance.
   */
  private boolean firstCall = true;

  /**
   * Creates the instance lazily on the first call; every later call returns that same object.
   */
  public static ServiceWorkerController getInstance() {
    if (null == instance) {
      instance = new ServiceWorkerController();
    }
    return instance;
  }

  private ServiceWorkerController() {

  }

  /**
   * Serves as the fallback in getWorkerProxy and as the source node for resource loading in
   * loadResource.
   */
  public EngineProxy getTopEngineProxy() {
    return EngineProxyManager.getInstance().getTopEngineProxy(WebEngine.class);
  }

  @Override
  public NXWebResourceResponse shouldInterceptRequest4ServiceWorker(APWebResourceRequest request) {

    // processed starts true, so every path except the user-agent rejection reports the request as
    // handled. This holds even when no response body is set, for example when the URI is null.
    NXWebResourceResponse response = new NXWebResourceResponse();
    response.processed = true;

    Map<String, String> headers = request.getRequestHeaders();
    String userAgent = headers.get("User-Agent");
    boolean isNebulaXWorkerRequest = false;
    // A request is treated as a worker request only if its User-Agent contains this marker; a
    // missing header counts as no match.
    if (userAgent != null && userAgent.contains("NebulaX/1.0.0")) {
      isNebulaXWorkerRequest = true;
    }
    if (!isNebulaXWorkerRequest) {
      NXLogger.d(TAG, "not nebulax  worker request. exit");
      response.processed = false;
      return response;
    }

    Uri requestUri = request.getUrl();

    if (null == requestUri) {
      return response;
    }

    // Bridge URIs carry JSAPI calls rather than resources, so they never reach the resource
    // loader.
    if (WorkerUtils.isKylinBridgeUri(requestUri)) {
      response.webResourceResponse = handleKylinRequest(requestUri);
      return response;
    }
    response.webResourceResponse = loadResource(requestUri);
    return response;
  }

  private EngineProxy getEngineProxyByWorkId(String workerId) {
    return EngineProxyManager.getInstance().getEngineProxyByWorkId(WebEngine.class, workerId);
  }

  /**
   *   获取 容器实例里的workerProcessor  来处理jsapi
   */
  private WebResourceResponse handleKylinRequest(Uri requestUri) {

    if (firstCall) {
      firstCall = false;
      H5PageData.swFirstJsApiCallTime = System.currentTimeMillis();
    }
    // The whole call travels as JSON in the data query parameter. A missing or unparsable value
    // gives null or an empty object, and the method then returns null.
    String dataString = requestUri.getQueryParameter("data");

    JSONObject bridgeCallData = H5Utils.parseObject(dataString);

    if (null == bridgeCallData || bridgeCallData.isEmpty()) {
      NXLogger.w(TAG, "intercept data parse error for: " + dataString);
      return null;
    }

    // Canvas draw calls are left out of the debug log of the raw payload; every other call is
    // logged.
    boolean autoTestOn = "canvas".equals(H5Utils.getString(bridgeCallData, "element"))
        && "draw".equals(H5Utils.getString(bridgeCallData, "actionType"));
    if (!autoTestOn) {
      NXLogger.d(TAG, "intercept data =" + dataString);
    }

    // applicationId also serves as the worker id passed to getWorkerProxy.
    String appId = H5Utils.getString(bridgeCallData, "applicationId");
    String action = H5Utils.getString(bridgeCallData, "action");
    int requestId = H5Utils.getInt(bridgeCallData, "requestId");
    String callbackId = H5Utils.getString(bridgeCallData, "callback");

    // For mtop calls, the nested data.apiName is reported as a key event with a ".start" suffix;
    // for example, apiName "foo" gives "foo.start".
    if ("mtop".equalsIgnoreCase(action)) {
      JSONObject data = bridgeCallData.getJSONObject("data");
      if (data != null) {
        H5Utils.handleTinyAppKeyEvent("main", data.getString("apiName") + ".start");
      }
    }

    WorkerProxy workerProxy = getWorkerProxy(appId);

    // When no proxy is found, the action, appId and payload are logged as a tech event. The
    // request is answered with an empty JSON body rather than null, so it still completes.
    if (null == workerProxy) {
      NXLogger.w(TAG, " workerProxy == null ,maybe it has destroy .return");
      H5LogUtil.logNebulaTech(H5LogData.seedId("H5_SW_PageNull").param2().add(action, null).param3().add(appId, null).param4().add("" + bridgeCallData, null));
      return WorkerUtils.emptyResponse();
    }
    // postMessage expects no result, so the processor receives it and an empty response is
    // returned at once.
    if (TextUtils.equals(action, "postMessage")) {
      workerProxy.getWorkerProcessor().postMessage(bridgeCallData);
      return WorkerUtils.emptyResponse();
    }
    // Every other action becomes a JSAPI call, and the processor's response, which may be null, is
    // returned as the intercepted body.
    return workerProxy.getWorkerProcessor().jsapiCall(appId,requestId, action, callbackId,bridgeCallData);

  }

  private WebResourceResponse loadResource(Uri requestUri) {
    return WorkerUtils.loadWorkerResource(getTopEngineProxy(), requestUri.toString());
  }

  /**
   * Outside the tiny-app process, a non-empty worker id selects the engine by that id, and a miss
   * returns null without falling back. Inside the tiny process, or when the id is empty, the top
   * engine's proxy is used instead.
   */
  public WorkerProxy getWorkerProxy(final String workerId){
    if (!H5Utils.isInTinyProcess()&&  !TextUtils.isEmpty(workerId)) {
      EngineProxy proxy =   getEngineProxyByWorkId(workerId);
        if (null != proxy){
          return proxy.getWorkerProxy();
        } else {
          NXLogger.d(TAG, "getEngineProxyByWorkId  is null," + workerId);
          return null;
        }
    }
    EngineProxy engineProxy = getTopEngineProxy();
    if (null == engineProxy ){
      NXLogger.d(TAG, "top engine proxy  is null");
      return  null;
    }
    return engineProxy.getWorkerProxy();

  }

}
