/*
 * Contract supplying permissions and request code, and receiving the outcome.
 */
package com.common.common.permission;

/**
 * 权限处理结果回调
 */
public interface PermissionCallback {
    void onGranted();
    void onDenied();
    String[] getRequiredPermissions();
    int getRequestCode();
}
