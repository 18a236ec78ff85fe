/*
 * Build.getSerial throws SecurityException when the permission is missing; that case maps to
 * Build.UNKNOWN instead of failing.
 */
package com.common.common.utils;

import android.os.Build;

/**
 * 设备序列号，无权限时返回 Build.UNKNOWN
 */
class SerialNumberSource {
    static String getSerialNumber() {
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return Build.UNKNOWN;
        }
    }
}
