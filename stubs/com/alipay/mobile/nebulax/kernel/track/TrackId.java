// Stand-in for the NebulaX engine SDK: the tracker's stub ids (the Cube ones).
package com.alipay.mobile.nebulax.kernel.track;

public enum TrackId {
    Stub_Engine_FirstElement,
    Stub_Engine_FirstScreen,
    ck_sdk_init,
    ck_jsfm_init,
    ck_app_crt,
    ck_jsnode_crt,
    ck_fst_elem,
    ck_fst_scr,
    ck_br_ready,
    ck_lib_init,
    ck_lib_c_plus,
    ck_lib_native_bitmap,
    ck_lib_native_platform,
    ck_lib_native_core,
    ck_lib_native_bridge,
    ck_platform_block,
    ck_core_block,
    ck_bridge_block,
    ck_app_create_block,
    ck_page_create_block
}
