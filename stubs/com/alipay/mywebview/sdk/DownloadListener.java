// Stand-in for the web kernel SDK (com.alipay.mywebview.sdk): the listener the kernel tells of a download.
package com.alipay.mywebview.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength);
}
