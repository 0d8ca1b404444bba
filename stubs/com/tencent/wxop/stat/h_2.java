// Stand-in for the analytics SDK (com.tencent.wxop.stat): the callback told how a dispatch ended: a() on success, b() on failure.
package com.tencent.wxop.stat;

public interface h_2 {
    void a();

    void b();
}
