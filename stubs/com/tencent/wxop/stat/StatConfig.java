// Stand-in for the analytics SDK (com.tencent.wxop.stat): its configuration; k is how many stored events go out in one batch.
package com.tencent.wxop.stat;

public class StatConfig {
    public static int k = 30;
}
