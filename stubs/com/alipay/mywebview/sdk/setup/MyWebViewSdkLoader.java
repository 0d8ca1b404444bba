// Stand-in for the web kernel SDK (com.alipay.mywebview.sdk): the loader that checks the kernel library and applies the setup settings.
package com.alipay.mywebview.sdk.setup;

import android.content.Context;

import java.io.File;

/**
 * Checks the kernel library and applies the setup settings before the kernel is used.
 */
public class MyWebViewSdkLoader {
    public static final int ERROR_LIB_MISSING = 1;
    public static final int ERROR_LIB_EMPTY = 2;
    public static final int ERROR_DATA_DIRECTORY = 3;

    private static final String TAG = "MyWebViewSdkLoader";

    private final Context context;

    public MyWebViewSdkLoader(Context context) {
        this.context = context;
    }

    public void load(File libFile, MyWebViewSetupSettings settings) throws MyWebViewInitException {
        if (libFile == null || !libFile.isFile()) {
            throw new MyWebViewInitException(ERROR_LIB_MISSING, "library not found: " + libFile);
        }
        if (libFile.length() == 0) {
            throw new MyWebViewInitException(ERROR_LIB_EMPTY, "library is empty: " + libFile);
        }
        // The log proxy goes first so the rest of the setup already logs through it.
        MyWebViewLog.setProxy(settings.LOG_PROXY);
        if (settings.DATA_DIRECTORY_PREFIX != null) {
            // The kernel keeps its data in the app's private folder named by the prefix.
            File dataDir = context.getDir(settings.DATA_DIRECTORY_PREFIX + "data", Context.MODE_PRIVATE);
            if (!dataDir.isDirectory()) {
                throw new MyWebViewInitException(ERROR_DATA_DIRECTORY, "no data directory: " + dataDir);
            }
        }
        MyWebViewLog.i(TAG, "loaded " + libFile.getName() + " version " + settings.OVERRIDE_VERSION
                + " " + settings);
    }
}
