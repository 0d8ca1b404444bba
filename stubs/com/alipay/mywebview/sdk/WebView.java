// Stand-in for the web kernel SDK (com.alipay.mywebview.sdk): the kernel's web view, a view group the kernel renders into.
package com.alipay.mywebview.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
    public WebView(Context context) {
        super(context);
    }
}
