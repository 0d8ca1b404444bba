/*
 * Connects a WebWorker's messages and network requests to a WorkerProcessor. handleMsgFromWorker
 * accepts string messages that begin with the worker's bridge-token header and parses their JSON
 * body. It either forwards postMessage payloads or dispatches a handler call whose result is
 * posted back to the worker under the original callbackId. shouldInterceptRequest4Worker sends
 * bridge URIs to processor.jsapiCall and any other URL to processor.workerjsLoad. Both paths
 * dereference the processor, so setProcessor must be called before either runs.
 */
package com.alipay.mobile.nebulax.engine.worker;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5PageData;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulax.engine.api.worker.JSCallListener;
import com.alipay.mobile.nebulax.engine.api.worker.WorkerProcessor;
import com.alipay.mobile.worker.H5Worker;
import com.alipay.mobile.worker.H5WorkerControllerProvider;
import com.alipay.mobile.worker.WebWorker;
import com.alipay.mobile.worker.WebWorkerUtils;

public class WebWorkerController extends H5WorkerControllerProvider {

    public WebWorkerController(H5Worker worker) {
        super(worker);
        this.worker = worker;
        // Only a WebWorker supplies a bridge token; any other worker gets an empty token, so its
        // expected prefix is just the fixed header.
        if (worker instanceof WebWorker) {
            bridgeToken = ((WebWorker)worker).getBridgeToken();
        } else {
            bridgeToken = "";
        }
    }

    /**
     * Cleared on the first bridge request, so the shared first-call timestamp is written once per
     * controller.
     */
    public boolean firstRequest = true;
    /**
     * Cleared by logFirstMessage, so only the very first message from the worker is examined.
     */
    private boolean firstMessage = true;
    public H5Worker worker;
    private WorkerProcessor processor;
    private String bridgeToken;

    public void setProcessor(WorkerProcessor processor) {
        this.processor = processor;
    }

    @Override
    public boolean handleMsgFromWorker(String message) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        // Runs before the ready check, so the first message is examined whatever its content.
        logFirstMessage(message);
        // The ready notice is a bare string rather than a prefixed JSON message, so it is matched
        // before any header parsing.
        if("AlipayJSBridgeReady".equals(message)){
            worker.onAlipayJSBridgeReady();
            return true;
        }
        H5Log.d("WebWorkerController", "handleMsgFromWorker msg = " + message);
        // The token ties messages to this worker; for example, token "abc" expects messages of the
        // form "abch5container.message: {...}".
        final String alipayMessageBeginHeader = bridgeToken + "h5container.message: ";
        String matchedHeader = null;
        // The plain form is checked first; the "jserror:" form carries the same payload behind one
        // extra prefix.
        if (message.startsWith(alipayMessageBeginHeader)) {
            matchedHeader = alipayMessageBeginHeader;
        } else if (message.startsWith("jserror:" + alipayMessageBeginHeader)) {
            matchedHeader = "jserror:" + alipayMessageBeginHeader;
        } 
        if (TextUtils.isEmpty(matchedHeader)) {
            return false;
        }
        // Removes the matched leading prefix, leaving only the JSON body.
        String data = message.replaceFirst(matchedHeader, "");
        JSONObject jsonObject = H5Utils.parseObject(data);
        if (jsonObject == null || jsonObject.isEmpty()) {
            return false;
        }
        // A message without a data object is rejected, although the whole object is what gets
        // forwarded afterwards.
        JSONObject msg = H5Utils.getJSONObject(jsonObject, "data", null);
        if (msg == null) {
            H5Log.e("WebWorkerController", "invalid param, handleMsgFromWorker data = null");
            return false;
        }
        if(TextUtils.equals("postMessage", jsonObject.getString("handlerName"))){
            processor.postMessage(jsonObject);
        } else {
            // Handler calls need a callbackId because the result is routed back to the worker by
            // it; the variable is final so the listener can capture it.
            final String callbackId = jsonObject.getString("callbackId");
            if (TextUtils.isEmpty(callbackId)) {
                H5Log.e("WebWorkerController", "invalid callbackId");
                return false;
            }
            processor.handleMsgFromJs(jsonObject.getString("handlerName"), jsonObject, new JSCallListener() {
                @Override
                public void onReceiveJsapiResult(JSONObject result) {
                    // Wraps the result as {responseId, responseData} and sends it to the worker as
                    // JSON text.
                    JSONObject jsCallData = new JSONObject();
                    jsCallData.put("responseId", callbackId);
                    jsCallData.put("responseData", result);
                    worker.sendMessageToWorker(null, null, jsCallData.toJSONString());
                }
            });
        }
        return true;
    }

    /**
     * Returns null when the bridge payload is empty or unparsable, and also whenever anything
     * throws, because every Throwable is caught and logged.
     */
    public WebResourceResponse shouldInterceptRequest4Worker(String url) {
        if(url.contains("index.worker.js")){
            Log.e("WebWorkerController", "shouldInterceptRequest4Worker index.worker.js");
        }
        try {
            Uri uri = Uri.parse(url);
            if (WorkerUtils.isKylinBridgeUri(uri)) {
                // Writes the same static first-call field that ServiceWorkerController writes.
                if (firstRequest) {
                    firstRequest = false;
                    H5PageData.swFirstJsApiCallTime = System.currentTimeMillis();
                }
                String data = uri.getQueryParameter("data");
                H5Log.d("WebWorkerController", "shouldInterceptRequest4ServiceWorker data " + data);
                JSONObject jsonObject = H5Utils.parseObject(data);
                if (jsonObject == null || jsonObject.isEmpty()) {
                    return null;
                }
                String action = H5Utils.getString(jsonObject, "action");
                int requestId = H5Utils.getInt(jsonObject, "requestId");
                String appId = H5Utils.getString(jsonObject, "applicationId"); //关联到对应的appid
                String callbackId = H5Utils.getString(jsonObject, "callback");
                return processor.jsapiCall(appId, requestId, action, callbackId,jsonObject);
            } else {
                // Any URL that is not a bridge URI is handed to the processor as a worker script
                // or resource load.
                return processor.workerjsLoad(uri);
            }
        }catch (Throwable e){
            H5Log.e("WebWorkerController", "catch exception ", e);
        }
        return null;
    }

    /**
     * If the first message is anything other than the ready notice, for example early console
     * error text, it is reported to the worker error monitor.
     */
    private void logFirstMessage(String msg){
        if(!firstMessage){
            return;
        }
        firstMessage = false;
        if(!"AlipayJSBridgeReady".equals(msg)){
            WebWorkerUtils.workerErrorLogMonitor("consoleMsg: " + msg);
        }
    }
}
