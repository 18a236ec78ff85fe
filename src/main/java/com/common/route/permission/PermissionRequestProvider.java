/*
 * Takes a PermissionRequest, and receives the result with the same arguments as
 * Activity.onRequestPermissionsResult so the host can forward it.
 */
package com.common.route.permission;

import com.common.common.permission.PermissionRequest;

/**
 * 权限申请服务接口
 */
public interface PermissionRequestProvider {
    void requestPermission(PermissionRequest request);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
