/*
 * Forwards permission requests and results to the PermissionRequestProvider that the
 * ProviderRegistry router returns, so callers never reach the implementation directly.
 */
package com.common.common.permission;

import com.common.route.permission.PermissionRequestProvider;

import provider.ProviderRegistry;

/**
 * 权限申请工具类
 */
public class PermissionHelper {
    public static void onRequestPermissionsResult(int requestCode,
                                                  String[] permissions,
                                                  int[] grantResults) {
        PermissionRequestProvider provider = ProviderRegistry.getRouter().getProvider(PermissionRequestProvider.class);
        // With no provider registered, the result is dropped.
        if (provider != null) {
            provider.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void requestPermission(PermissionRequest request) {
        PermissionRequestProvider provider = ProviderRegistry.getRouter().getProvider(PermissionRequestProvider.class);
        if (provider != null) {
            provider.requestPermission(request);
        } else {
            // With no provider, the request is reported as denied with an empty array, so its
            // caller still gets an outcome; a null request is ignored.
            if (request != null) {
                request.onPermissionsDenied(new String[0]);
            }
        }
    }
}
