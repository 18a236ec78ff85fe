/*
 * Static wrappers whose three methods each pass the tag and message unchanged to one AppLogger
 * level: debug, info or error.
 */
package com.weltaria.common.utils;

import com.common.common.utils.AppLogger;

/**
 * 旧版日志入口：转给 AppLogger
 */
public class LogUtils {
    public static void logD(String tag, String msg) {
        AppLogger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        AppLogger.info(tag, msg);
    }

    public static void e(String tag, String msg) {
        AppLogger.e(tag, msg);
    }
}
