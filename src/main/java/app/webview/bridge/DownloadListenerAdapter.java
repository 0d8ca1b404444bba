/*
 * Plays two roles: it forwards SDK download starts to a listener held as Object, and it implements
 * h_2, whose a and b hooks act on the statistics state.
 */
package app.webview.bridge;

import app.store.StoreTask;

import com.alipay.mobile.nebula.webview.APDownloadListener;
import com.alipay.mywebview.sdk.DownloadListener;
import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.StatServiceImpl;
import com.tencent.wxop.stat.au;
import com.tencent.wxop.stat.h_2;

/**
 * 适配 H5 框架的 DownloadListenerAdapter
 */
public final class DownloadListenerAdapter implements DownloadListener, h_2 {
    /**
     * Typed as Object and cast to APDownloadListener on each download start, so a non-null value
     * of another type throws ClassCastException.
     */
    public Object listener;

    public DownloadListenerAdapter(Object listener) {
        this.listener = listener;
    }

    // 重置统计计数，计数达到 StatConfig.k 时提交 StoreTask
    @Override
    public final void a() {
        StatServiceImpl.p = 0;
        StatServiceImpl.q = 0;
        if (au.l.f >= StatConfig.k) {
            au store = au.l;
            store.c.a(new StoreTask(StatConfig.k, 1, store));
        }
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        if (this.listener != null) {
            ((APDownloadListener) this.listener).onDownloadStart(url, userAgent, contentDisposition,
                    mimetype, contentLength);
        }
    }

    @Override
    public final void b() {
        StatServiceImpl.h();
    }
}
