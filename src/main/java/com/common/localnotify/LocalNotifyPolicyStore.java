/*
 * Persists local-notification policy state in SharedPreferences under one tag: a per-day shown
 * counter, details of the last shown notification, an activation day, and a JSON list of scheduled
 * alarms cached in memory. canPushAt combines the daily counter with the pending list to decide
 * whether a given notifyId gets one of today's remaining slots, and recordShown advances that
 * counter after a notification appears. The counter and the pending list are changed under one
 * static lock. The pending list is loaded lazily on first access and written back as a whole after
 * each change. Helpers parse "HH:mm" strings to test sleep windows and compute the next trigger
 * time.
 */
package com.common.localnotify;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 本地推送策略状态存储（SharedPreferences + 内存缓存）
 */
public final class LocalNotifyPolicyStore {

    /**
     * Tag passed with every key, so all values of this store share one preference group; it is
     * package-visible for other classes here.
     */
    static final String PREF_TAG = "LOCAL_NOTIFY_POLICY";

    /**
     * Day string of the last reset and the number of notifications shown on that day; the count is
     * zeroed whenever the stored day differs from today.
     */
    private static final String KEY_DAILY_DAY = "daily_day";
    private static final String KEY_DAILY_COUNT = "daily_count";
    private static final String KEY_LAST_SHOW_TIME = "last_show_time";
    private static final String KEY_LAST_PRIORITY = "last_priority";
    private static final String KEY_LAST_NOTIFY_ID = "last_notify_id";

    /**
     * Day string written by markActivated and read by canActivate.
     */
    private static final String KEY_ACTIVATE_DAY = "activate_day";

    /**
     * Entire pending-alarm list serialized as one JSON array.
     */
    private static final String KEY_PENDING_ALARMS_JSON = "pending_alarms_json";

    /**
     * Guards the daily counter and the cached pending list so read-modify-write sequences do not
     * interleave.
     */
    private static final Object lock = new Object();
    private static final Gson gson = new Gson();
    /**
     * The TypeToken keeps the generic element type, so Gson builds PendingAlarm objects rather
     * than generic maps.
     */
    private static final Type listType = new TypeToken<List<PendingAlarm>>() {
    }.getType();

    /**
     * 内存级缓存，首次使用时从 SharedPreferences 载入
     */
    private static List<PendingAlarm> pendingAlarms = null;

    /**
     * 检查该通知在触发当天能否推送（每日推送上限）
     *
     * @param notifyId      通知ID
     * @param triggerAtMs   设置的通知时间
     * @param dailyCap      推送限制
     * @return true：表示能够推送，false：当天剩余额度已被优先级更高（或更早触发）的通知占用
     */
    public static boolean canPushAt(String notifyId, long triggerAtMs, int dailyCap) {
        // A non-positive cap or an empty id means no limit applies, so the push is allowed.
        if (dailyCap <= 0 || TextUtils.isEmpty(notifyId)) {
            return true;
        }

        synchronized (lock) {
            resetDailyCountIfNewDay();

            int count = getPrefs().getIntWithTag(PREF_TAG, KEY_DAILY_COUNT, 0);

            // 如果还没超出限制
            int remaining = dailyCap - count;
            // When the count is already at or over the cap, remaining is zero or less and the
            // method falls through to false.
            if (remaining > 0) {
                List<PendingAlarm> sameDayAll = new ArrayList<>(4);
                for (PendingAlarm a : loadPendingAlarms()) {
                    // Collects pending alarms whose trigger has the same formatDate day as the
                    // candidate; the candidate is counted only if addPendingAlarm already stored
                    // it.
                    if (isSameDay(a.triggerAtMs, triggerAtMs)) {
                        sameDayAll.add(a);
                    }
                }

                // If every same-day alarm fits in the remaining slots, no ranking is needed.
                if (sameDayAll.size() <= remaining) {
                    return true;
                }

                // Orders by ascending priority value, then by earliest trigger. With remaining 2
                // and alarms A(p1), B(p2, 08:00), C(p2, 09:00), only A and B hold a slot, so C
                // gets false.
                Collections.sort(sameDayAll, new Comparator<PendingAlarm>() {
                    @Override
                    public int compare(PendingAlarm o1, PendingAlarm o2) {
                        //优先级
                        int c = Integer.compare(o1.priority, o2.priority);
                        if (c != 0) {
                            return c;
                        }
                        return Long.compare(o1.triggerAtMs, o2.triggerAtMs);
                    }
                });
                // Only the first remaining entries hold a slot; an id absent from the list also
                // ends with false here.
                for (int i = 0; i < remaining && i < sameDayAll.size(); i++) {
                    if (TextUtils.equals(sameDayAll.get(i).notifyId, notifyId)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    public static int getDailyCount() {
        synchronized (lock) {
            resetDailyCountIfNewDay();
            return getPrefs().getIntWithTag(PREF_TAG, KEY_DAILY_COUNT, 0);
        }
    }

    /**
     * Runs at the start of every counter read or write, so the first access on a new day starts
     * counting from zero.
     */
    private static void resetDailyCountIfNewDay() {
        String today = NotifyTimeUtils.formatDate(System.currentTimeMillis());
        String saved = getPrefs().getStringWithTag(PREF_TAG, KEY_DAILY_DAY, "");
        if (!TextUtils.equals(today, saved)) {
            getPrefs().setStringWithTag(PREF_TAG, KEY_DAILY_DAY, today);
            getPrefs().setIntWithTag(PREF_TAG, KEY_DAILY_COUNT, 0);
        }
    }

    /**
     * Increments today's count and stores the time, priority and id of the shown notification for
     * getLastShowTime and getLastPriority.
     */
    public static void recordShown(String notifyId, int priority) {
        synchronized (lock) {
            resetDailyCountIfNewDay();
            int c = getPrefs().getIntWithTag(PREF_TAG, KEY_DAILY_COUNT, 0);
            getPrefs().setIntWithTag(PREF_TAG, KEY_DAILY_COUNT, c + 1);
            getPrefs().setLongWithTag(PREF_TAG, KEY_LAST_SHOW_TIME, System.currentTimeMillis());
            getPrefs().setIntWithTag(PREF_TAG, KEY_LAST_PRIORITY, priority);
            getPrefs().setStringWithTag(PREF_TAG, KEY_LAST_NOTIFY_ID, notifyId);
        }
    }

    /**
     * @return 上次展示时间（毫秒）；从未展示过为 0
     */
    public static long getLastShowTime() {
        return getPrefs().getLongWithTag(PREF_TAG, KEY_LAST_SHOW_TIME, 0L);
    }

    /**
     * @return 上次展示通知的优先级；从未展示过为 {@link Integer#MAX_VALUE}
     */
    public static int getLastPriority() {
        return getPrefs().getIntWithTag(PREF_TAG, KEY_LAST_PRIORITY, Integer.MAX_VALUE);
    }

    /**
     * Returns true when the local minute-of-day of nowMs lies in the half-open window [start,
     * end); empty, unparseable or equal bounds disable the window.
     */
    public static boolean isInSleepTime(String sleepStart, String sleepEnd, long nowMs) {
        if (TextUtils.isEmpty(sleepStart) || TextUtils.isEmpty(sleepEnd)) {
            return false;
        }
        int start = parseMinutesOfDay(sleepStart);
        int end = parseMinutesOfDay(sleepEnd);
        if (start < 0 || end < 0 || start == end) {
            return false;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(nowMs);
        int minutesNow = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);

        // Separates a window inside one day from one crossing midnight. For 22:00-08:00, start is
        // 1320 and end is 480, so 23:30 (1410) and 07:00 (420) are inside while 08:00 (480) is
        // not.
        if (start < end) {
            // eg 09:00-23:00
            return minutesNow >= start && minutesNow < end;
        }
        // eg 22:00-08:00
        return minutesNow >= start || minutesNow < end;
    }

    /**
     * Returns the next local occurrence of pushTime strictly after nowMs, or nowMs itself when
     * pushTime cannot be parsed.
     */
    public static long nextTriggerTime(String pushTime, long nowMs) {
        int minutesOfDay = parseMinutesOfDay(pushTime);
        if (minutesOfDay < 0) {
            return nowMs;
        }

        Calendar base = Calendar.getInstance();
        base.setTimeInMillis(nowMs);
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(nowMs);

        target.set(Calendar.HOUR_OF_DAY, minutesOfDay / 60);
        target.set(Calendar.MINUTE, minutesOfDay % 60);
        target.set(Calendar.SECOND, 0);
        target.set(Calendar.MILLISECOND, 0);

        // A target at or before now moves to the next day: pushTime 09:30 at 10:00 gives 09:30
        // tomorrow, while at 09:00 it gives 09:30 today.
        if (target.getTimeInMillis() <= base.getTimeInMillis()) {
            target.add(Calendar.DAY_OF_YEAR, 1);
        }
        return target.getTimeInMillis();
    }

    /**
     * Converts "H:mm" to minutes since midnight, so "7:05" gives 425. A wrong shape, out-of-range
     * values such as "24:00", non-numbers or null all give -1.
     */
    private static int parseMinutesOfDay(String hhmm) {
        try {
            String[] parts = hhmm.split(":");
            if (parts.length != 2) {
                return -1;
            }
            int h = Integer.parseInt(parts[0].trim());
            int m = Integer.parseInt(parts[1].trim());
            if (h < 0 || h > 23 || m < 0 || m > 59) {
                return -1;
            }
            return h * 60 + m;
        } catch (Throwable ignored) {
            return -1;
        }
    }

    private static SharedPreferencesUtil getPrefs() {
        return SharedPreferencesUtil.getInstance();
    }

    /**
     * Returns true when enabled and either no activation day is stored yet or the stored day
     * equals today; an earlier stored day gives false.
     */
    public static boolean canActivate(boolean enabled) {
        if (!enabled) {
            return false;
        }
        String today = NotifyTimeUtils.formatDate(System.currentTimeMillis());
        String last = getPrefs().getStringWithTag(PREF_TAG, KEY_ACTIVATE_DAY, "");
        if (TextUtils.isEmpty(last)) {
            return true;
        }
        return TextUtils.equals(today, last);
    }

    public static void markActivated() {
        String today = NotifyTimeUtils.formatDate(System.currentTimeMillis());
        getPrefs().setStringWithTag(PREF_TAG, KEY_ACTIVATE_DAY, today);
    }

    // ==================== 已调度闹钟（key = notifyId） ====================

    @Keep
    public static final class PendingAlarm {
        /**
         * Stored form of a scheduled task. notifyId is its key, triggerAtMs and priority drive the
         * ranking in canPushAt, and taskJson holds the full task from LocalNotifyTaskData.toJson.
         */
        public int sourceType;
        public String notifyId;
        /** 触发时刻（ms） */
        public long triggerAtMs;
        public int priority;
        public String taskJson;

        public PendingAlarm(int sourceType, String notifyId, long triggerAtMs, int priority, String taskJson) {
            this.sourceType = sourceType;
            this.notifyId = notifyId;
            this.triggerAtMs = triggerAtMs;
            this.priority = priority;
            this.taskJson = taskJson;
        }
    }

    /**
     * 加入已调度队列（同一 notifyId 只保留最新一条）
     */
    public static void addPendingAlarm(LocalNotifyTaskData task) {
        // Empty ids are ignored. Otherwise any entry with the same id is removed first, so each
        // notifyId appears at most once, and the new entry uses originalTriggerMs.
        if (TextUtils.isEmpty(task.notifyId)) {
            return;
        }
        synchronized (lock) {
            List<PendingAlarm> list = loadPendingAlarms();
            // Iterates backwards so removals do not shift indices still to be visited.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(list.get(i).notifyId, task.notifyId)) {
                    list.remove(i);
                }
            }
            list.add(new PendingAlarm(task.sourceType,
                    task.notifyId,
                    task.originalTriggerMs,
                    task.priority,
                    task.toJson()));
            savePendingAlarms();
        }
    }

    public static void removePendingAlarm(String notifyId) {
        if (TextUtils.isEmpty(notifyId)) {
            return;
        }
        synchronized (lock) {
            List<PendingAlarm> list = loadPendingAlarms();
            for (int i = list.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(list.get(i).notifyId, notifyId)) {
                    list.remove(i);
                }
            }
            savePendingAlarms();
        }
    }

    public static void removePendingAlarmsBySource(int sourceType) {
        synchronized (lock) {
            // Drops every entry with the given sourceType, then persists the rest.
            if (loadPendingAlarms() != null) {
                for (int i = pendingAlarms.size() - 1; i >= 0; i--) {
                    if (pendingAlarms.get(i).sourceType == sourceType) {
                        pendingAlarms.remove(i);
                    }
                }
            } else {
                pendingAlarms = new ArrayList<>(4);
            }

            savePendingAlarms();
        }
    }

    /**
     * @return 已调度闹钟列表 {@link PendingAlarm} 的快照（按 notifyId 唯一）
     */
    public static List<PendingAlarm> getPendingAlarms() {
        synchronized (lock) {
            // The copy lets callers iterate or modify the list without touching the cache, though
            // the PendingAlarm objects themselves are shared.
            return new ArrayList<>(loadPendingAlarms());
        }
    }

    /**
     * Loads only once; afterwards the cached list is the source of truth and preferences are only
     * written, never reread. Missing JSON, JSON that decodes to null, or malformed JSON yields an
     * empty list.
     */
    private static List<PendingAlarm> loadPendingAlarms() {
        if (pendingAlarms == null) {
            String json = getPrefs().getStringWithTag(PREF_TAG, KEY_PENDING_ALARMS_JSON, "");
            if (TextUtils.isEmpty(json)) {
                pendingAlarms = new ArrayList<>(4);
            } else {
                try {
                    List<PendingAlarm> loaded = gson.fromJson(json, listType);
                    if (loaded == null) {
                        pendingAlarms = new ArrayList<>(4);
                    } else {
                        pendingAlarms = loaded;
                    }
                } catch (Throwable t) {
                    pendingAlarms = new ArrayList<>(4);
                }
            }
        }
        return pendingAlarms;
    }

    /**
     * Writes the whole cached list; the mutators in this class call it while holding lock.
     */
    public static void savePendingAlarms() {
        String json = gson.toJson(pendingAlarms);
        getPrefs().setStringWithTag(PREF_TAG, KEY_PENDING_ALARMS_JSON, json);
    }

    static Gson getGson() {
        return gson;
    }

    //判断时间是否为同一天
    private static boolean isSameDay(long timestampA, long timestampB) {
        // Compares the formatDate strings of both timestamps, the same day key the daily counter
        // uses.
        String dayA = NotifyTimeUtils.formatDate(timestampA);
        String dayB = NotifyTimeUtils.formatDate(timestampB);
        return TextUtils.equals(dayA, dayB);
    }
}
