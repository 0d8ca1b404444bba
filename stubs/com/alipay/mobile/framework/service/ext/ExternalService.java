// Stand-in for the mPaaS framework: a service an SDK adds to the framework.
package com.alipay.mobile.framework.service.ext;

import com.alipay.mobile.framework.service.MicroService;

public abstract class ExternalService extends MicroService {
}
