package app.webview.bridge;

import com.alipay.mobile.nebula.webview.APHitTestResult;
import com.alipay.mywebview.sdk.intf.IWebView;

/**
 * 适配 H5 框架的 HitTestResultAdapter
 */
public final class HitTestResultAdapter implements APHitTestResult {
    public IWebView.HitTestResult result;

    public HitTestResultAdapter(IWebView.HitTestResult hitTestResult) {
        this.result = hitTestResult;
    }

    @Override
    public final String getExtra() {
        // There is no null check, so result must be non-null or both getters throw
        // NullPointerException.
        return this.result.getExtra();
    }

    @Override
    public final int getType() {
        return this.result.getType();
    }
}
