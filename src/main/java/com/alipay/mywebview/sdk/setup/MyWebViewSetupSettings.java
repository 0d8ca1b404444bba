/*
 * A plain, mutable holder of setup options whose public fields the caller fills in before setup.
 * Only XRIVER_SUPPORT, HARDWARE_ACCLERATE and PROCESS_TYPE start with non-default values, and
 * every other field starts as null or false.
 */
package com.alipay.mywebview.sdk.setup;

import com.alipay.mywebview.sdk.extension.ISdkNetworkDecider;

import java.util.Map;
import java.util.Set;

/**
 * Settings used when setting up MyWebView.
 */
public class MyWebViewSetupSettings {
    public String DATA_DIRECTORY_PREFIX;
    public String OVERRIDE_VERSION;
    public boolean LOG_VERBOSE;
    public ISdkNetworkDecider NETWORK_DECIDER;
    public boolean FORCE_UNZIP_SO;
    public Map<String,String> CMD_LINE_SWITCH;
    /**
     * Same interface type that MyWebViewLog.setProxy accepts.
     */
    public MyWebViewLog.Proxy LOG_PROXY;
    public boolean XRIVER_SUPPORT = true;
    public boolean HARDWARE_ACCLERATE = true;
    /**
     * Meant to hold one of the three PROCESS_TYPE_ constants below; its initial value is 0, the
     * browser process.
     */
    public int PROCESS_TYPE = PROCESS_TYPE_BROWSER; // default to browser process
    public Set<String> ENABLED_FEATURE_LIST;
    public String SANDBOXED_SERVICES_NAME;
    public String SANDBOXED_PRIVILEGED_SERVICES_NAME;

    public static final int PROCESS_TYPE_BROWSER = 0;
    public static final int PROCESS_TYPE_SANDBOX_PRIVILEGE = 1;
    public static final int PROCESS_TYPE_SANDBOX = 2;

    @Override
    public String toString() {
        // Only five of the thirteen fields appear in the string; paths, version, logging flags,
        // network decider, command-line switches and the log proxy are left out.
        return "MyWebViewSetupSettings{" +
                "HARDWARE_ACCLERATE=" + HARDWARE_ACCLERATE +
                ", PROCESS_TYPE=" + PROCESS_TYPE +
                ", ENABLED_FEATURE_LIST=" + ENABLED_FEATURE_LIST +
                ", SANDBOXED_SERVICES_NAME=" + SANDBOXED_SERVICES_NAME +
                ", SANDBOXED_PRIVILEGED_SERVICES_NAME=" + SANDBOXED_PRIVILEGED_SERVICES_NAME +
                '}';
    }
}
