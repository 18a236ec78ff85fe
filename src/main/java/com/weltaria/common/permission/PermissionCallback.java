/*
 * Has a single no-argument method, so a lambda can serve as the callback.
 */
package com.weltaria.common.permission;

/**
 * 权限检查和请求结束的回调
 */
public interface PermissionCallback {
    void onFinish();
}
