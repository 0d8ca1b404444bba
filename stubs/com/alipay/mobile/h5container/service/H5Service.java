// Stand-in for the hybrid web container: the service that creates its pages.
package com.alipay.mobile.h5container.service;

import android.app.Activity;

import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;

public abstract class H5Service extends ExternalService {

    /** Creates a page in the activity that loads the bundle's "url"; null when it cannot. */
    public abstract H5Page createPage(Activity activity, H5Bundle bundle);
}
