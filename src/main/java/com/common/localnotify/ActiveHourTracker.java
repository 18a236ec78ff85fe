/*
 * Accumulates active seconds into 24 hour-of-day buckets and reports the busiest hour. register()
 * attaches a listener to EventCenter, and that listener passes each onActive duration to
 * recordActive. recordActive adds the duration to the bucket for the current clock hour. The
 * buckets live in a static array that is loaded lazily from SharedPreferences on first use. They
 * are written back as a comma-separated string when the hour changes or when five minutes have
 * passed since the last write. Every read and write of the shared state happens under one lock.
 */
package com.common.localnotify;

import android.text.TextUtils;

import com.common.common.utils.AppLogger;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.Calendar;
import java.util.Locale;

import events.EventCenter;
import events.EventListener;

/**
 * 活跃小时统计器：按一天 24 小时累计各小时的活跃时长。
 *
 * 数据通过 {@link EventCenter} 的 {@code onActive(timestamp, durationSeconds)} 事件采集，
 * 当事件发生在第 H 小时，将时长累加到第 H 小时。
 */
public final class ActiveHourTracker {

    private static final String PREF_SOURCE = "LOCAL_NOTIFY_ACTIVE_HOUR";
    private static final String KEY_HOURS = "hours";
    private static final Object lock = new Object();
    /** 内存中的各小时时长，索引 0–23，先累加在这里，再写入 SP */
    private static int[] hourCounts;
    /**
     * Set by each accepted event and cleared by saveHours, so a write happens only if something
     * changed since the previous one.
     */
    private static boolean dirty;
    /** 上次被事件更新所在的小时，用于检测跨小时时 flush */
    private static int lastHour = -1;
    /** 上次 flush 到 SP 的时间戳（ms），控制周期性落盘频率 */
    private static long lastFlushTime;

    /**
     * Volatile so the unlocked check in register sees a true written by another thread.
     */
    private static volatile boolean registered;

    /**
     * 返回 SharedPreferencesUtil 单例。
     */
    private static SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance();
    }

    /** 确保内存数组已从 SP 加载，仅首次调用时读取 SP，后续均为纯内存操作 */
    private static void loadHours() {
        if (hourCounts != null) {
            return;
        }
        int[] arr = new int[24];
        String raw = prefs().getStringWithTag(PREF_SOURCE, KEY_HOURS, "");
        // The stored form is 24 comma-separated integers. Missing trailing entries stay 0,
        // unparsable entries become 0 and anything past the 24th is ignored, so "5,x" gives hour 0
        // the value 5 and every other hour 0.
        if (!TextUtils.isEmpty(raw)) {
            String[] parts = raw.split(",");
            int len = Math.min(parts.length, 24);
            for (int i = 0; i < len; i++) {
                try {
                    arr[i] = Integer.parseInt(parts[i].trim());
                } catch (Throwable ignored) {
                    arr[i] = 0;
                }
            }
        }
        hourCounts = arr;
    }

    /**
     * 记录一次事件，将 {@code durationSeconds} 累加到当前小时。
     * 仅更新内存，落盘延迟到跨小时或周期性 flush。
     */
    private static void recordActive(int durationSeconds) {
        // Zero or negative durations are dropped before the lock is taken.
        if (durationSeconds <= 0) {
            return;
        }
        // The bucket comes from the device clock when the callback runs, not from the event's own
        // timestamp.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        synchronized (lock) {
            loadHours();
            // The sum is done in long and then clamped, so a bucket already at Integer.MAX_VALUE
            // stays there instead of wrapping negative.
            long newVal = (long) hourCounts[hour] + durationSeconds;
            hourCounts[hour] = newVal > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) newVal;
            dirty = true;
            long now = System.currentTimeMillis();
            /* 跨小时时一定落盘；否则每 5 分钟落盘一次 */
            boolean hourChanged = lastHour != -1 && lastHour != hour;
            boolean dueScheduled = now - lastFlushTime >= 300000L;
            if (hourChanged || dueScheduled) {
                saveHours();
                lastFlushTime = now;
            }
            // Updated after the check so the next call compares against this hour.
            lastHour = hour;
        }
    }

    /** 将内存中的小时时长写入 SP（必须在 lock 内调用） */
    private static void saveHours() {
        if (!dirty || hourCounts == null) {
            return;
        }
        StringBuilder sb = new StringBuilder(96);
        for (int i = 0; i < 24; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(hourCounts[i]);
        }
        prefs().setStringWithTag(PREF_SOURCE, KEY_HOURS, sb.toString());
        dirty = false;
        if (AppLogger.debugEnabled) {
            AppLogger.debug("LocalNotificationHelper-ActiveHour", "flush hours -> " + sb);
        }
    }

    /** 获取"峰值小时"（时长最长的那一小时），无数据时返回 -1 */
    public static int peakHour() {
        synchronized (lock) {
            loadHours();
            int maxVal = 0;
            int maxH = -1;
            for (int i = 0; i < 24; i++) {
                // The strict > means a tie goes to the earliest hour (hours 9 and 21 both at 600
                // give 9), and an all-zero array leaves -1.
                if (hourCounts[i] > maxVal) {
                    maxVal = hourCounts[i];
                    maxH = i;
                }
            }
            return maxH;
        }
    }

    /** 获取峰值小时的文字描述，如 "21:00" */
    public static String peakHourLabel() {
        int h = peakHour();
        if (h < 0) {
            return null;
        }
        // For example, 7 becomes "07:00"; Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%02d:00", h);
    }

    /**
     * 注册事件监听。幂等：多次调用只生效一次。
     */
    public static void register() {
        if (registered) {
            return;
        }
        synchronized (lock) {
            // Re-checked inside the lock so two concurrent callers add only one listener.
            if (registered) {
                return;
            }
            EventCenter.getInstance().addListener(new EventListener() {
                @Override
                public void onActive(Long timestamp, int durationSeconds) {
                    recordActive(durationSeconds);
                }
            });
            registered = true;
            AppLogger.debug("LocalNotificationHelper-ActiveHour", "active hour tracker registered");
        }
    }
}
