/*
 * Stub permission manager that requests nothing. Each method logs a test message under the
 * interface's TAG. Only checkRequestPermission does more: it completes the callback at once.
 */
package com.weltaria.common.managers;

import android.app.Activity;

import com.weltaria.common.permission.PermissionCallback;
import com.weltaria.common.permission.PermissionRequest;
import com.weltaria.common.utils.LogUtils;

/**
 * 权限管理临时实现
 *
 */

public class PermissionRequestManagerTest implements PermissionRequestManager {
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.logD(TAG, "Test onRequestPermissionsResult");
    }

    @Override
    public void requestPermission(PermissionRequest pr) {
        LogUtils.logD(TAG, "Test requestPermission");
    }

    @Override
    public void requestPermissionWithFrequencyLimit(PermissionRequest pr) {
        LogUtils.logD(TAG, "Test requestPermissionWithFrequencyLimit");
    }

    @Override
    public void checkRequestPermission(Activity a, PermissionCallback callback) {
        LogUtils.logD(TAG, "Test checkRequestPermission");
        // Finishing the callback right away lets a caller waiting on the permission flow continue.
        // A null callback is skipped rather than dereferenced.
        if (callback != null) {
            callback.onFinish();
        }
    }
}
