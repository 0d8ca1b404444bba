/*
 * Describes one downloadable dynamic resource by wrapping a DynamicResourceItem through the base
 * class, keeping the biz type name as drt and the caller's drv. The constructor does all the work:
 * it builds the full and diff file names from resId, resVersion and a type-based suffix, then
 * gathers network levels from the item's "net" extra data.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor.download;

import android.text.TextUtils;

import com.alipay.mobileappcommon.biz.rpc.dynamic.model.BaseResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceBizType;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.DynamicResourceItem;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.wrapper.ExtraData;

import java.util.ArrayList;
import java.util.List;

public class DownloadItem extends BaseResourceItem {
    public final String diffFileName;
    public final String drt;
    public final String drv;
    public final String fileName;
    /**
     * Filled only by the constructor and empty when no usable "net" entry exists; duplicates
     * across entries are kept.
     */
    public final List<String> netLevels = new ArrayList();

    public DownloadItem(DynamicResourceBizType dynamicResourceBizType, String drv, DynamicResourceItem dynamicResourceItem) {
        super(dynamicResourceItem);
        // A null biz type throws NullPointerException here, before any field is set.
        this.drt = dynamicResourceBizType.name();
        this.drv = drv;
        String suffix = suffix(dynamicResourceBizType);
        StringBuilder builder = new StringBuilder();
        builder.append(dynamicResourceItem.resId);
        builder.append("@");
        builder.append(dynamicResourceItem.resVersion);
        builder.append(suffix);
        this.fileName = builder.toString();
        StringBuilder diffBuilder = new StringBuilder();
        diffBuilder.append(dynamicResourceItem.resId);
        diffBuilder.append("@");
        diffBuilder.append(dynamicResourceItem.resVersion);
        diffBuilder.append("_diff");
        diffBuilder.append(suffix);
        this.diffFileName = diffBuilder.toString();
        // Collect the comma-separated network levels from the "net" extra data entries
        if (dynamicResourceItem.resExtraData != null) {
            for (ExtraData extraData : dynamicResourceItem.resExtraData) {
                // Skips null entries, keys other than "net" (case-insensitive) and empty values;
                // pieces are not trimmed, so "wifi, 4g" adds "wifi" and " 4g".
                if (!(extraData == null || !"net".equalsIgnoreCase(extraData.key) || TextUtils.isEmpty(extraData.value))) {
                    for (String netLevel : extraData.value.split(",")) {
                        this.netLevels.add(netLevel);
                    }
                }
            }
        }
    }

    /**
     * HOTPATCH and BUNDLE map to ".jar", and every other type to ".dyre".
     */
    public static String suffix(DynamicResourceBizType dynamicResourceBizType) {
        switch (dynamicResourceBizType) {
            case HOTPATCH:
            case BUNDLE:
                return ".jar";
            default:
                return ".dyre";
        }
    }

    @Override // com.alipay.mobileappcommon.biz.rpc.dynamic.model.BaseResourceItem
    public String toString() {
        // Includes the base class text but not netLevels.
        StringBuilder builder = new StringBuilder("DownloadItem{");
        builder.append(super.toString());
        builder.append(", drt='");
        builder.append(this.drt).append('\'').append(", drv='");
        builder.append(this.drv).append('\'').append(", fileName='");
        builder.append(this.fileName).append('\'').append(", diffFileName='");
        return builder.append(this.diffFileName).append('\'').append('}').toString();
    }
}
