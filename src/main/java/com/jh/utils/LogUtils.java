/*
 * Writes debug and error messages to Android's log under one shared tag.
 */
package com.jh.utils;

import android.util.Log;

/**
 * 广告日志.
 */
public class LogUtils {

    private static final String TAG = "DBT-ADS";

    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }
}
