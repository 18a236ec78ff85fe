/*
 * Contract for permission handling: requesting a permission, optionally with a frequency limit,
 * accepting the platform's request result, and running a combined check-and-request that reports
 * back through a callback.
 */
package com.weltaria.common.managers;

import android.app.Activity;

import androidx.annotation.Keep;

import com.weltaria.common.permission.PermissionCallback;
import com.weltaria.common.permission.PermissionRequest;

/**
 * 权限管理接口
 */

@Keep
public interface PermissionRequestManager {
    /**
     * Shared log tag; implementers such as the test stub use it unqualified.
     */
    public static final String TAG = "COM-PermissionRequestManager";

    /**
     * Takes the same parameters as the Activity permission-result callback, so a host can pass
     * them straight through.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void requestPermission(PermissionRequest pr);

    void requestPermissionWithFrequencyLimit(PermissionRequest pr);

    /**
     * 进行权限的检查和请求
     */
    void checkRequestPermission(Activity a, PermissionCallback callback);

}
