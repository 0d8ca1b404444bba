// Stand-in for the mPaaS recognition engine: which recognition service to run and its options.
package com.alipay.android.phone.multimedia.xmediacorebiz.api.service;

import java.util.Map;

public class XServiceConfig {
    public String type;
    public Map<String, Object> options;
}
