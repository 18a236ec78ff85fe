package com.weltaria.common.permission;

/**
 * 一次权限请求（旧版），与 com.common.common.permission.PermissionRequest 相同
 */
public interface PermissionRequest extends com.common.common.permission.PermissionRequest {
}
