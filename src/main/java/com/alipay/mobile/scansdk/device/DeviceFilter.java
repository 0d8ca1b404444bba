package com.alipay.mobile.scansdk.device;

import android.os.Build;

import java.util.HashSet;
import java.util.Set;

/**
 * Filter by device model name
 * 
 */
public class DeviceFilter {

	// 设备屏蔽列表
	private Set<String> blockedModels = new HashSet<String>();
	
	// Extra blocked model list
	private Set<String> extraBlockedModels;

	// Cached result of isSupported()
	private Boolean cachedSupported;
	
	// Cached result of isAllowedByExtraRules()
	private Boolean cachedAllowed;

	/**
	 * Entries use the form MANUFACTURER/MODEL and must match the Build values exactly, including
	 * case.
	 */
	public DeviceFilter() {
		blockedModels.add("samsung/SCH-I739"); // 三星SCH-I739
		blockedModels.add("LENOVO/Lenovo A820t"); // 联想 A820t 拍照失败
		extraBlockedModels = new HashSet<>();
	}
	
	/**
	 * Determines whether the device is supported.
	 */
	public boolean isSupported() {
		// Computed once per instance, since the Build values do not change while the process runs.
		if (cachedSupported != null) {
			return cachedSupported;
		} else {
			String name = Build.MANUFACTURER + "/" + Build.MODEL;
			if (blockedModels.contains(name)) {
				cachedSupported = false;
				return false;
			} else {
				cachedSupported = true;
				return true;
			}
		}
	}
	
	/**
	 * Returns whether the extra block list allows the device
	 */
	public boolean isAllowedByExtraRules() {
		// Cached after the first call, so models added to extraBlockedModels later are not seen by
		// this instance.
		if (cachedAllowed != null) {
			return cachedAllowed;
		} else {
			String name = Build.MANUFACTURER + "/" + Build.MODEL;
			if (extraBlockedModels.contains(name)) {
				return cachedAllowed = false;
			} else {
				return cachedAllowed = true;
			}
		}
	}

}
