// Stand-in for the web kernel SDK (com.alipay.mywebview.sdk): the kernel's file chooser request seen as android's FileChooserParams.
package com.alipay.mywebview.sdk_shell;

import android.content.Intent;
import android.webkit.WebChromeClient;

public class MyWebFileChooseParams extends WebChromeClient.FileChooserParams {
    private final com.alipay.mywebview.sdk.WebChromeClient.FileChooserParams params;

    public MyWebFileChooseParams(com.alipay.mywebview.sdk.WebChromeClient.FileChooserParams params) {
        this.params = params;
    }

    @Override
    public int getMode() {
        return params.getMode();
    }

    @Override
    public String[] getAcceptTypes() {
        return params.getAcceptTypes();
    }

    @Override
    public boolean isCaptureEnabled() {
        return params.isCaptureEnabled();
    }

    @Override
    public CharSequence getTitle() {
        return params.getTitle();
    }

    @Override
    public String getFilenameHint() {
        return params.getFilenameHint();
    }

    @Override
    public Intent createIntent() {
        return params.createIntent();
    }
}
