/*
 * Static helpers shared by the worker controllers. They recognise bridge URIs by scheme and host,
 * build an empty JSON response, and load worker resources through the ResourcesLoadPoint extension
 * bound to an engine's node. isKylinBridgeUri is what separates JSAPI traffic from resource loads
 * in both controllers.
 */
package com.alipay.mobile.nebulax.engine.worker;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.alipay.mobile.nebulax.common.utils.NXLogger;
import com.alipay.mobile.nebulax.engine.api.EngineProxy;
import com.alipay.mobile.nebulax.engine.api.extensions.resources.ResourcesLoadPoint;
import com.alipay.mobile.nebulax.engine.api.extensions.resources.model.ResourcesLoadContext;
import com.alipay.mobile.nebulax.engine.api.extensions.resources.model.ResourcesLoadResponse;
import com.alipay.mobile.nebulax.kernel.extension.ExtensionPoint;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

public class WorkerUtils {

    public static String getSchemeAndHost(Uri uri) {
        if (null == uri) {
            return null;
        }
        return uri.getScheme() + "://" + uri.getHost();
    }

    public static boolean isKylinBridgeUri(Uri uri) {
        // The comparison ignores case in both scheme and host, and the path and query are not
        // checked.
        return "https://alipay.kylinBridge".equalsIgnoreCase(getSchemeAndHost(uri));
    }

    public static WebResourceResponse emptyResponse() {
        try {
            // Builds an empty JSON body used to complete a request that has no result. UTF-8 is
            // always supported in Java, but the checked exception still has to be caught.
            return new WebResourceResponse("application/json", "UTF-8", new ByteArrayInputStream("".getBytes("utf-8")));
        } catch (UnsupportedEncodingException exception) {
            NXLogger.e("build empty webResourceResponse exception", exception);
            return null;
        }
    }

    public static WebResourceResponse loadWorkerResource(EngineProxy engineProxy, String url) {
        // Empty URLs and blob URLs are never loaded and give null.
        if (TextUtils.isEmpty(url) || url.startsWith("blob")) {
            NXLogger.d("WorkerUtils", "work load url is empty or start with blob");
            return null;
        }
        NXLogger.d("WorkerUtils", "work load url begin:" + url);
        if (null == engineProxy) {
            NXLogger.d("WorkerUtils", "engine proxy is null ,exit ");
            return null;
        }
        // Marks the load as third-party web type with async fallback allowed; the engine's node is
        // both the source node and the extension's scope.
        ResourcesLoadContext resourcesLoadContext = ResourcesLoadContext.newBuilder()
                .uri(Uri.parse(url)).sourceNode(engineProxy.getNode())
                .originUrl(url).canAsyncFallback(true).webType(ResourcesLoadContext.WEBTYPE_THIRD_PARTY)
                .build();
        ResourcesLoadResponse resourcesLoadResponse = ExtensionPoint.as(ResourcesLoadPoint.class)
                .node(engineProxy.getNode()).create().load(resourcesLoadContext);
        // A non-null body is logged as coming from a package and a null one as an online load;
        // only the logging differs.
        if (null != resourcesLoadResponse && null != resourcesLoadResponse.webResourceResponse) {
            NXLogger.d("WorkerUtils", "work load url form pkg:" + url);
        } else {
            NXLogger.d("WorkerUtils", "work load url form online:" + url);
        }
        return resourcesLoadResponse == null ? null : resourcesLoadResponse.webResourceResponse;
    }
}
