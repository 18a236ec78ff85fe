package com.jh.utils;

import android.app.Application;
import android.os.SystemClock;

/**
 * 展示监控: times how long a full-screen ad stays shown.
 */
public class AdShowMonitor {

    private static final AdShowMonitor instance = new AdShowMonitor();
    private long startTime;
    private String current;

    public static AdShowMonitor getInstance() {
        return instance;
    }

    public synchronized void startMonitor(Application application, int platId, String adzType, String networkName) {
        startTime = SystemClock.elapsedRealtime();
        current = platId + " " + adzType + " " + networkName;
    }

    /** Ends the show and logs its length; nothing when no show is monitored. */
    public synchronized void stopMonitor() {
        if (current != null) {
            LogUtils.LogDByDebug("ad shown " + current + " for " + (SystemClock.elapsedRealtime() - startTime) + " ms");
            current = null;
        }
    }
}
