/*
 * Rewrites resource download URLs in a UnionResourceResult, in place, so that they point at a host
 * set under the manifest key "mds.host.map". mapMdsHost reads that key on first use and caches it
 * in static fields. It then walks every info and item, replacing the scheme and host of each
 * fileUrl with the configured value. It does the same for extra-data values that contain the
 * item's old host, which getHost extracts before the rewrite. Errors are logged, not thrown.
 */
package com.alipay.mobileappcommon.biz.rpc.dynamic;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.util.MpaasPropertiesUtil;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionExtraData;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceInfo;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult;

import java.util.List;

public class MdsHostMapUtil {
    private static final String TAG = "DynamicMdsHostMap";
    private static String mdsHost = "";
    /**
     * Set after the first lookup even when the manifest lacks the key, so the key is never read
     * again and mapping stays off for the process.
     */
    private static boolean hasInitMdsHost = false;

    private static String getHost(String url) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url)) {
            String noHttpHeaderUrl;
            if (url.startsWith("http://")) {
                noHttpHeaderUrl = url.substring(7);
            } else {
                if (!url.startsWith("https://")) {
                    return url;
                }
                noHttpHeaderUrl = url.substring(8);
            }

            int index = noHttpHeaderUrl.indexOf("/");
            if (index < 0) {
                return noHttpHeaderUrl;
            }

            return noHttpHeaderUrl.substring(0, index);
        }
        return url;
    }

    private static void initMdsHost(Context context) {
        if (!hasInitMdsHost) {
            mdsHost = MpaasPropertiesUtil.getKeyFromManifest(context, "mds.host.map");
            hasInitMdsHost = true;
        }
    }

    /**
     replace the default mds host with mds.host.map from AndroidManifest.xml
     */
    public static void mapMdsHost(Context context, UnionResourceResult resourceResult) {
        if (context == null) {
            return;
        }
        initMdsHost(context);

        if (TextUtils.isEmpty(mdsHost)) {
            return;
        }

        if (resourceResult == null || resourceResult.info == null || resourceResult.info.isEmpty()) {
            return;
        }

        // The configured value must carry its own scheme, because replaceHost puts it in front of
        // the path as it is.
        if (!mdsHost.startsWith("http")) {
            LoggerFactory.getTraceLogger().error(TAG, "mds host map failed: host mast start with \"http\"");
            return;
        }

        // An exception stops the walk partway, so items already handled stay rewritten and the
        // rest are left as they were.
        try {
            LoggerFactory.getTraceLogger().debug(TAG, "mds host: " + mdsHost);
            for (UnionResourceInfo info : resourceResult.info) {
                if (info.item != null && !info.item.isEmpty()) {
                    for (UnionResourceItem item : info.item) {
                        if (!TextUtils.isEmpty(item.fileUrl)) {
                            // Captured before fileUrl is rewritten, since extra-data values are
                            // matched against the old host.
                            String defaultHost = getHost(item.fileUrl);
                            //replace resource host
                            item.fileUrl = replaceHost(item.fileUrl, mdsHost);
                            LoggerFactory.getTraceLogger().debug(TAG, "Res: " + item.resId + ", mds host map fileUrl: " + item.fileUrl);

                            if (item.resExtraData != null && !item.resExtraData.isEmpty()) {
                                for (UnionExtraData extraData : item.resExtraData) {
                                    // Only values that contain the old host are rewritten;
                                    // contains() is a plain substring test, so the host may appear
                                    // anywhere in the value.
                                    if (!TextUtils.isEmpty(extraData.value) && extraData.value.contains(defaultHost)) {
                                        //replace extra data host
                                        extraData.value = replaceHost(extraData.value, mdsHost);
                                        LoggerFactory.getTraceLogger().debug(TAG, "Ext: "  + extraData.key + ", mds host map value: " + extraData.value);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            LoggerFactory.getTraceLogger().debug(TAG, "mds host map success: " + mdsHost);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "mds host map failed: " + e);
        }
    }

    /**
     replaces the scheme and host of url with targetHost, keeping the path
     */
    private static String replaceHost(String url, String targetHost) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(targetHost)) {
            String noHttpHeaderUrl;
            if (url.startsWith("http://")) {
                noHttpHeaderUrl = url.substring(7);
            } else {
                if (!url.startsWith("https://")) {
                    return url;
                }
                noHttpHeaderUrl = url.substring(8);
            }

            int index = noHttpHeaderUrl.indexOf("/");
            // A URL with no path after its host is returned unchanged rather than given the new
            // host.
            if (index < 0) {
                return url;
            }

            String noHost = noHttpHeaderUrl.substring(index);
            //drop trailing "/", the path already starts with one
            return (targetHost.endsWith("/") ? targetHost.substring(0, targetHost.length() - 1) : targetHost) + noHost;
        }
        return url;
    }
}
