/*
 * Static readers for SIM, carrier, Android ID and ABI values. Each resolves the Application
 * through UserAppHelper on every call and maps null results to an empty string.
 */
package com.common.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.common.common.UserAppHelper;

/**
 * 电话与系统标识信息，读取失败或无权限时返回空串
 */
class TelephonyInfo {

    private static TelephonyManager telephony() {
        Context context = UserAppHelper.getApplication();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static boolean canReadPhoneState() {
        Context context = UserAppHelper.getApplication();
        // The permission is checked at call time, so a permission granted later takes effect
        // without a restart.
        return context != null && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    static String getImei() {
        try {
            TelephonyManager tm = telephony();
            // IMEI and IMSI need READ_PHONE_STATE; any exception from the platform, such as a
            // SecurityException, also yields an empty string.
            return tm != null && canReadPhoneState() ? nullToEmpty(tm.getDeviceId()) : "";
        } catch (Exception e) {
            return "";
        }
    }

    static String getImsi() {
        try {
            TelephonyManager tm = telephony();
            return tm != null && canReadPhoneState() ? nullToEmpty(tm.getSubscriberId()) : "";
        } catch (Exception e) {
            return "";
        }
    }

    static String getSimInfo() {
        TelephonyManager tm = telephony();
        // Operator name and numeric operator code need no permission check here, so only a missing
        // service gives an empty string.
        return tm == null ? "" : nullToEmpty(tm.getSimOperatorName());
    }

    static String getSimOperator() {
        TelephonyManager tm = telephony();
        return tm == null ? "" : nullToEmpty(tm.getSimOperator());
    }

    /**
     * 网络运营商名称（模拟器上为 "Android"）
     */
    static String getOsName() {
        TelephonyManager tm = telephony();
        return tm == null ? "" : nullToEmpty(tm.getNetworkOperatorName());
    }

    static String getAndroidId() {
        Context context = UserAppHelper.getApplication();
        // Reads Settings.Secure.ANDROID_ID through the app's content resolver; a null context or
        // null value gives an empty string.
        return context == null ? "" : nullToEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    static String getAbiList() {
        // Joins the supported ABIs in preference order, for example
        // "arm64-v8a,armeabi-v7a,armeabi".
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
