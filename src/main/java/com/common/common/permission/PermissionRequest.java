/*
 * Callback that receives the permissions refused in a request.
 */
package com.common.common.permission;

/**
 * 一次权限申请：结果为拒绝时回调被拒绝的权限
 */
public interface PermissionRequest {
    void onPermissionsDenied(String[] permissions);
}
