// Stand-in for the mPaaS push SDK: the vendor channel a token comes from.
package com.alipay.pushsdk.data;

public enum PushOsType {
    HUAWEI, XIAOMI, OPPO, VIVO, FCM
}
