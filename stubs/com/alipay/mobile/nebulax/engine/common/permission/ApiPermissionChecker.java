// Stand-in for the NebulaX engine SDK: checks a JS API against one allow-list entry.
package com.alipay.mobile.nebulax.engine.common.permission;

public final class ApiPermissionChecker {

    private ApiPermissionChecker() {
    }

    /** True when the entry names the method. */
    public static boolean check(String entry, String methodName) {
        return entry != null && entry.equals(methodName);
    }
}
