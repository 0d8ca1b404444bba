package com.mpaas.ocr.utils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.CommonService;
import com.alipay.mobile.framework.service.MicroService;
import com.alipay.mobile.framework.service.ext.ExternalService;

public final class MicroServiceUtil {

    private static MicroApplicationContext applicationContext;

    /**
     * The context is fetched lazily on the first lookup and then kept for every later call.
     */
    private static final void initContext() {
        if (applicationContext == null) {
            applicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        }
    }

    /**
     * Services are looked up by their fully qualified interface name.
     */
    public static final <T extends ExternalService> T getExtServiceByInterface(Class<T> aClass) {
        initContext();
        return applicationContext.getExtServiceByInterface(aClass.getName());
    }

    public static final <T extends MicroService> T getMicroService(Class<T> aClass) {
        initContext();
        T microService;
        // Common and external services are looked up by different calls, and any other service
        // kind yields null.
        if (CommonService.class.isAssignableFrom(aClass)) {
            microService = (T)applicationContext.findServiceByInterface(aClass.getName());
        } else if (ExternalService.class.isAssignableFrom(aClass)) {
            microService = applicationContext.getExtServiceByInterface(aClass.getName());
        } else {
            microService = null;
        }
        return microService;
    }

    public static final <T extends CommonService> T getServiceByInterface(Class<T> aClass) {
        initContext();
        return (T) applicationContext.findServiceByInterface(aClass.getName());
    }
}
