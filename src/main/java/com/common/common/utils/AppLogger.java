/*
 * Static logging front end built on Logger2, in which the many method names are aliases that lead
 * to a few Logcat calls. Debug, info and verbose output appears only when the inherited enabled
 * flag is on, while warnings and errors go to Logger2's logWarn and logError. Methods without a
 * tag argument log under COM-AppLogger.
 */
package com.common.common.utils;

import android.util.Log;

import util.Logger2;

/**
 * 统一日志工具（Logger、LogUtil、Logger2 等调用的同一个日志类），开关为 Logger2.enabled。
 */
public class AppLogger extends Logger2 {
    private static final String TAG = "COM-AppLogger";

    // 调试日志开关（与 enabled 一起由 UserApp 设置）
    public static boolean debugEnabled = false;
    // 测试渠道文件路径前缀，空时使用 APP_TOOLS 目录
    public static String testPath = "";

    public static boolean isLogEnabled() {
        return enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDebugEnabled() {
        // True if either switch is on; for example, enabled false with debugEnabled true gives
        // true, yet log still prints nothing, because it checks enabled alone.
        return enabled || debugEnabled;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // Every debug alias here (logWithTag, printLog, print, d, debug) ends up at this check, so
        // it is the single gate for debug output.
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void printLog(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(String msg) {
        log(TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void logInfo(String msg) {
        info(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void logVerbose(String msg) {
        if (enabled) {
            Log.v(TAG, msg);
        }
    }

    /**
     * The warning and error aliases delegate to methods inherited from Logger2 and are not gated
     * in this class.
     */
    public static void warn(String tag, String msg) {
        logWarn(tag, msg);
    }

    public static void logWarning(String msg) {
        logWarn(TAG, msg);
    }

    public static void logWarning(String tag, String msg) {
        logWarn(tag, msg);
    }

    public static void error(String tag, String msg) {
        logError(tag, msg);
    }

    public static void e(String tag, String msg) {
        logError(tag, msg);
    }

    public static void logError(String msg) {
        logError(TAG, msg);
    }
}
