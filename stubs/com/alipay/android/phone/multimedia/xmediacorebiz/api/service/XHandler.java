// Stand-in for the mPaaS recognition engine: receives the answer to a request.
package com.alipay.android.phone.multimedia.xmediacorebiz.api.service;

public interface XHandler {
    void onResponse(XResponse response);
}
