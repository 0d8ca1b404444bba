// Stand-in for the mPaaS framework: the base of its services.
package com.alipay.mobile.framework.service;

public abstract class MicroService {
}
