/*
 * Checks and requests Android runtime permissions, currently only the camera. hasPermission
 * reports whether a permission is granted, using the runtime check from Android M onward and the
 * package manager's install-time grant before that. requireVideoPermission uses it to collect what
 * is missing and asks the requester to prompt for it. The answer arrives later in the requester's
 * onRequestPermissionsResult under PERMISSION_REQUEST_CODE_VIDEO_AUDIO.
 */
package com.mpaas.ocradapter.biz.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.legacy.app.FragmentCompat;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.ArrayList;

public class PermissionHelper {
    private static final String TAG = "PermissionHelper";
    /**
     * Request codes let the permission-result callback tell which request it is answering.
     */
    public static final int PERMISSION_REQUEST_CODE_RECORD_AUDIO = 1;
    public static final int PERMISSION_REQUEST_CODE_VIDEO_AUDIO = 2;

    /**
     * Single-bit values, so they can be combined with bitwise OR and tested independently.
     */
    public static final int PERMISSION_ACQUIRE_AUDIO = 1;
    public static final int PERMISSION_ACQUIRE_CAMERA = 1 << 1;

    private static boolean isNeedPreAcquirePermissions() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Does nothing when every listed permission is already granted, or when requester is neither
     * an Activity nor a framework Fragment.
     */
    public static void requireVideoPermission(Context ctx, Object requester) {
        String[] permissions = new String[] {
                Manifest.permission.CAMERA
        };
        ArrayList permissionList = new ArrayList();

        for(int i = 0; i < permissions.length; ++i) {
            String permission = permissions[i];
            if (!hasPermission(ctx, permission)) {
                permissionList.add(permission);
            }
        }

        // Only missing permissions are requested; an empty list means no prompt and therefore no
        // result callback.
        if (!permissionList.isEmpty()) {
            String[] missingPermissions = new String[permissionList.size()];
            permissionList.toArray(missingPermissions);
            if (requester instanceof Activity) {
                ActivityCompat.requestPermissions((Activity)requester, missingPermissions, PERMISSION_REQUEST_CODE_VIDEO_AUDIO);
            } else if (requester instanceof Fragment) {
                FragmentCompat.requestPermissions((Fragment)requester, missingPermissions, PERMISSION_REQUEST_CODE_VIDEO_AUDIO);
            }
        }

    }

    public static boolean checkVideoPermission(Context ctx) {
        return hasPermission(ctx, Manifest.permission.CAMERA);
    }

    /**
     * A null context, or any throwable raised by the check, yields false rather than an exception.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        } else {
            boolean result = true;

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LoggerFactory.getTraceLogger().info(TAG,  "> 23, hasPermission permission: " + permission + ", enter");
                    int ret = ContextCompat.checkSelfPermission(context, permission);
                    LoggerFactory.getTraceLogger().info(TAG,  "> 23, hasPermission permission: " + permission + ", ret: " + ret);
                    result = ret == PackageManager.PERMISSION_GRANTED;
                } else {
                    PackageManager pm = context.getPackageManager();
                    result = pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
                }
            } catch (Throwable e) {
                result = false;
                LoggerFactory.getTraceLogger().error(TAG, "take it easy, os rejected this operation", e);
            }

            return result;
        }
    }

}
