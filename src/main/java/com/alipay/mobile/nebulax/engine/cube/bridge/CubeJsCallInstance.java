/*
 * Routes JS API calls from the Cube engine to the native bridge, either synchronously or
 * asynchronously. Each call is resolved by app instance id and page instance id: an empty page id
 * sends it through the engine-level bridge with the engine's node, and any other page id sends it
 * through the bridge of the matching view. Synchronous calls first pass a permission check against
 * a configured or built-in name list, then block the calling thread for up to 2 seconds waiting
 * for the bridge's reply. Asynchronous calls return at once and hand each reply to the context's
 * callback through CubeBridgeResponse.
 */
package com.alipay.mobile.nebulax.engine.cube.bridge;

import android.os.ConditionVariable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebulax.common.NXProxy;
import com.alipay.mobile.nebulax.common.config.NXConfigService;
import com.alipay.mobile.nebulax.common.utils.JSONUtils;
import com.alipay.mobile.nebulax.common.utils.NXLogger;
import com.alipay.mobile.nebulax.engine.api.EngineProxy;
import com.alipay.mobile.nebulax.engine.api.NXView;
import com.alipay.mobile.nebulax.engine.api.bridge.EngineBridge;
import com.alipay.mobile.nebulax.engine.api.bridge.NXBridge;
import com.alipay.mobile.nebulax.engine.api.bridge.extension.BridgeResponse;
import com.alipay.mobile.nebulax.engine.api.bridge.model.BridgeContext;
import com.alipay.mobile.nebulax.engine.api.bridge.model.BridgeResponseHelper;
import com.alipay.mobile.nebulax.engine.api.bridge.model.InnerBridgeResponse;
import com.alipay.mobile.nebulax.engine.common.permission.ApiPermissionChecker;
import com.alipay.mobile.nebulax.engine.common.proxy.EngineProxyManager;
import com.alipay.mobile.nebulax.engine.cube.CubeEngine;
import com.alipay.mobile.nebulax.kernel.node.Node;
import com.antfin.cube.platform.handler.ICKJsApiHandler;

import java.util.concurrent.CountDownLatch;

public class CubeJsCallInstance {
    /**
     * Built-in list of API names allowed to run synchronously; filled on first use and reused
     * afterwards.
     */
    private JSONArray syncApiList;
    private static CubeJsCallInstance instance;

    private CubeJsCallInstance() {
    }

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static CubeJsCallInstance getInstance() {
        if (instance == null) {
            instance = new CubeJsCallInstance();
        }
        return instance;
    }

    /**
     * Sends the call through the view's bridge and waits for the answer. Returns null when no view
     * matches the ids or when no reply arrives within 2 seconds.
     */
    private JSONObject callJsApiSyncInView(String appInstanceId, String pageInstanceId, ICKJsApiHandler.JsApiContext jsApiContext) {
        NXView nxView = getNXView(appInstanceId, pageInstanceId);
        if (nxView == null) {
            NXLogger.d("NebulaXEngine.CubeJsCallInstance", "sync call jsApi nxview is null 。" + "appInstanceId=" + appInstanceId + ", pageInstanceId=" + pageInstanceId);
            return null;
        }
        NXBridge nxBridge = nxView.getNebulaXBridge();
        Node node = nxView.getNode();

        BridgeContext bridgeContext;
        BridgeContext.Builder builder = new BridgeContext.Builder();
        String callId = jsApiContext.getCallbackId();
        builder.name(jsApiContext.getJsMethodName()).params(jsApiContext.getJsParams()).nebulaXView(nxView).node(node).id(callId);
        bridgeContext = builder.build();
        // A one-element array so the anonymous response can store the reply while the captured
        // variable stays final.
        JSONObject[] result = {null};
        // The condition is closed, so block below waits until sendBack opens it. If the bridge
        // replies on this thread inside sendToNative, the condition is already open and block
        // returns at once.
        ConditionVariable condition = new ConditionVariable();
        condition.close();
        nxBridge.sendToNative(bridgeContext, new BridgeResponseHelper(new InnerBridgeResponse() {
            @Override
            public boolean sendBack(JSONObject data, boolean keepCallback) {
                try {
                    result[0] = data;
                } catch (Exception e) {
                    NXLogger.e("NebulaXEngine.CubeJsCallInstance", " cube nx bridge sendback exception", e);
                    return true;
                } finally {
                    condition.open();
                }
                return true;
            }
        }));
        // wait at most 2 seconds for the bridge to answer
        condition.block(2000);
        // Null here means the bridge gave no reply in time or replied with null.
        return result[0];
    }

    /**
     * Returns null for a null context or an empty method name, and a FORBIDDEN_ERROR body when the
     * name fails the sync permission check. Otherwise it returns the bridge's reply, or null when
     * the lookup fails or the wait times out.
     */
    public JSONObject callJsApiSync(String appInstanceId, String pageInstanceId, ICKJsApiHandler.JsApiContext jsApiContext) {
        if (jsApiContext == null || TextUtils.isEmpty(jsApiContext.getJsMethodName())) {
            NXLogger.d("NebulaXEngine.CubeJsCallInstance", "jsApiContext  is null");
            return null;
        }
        NXLogger.d("NebulaXEngine.CubeJsCallInstance", "call js api sycn, " + "action=" + jsApiContext.getJsMethodName() + ",  params=" + jsApiContext.getJsParams());
        boolean hasPermission = hasSyncPermission(jsApiContext.getJsMethodName());
        NXLogger.d("NebulaXEngine.CubeJsCallInstance", "sync hasPermission " + hasPermission);
        if (!hasPermission) {
            return BridgeResponse.FORBIDDEN_ERROR.get();
        }
        JSONObject ret = null;
        // No page id means the call targets the app engine rather than a view.
        if (TextUtils.isEmpty(pageInstanceId)) {
            ret = callSyncByEngine(appInstanceId, jsApiContext);
        } else {
            ret = callJsApiSyncInView( appInstanceId,  pageInstanceId,  jsApiContext);
        }
        return ret;
    }

    /**
     * Returns without sending anything when the context, engine proxy, engine bridge or view is
     * missing; the JS callback is not invoked in those cases.
     */
    public void callJsApiAsync(String appInstanceId, String pageInstanceId, ICKJsApiHandler.JsApiContext jsApiContext) {
        if (jsApiContext == null || TextUtils.isEmpty(jsApiContext.getJsMethodName())) {
            NXLogger.d("NebulaXEngine.CubeJsCallInstance", "jsApiContext  is null");
            return;
        }
        BridgeContext bridgeContext;
        BridgeContext.Builder builder = new BridgeContext.Builder();
        String callId = jsApiContext.getCallbackId();
        // Engine-level path: the bridge context carries the engine's node and no view.
        if (TextUtils.isEmpty(pageInstanceId)) {
            EngineProxy engineProxy = getEngineProxy(appInstanceId);
            if(engineProxy == null){
                NXLogger.d("NebulaXEngine.CubeJsCallInstance", "async call jsApi engineProxy is null 。" + "appInstanceId=" + appInstanceId);
                return;
            }
            EngineBridge engineBridge = engineProxy.getEngineBridge();
            if (engineBridge == null) {
                NXLogger.d("NebulaXEngine.CubeJsCallInstance", "async call jsApi engineBridge is null 。" + "appInstanceId=" + appInstanceId);
                return;
            }
            builder.name(jsApiContext.getJsMethodName()).params(jsApiContext.getJsParams()).node(engineProxy.getNode()).id(callId);
            bridgeContext = builder.build();
            engineBridge.sendToNative(bridgeContext, new BridgeResponseHelper(new CubeBridgeResponse(jsApiContext.getJsMethodName(),
                    appInstanceId, pageInstanceId, jsApiContext.getJsApiCallback())));
        } else {
            // View path: the bridge context carries both the view and the view's node.
            NXView nxView = getNXView(appInstanceId, pageInstanceId);
            if (nxView == null) {
                NXLogger.d("NebulaXEngine.CubeJsCallInstance", "async call jsApi nxview is null ,exit。" + "appInstanceId=" + appInstanceId + ", pageInstanceId=" + pageInstanceId);
                return;
            }
            builder.name(jsApiContext.getJsMethodName()).params(jsApiContext.getJsParams()).nebulaXView(nxView).node(nxView.getNode()).id(callId);
            bridgeContext = builder.build();
            nxView.getNebulaXBridge().sendToNative(bridgeContext, new BridgeResponseHelper(new CubeBridgeResponse(jsApiContext.getJsMethodName(),
                    appInstanceId, pageInstanceId, jsApiContext.getJsApiCallback())));
        }
    }

    /**
     * Fallback used when the H5_SWSYNCAPILIST config is unparseable or yields an empty list; it
     * holds thirteen names.
     */
    private JSONArray getDefaultSyncApiList() {
        if (syncApiList == null) {
            syncApiList = new JSONArray();
            syncApiList.add("getSystemInfo");
            syncApiList.add("setAPDataStorage");
            syncApiList.add("getAPDataStorage");
            syncApiList.add("removeAPDataStorage");
            syncApiList.add("clearAPDataStorage");
            syncApiList.add("setTinyLocalStorage");
            syncApiList.add("getTinyLocalStorage");
            syncApiList.add("removeTinyLocalStorage");
            syncApiList.add("clearTinyLocalStorage");
            syncApiList.add("getTinyLocalStorageInfo");
            syncApiList.add("getStartupParams");
            syncApiList.add("internalAPI");
            syncApiList.add("measureText");
        }
        return syncApiList;
    }

    private EngineProxy getEngineProxy(String appInstanceId) {
        return EngineProxyManager.getInstance().getProxy(CubeEngine.class, appInstanceId);
    }

    /**
     * Follows the same flow as callJsApiSyncInView, but through the engine bridge and with the
     * engine's node. Returns null when the proxy or bridge is missing, or when no reply arrives
     * within 2 seconds.
     */
    private JSONObject callSyncByEngine(String appInstanceId, ICKJsApiHandler.JsApiContext jsApiContext) {
        EngineProxy engineProxy = getEngineProxy(appInstanceId);
        if(engineProxy == null){
            NXLogger.d("NebulaXEngine.CubeJsCallInstance", "sync call jsApi engineProxy is null 。" + "appInstanceId=" + appInstanceId);
            return null;
        }
        EngineBridge engineBridge = engineProxy.getEngineBridge();
        if (engineBridge == null) {
            NXLogger.d("NebulaXEngine.CubeJsCallInstance", "sync call jsApi engineBridge is null 。" + "appInstanceId=" + appInstanceId);
            return null;
        }

        BridgeContext bridgeContext;
        BridgeContext.Builder builder = new BridgeContext.Builder();
        String callId = jsApiContext.getCallbackId();
        builder.name(jsApiContext.getJsMethodName()).params(jsApiContext.getJsParams()).node(engineProxy.getNode()).id(callId);
        bridgeContext = builder.build();

        JSONObject[] result = {null};
        ConditionVariable condition = new ConditionVariable();
        condition.close();
        // The latch records whether sendBack has already run, so the wait is skipped when the
        // bridge answered synchronously inside sendToNative.
        final CountDownLatch latch = new CountDownLatch(1);
        engineBridge.sendToNative(bridgeContext, new BridgeResponseHelper(new InnerBridgeResponse() {
            @Override
            public boolean sendBack(JSONObject data, boolean keepCallback) {
                try {
                    result[0] = data;
                } catch (Exception e) {
                    NXLogger.e("NebulaXEngine.CubeJsCallInstance", " cube nx bridge sendback exception", e);
                    return true;
                } finally {
                    latch.countDown();
                    condition.open();
                }
                return true;
            }
        }));
        // only wait (at most 2 seconds) if the answer has not already arrived
        if (latch.getCount() > 0) {
            condition.block(2000);
        }
        NXLogger.d("NebulaXEngine.CubeJsCallInstance", "cube jsapi send back , methodName=" + jsApiContext.getJsMethodName()
                + ", appInstanceId=" + appInstanceId + ", result=" + result[0] + "  keepCallback=");
        return result[0];
    }

    /**
     * Checks the method name against each entry of the list in order and stops at the first entry
     * that ApiPermissionChecker.check accepts. The config defaults to "[]", so with no config the
     * built-in list is used. Returns false when no entry accepts the name.
     */
    private boolean hasSyncPermission(String methodName) {
        boolean hasPermission = false;
        NXConfigService configService = NXProxy.get(NXConfigService.class);
        String value = configService.getConfig("H5_SWSYNCAPILIST", "[]");
        JSONArray array = JSONUtils.parseArray(value);
        if (array == null || array.isEmpty()) {
            array = getDefaultSyncApiList();
        }
        if (array != null && !array.isEmpty()) {
            NXLogger.d("NebulaXEngine.CubeJsCallInstance", "sync  H5_SWSYNCAPILIST" + array.toJSONString());
            for (int i = 0; i < array.size(); i++) {
                hasPermission = ApiPermissionChecker.check(array.getString(i), methodName);
                if (hasPermission) {
                    break;
                }
            }
        }
        return hasPermission;
    }

    /**
     * Looks up the Cube engine proxy for the app id. An empty page id yields the proxy's top view,
     * any other page id yields the view with that id, and the result is null when no proxy is
     * registered.
     */
    private NXView getNXView(String appInstanceId, String pageInstanceId) {
        EngineProxyManager engineProxyManager = EngineProxyManager.getInstance();
        EngineProxy engineProxy = engineProxyManager.getProxy(CubeEngine.class, appInstanceId);
        if (engineProxy == null) {
            return null;
        }
        return TextUtils.isEmpty(pageInstanceId) ? engineProxy.getTopView() : engineProxy.getByViewId(pageInstanceId);
    }
}
