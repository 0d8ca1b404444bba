/*
 * Looks up services by interface from one application context, which is fetched from the launcher
 * agent on the first lookup and cached in a static field after that. getMicroService sends a
 * CommonService type to the service lookup and an ExternalService type to the external-service
 * lookup, and returns null for any other type. Each lookup passes the interface's fully qualified
 * class name.
 */
package com.mpaas.ocr.utils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.CommonService;
import com.alipay.mobile.framework.service.MicroService;
import com.alipay.mobile.framework.service.ext.ExternalService;

public final class MicroServiceUtil {

    private static MicroApplicationContext applicationContext;

    private static final void initContext() {
        if (applicationContext == null) {
            applicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        }
    }

    public static final <T extends ExternalService> T getExtServiceByInterface(Class<T> serviceInterface) {
        initContext();
        return applicationContext.getExtServiceByInterface(serviceInterface.getName());
    }

    public static final <T extends MicroService> T getMicroService(Class<T> serviceInterface) {
        initContext();
        T microService;
        // CommonService is checked first, so a type that implements both interfaces goes through
        // findServiceByInterface.
        if (CommonService.class.isAssignableFrom(serviceInterface)) {
            microService = applicationContext.findServiceByInterface(serviceInterface.getName());
        } else if (ExternalService.class.isAssignableFrom(serviceInterface)) {
            microService = applicationContext.getExtServiceByInterface(serviceInterface.getName());
        } else {
            microService = null;
        }
        return microService;
    }

    public static final <T extends CommonService> T getServiceByInterface(Class<T> serviceInterface) {
        initContext();
        return applicationContext.findServiceByInterface(serviceInterface.getName());
    }
}
