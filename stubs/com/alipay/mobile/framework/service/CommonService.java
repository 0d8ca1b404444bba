// Stand-in for the mPaaS framework: a service of the framework itself.
package com.alipay.mobile.framework.service;

public abstract class CommonService extends MicroService {
}
