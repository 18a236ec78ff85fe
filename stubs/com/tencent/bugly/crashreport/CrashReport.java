/**
 * Stand-in for Tencent Bugly's CrashReport, with no network. It keeps the app id, user id,
 * strategy and each caught exception with the extras that the strategy's callback returned for
 * it, so that a run can read them back.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashReport {
    /** The type the callback gets for an exception handed in by postCatchedException. */
    public static final int CAUGHT_EXCEPTION = 1;

    public static String appId;
    public static String userId;
    public static boolean debug;
    public static UserStrategy strategy;
    public static final Map<String, Boolean> settings = new HashMap<>();
    /** Reports made, each the callback's extras plus "exception". */
    public static final List<Map<String, String>> reports = new ArrayList<>();

    public static void initCrashReport(Context context, String id, boolean isDebug, UserStrategy userStrategy) {
        appId = id;
        debug = isDebug;
        strategy = userStrategy;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setAllThreadStackEnable(Context context, boolean crashEnable, boolean anrEnable) {
        settings.put("crashThreadStack", crashEnable);
        settings.put("anrThreadStack", anrEnable);
    }

    public static void postCatchedException(Throwable t) {
        if (appId == null) {
            return;
        }
        Map<String, String> report = new HashMap<>();
        CrashHandleCallback callback = strategy == null ? null : strategy.callback;
        if (callback != null) {
            Map<String, String> extras = callback.onCrashHandleStart(CAUGHT_EXCEPTION, t.getClass().getName(),
                    String.valueOf(t.getMessage()), Log.getStackTraceString(t));
            if (extras != null) {
                report.putAll(extras);
            }
        }
        report.put("exception", t.toString());
        reports.add(report);
    }

    /** Bugly's start settings. */
    public static class UserStrategy {
        public String appChannel;
        public String deviceModel;
        public String deviceId;
        public boolean catchAnrTrace;
        public boolean recordAnrMainStack;
        CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String channel) {
            appChannel = channel;
        }

        public void setDeviceModel(String model) {
            deviceModel = model;
        }

        public void setDeviceID(String id) {
            deviceId = id;
        }

        public void setEnableCatchAnrTrace(boolean enable) {
            catchAnrTrace = enable;
        }

        public void setEnableRecordAnrMainStack(boolean enable) {
            recordAnrMainStack = enable;
        }

        public void setCrashHandleCallback(CrashHandleCallback crashHandleCallback) {
            callback = crashHandleCallback;
        }
    }

    /** Asked for extra data when a report is made. */
    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }
}
