// Stand-in for the web kernel SDK (com.alipay.mywebview.sdk): the network decider a setup may hand to the kernel.
package com.alipay.mywebview.sdk.extension;

public interface ISdkNetworkDecider {
}
