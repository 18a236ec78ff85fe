/*
 * scheduleAlarm records a task as pending in LocalNotifyPolicyStore and sets an AlarmManager alarm
 * whose broadcast carries its notify id. When the alarm fires, the receiver calls runPendingTask.
 * It reloads the stored task and drops it if expired. It then runs checkPolicy, whose checks
 * follow a fixed order. Sleep time defers the task to the end of sleep. Any other non-zero code
 * reports a drop, and code 0 shows the notification. The pending entry is then removed and the
 * next cycle scheduled. The cancel methods rebuild a matching PendingIntent to remove alarms.
 */
package com.common.localnotify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.AlarmManagerCompat;

import com.common.common.UserApp;
import com.common.common.utils.ActivityTracker;
import com.common.common.utils.AppLogger;

/**
 * When an alarm fires, decides whether its pending notification is shown, dropped or deferred,
 * then schedules the next cycle.
 * <p>
 * 本地推送闹钟的注册与取消
 */
public final class LocalNotifyScheduler {

    // Reason codes returned by checkPolicy; names are given by reasonName.
    private static String reasonName(int reason) {
        // Code 6 is not produced by checkPolicy; runPendingTask passes it directly for expired
        // tasks. Code 0, meaning show, is never named.
        switch (reason) {
            case 1:
                return "first_day_block";
            case 2:
                return "sleep_defer";
            case 3:
                return "daily_cap";
            case 4:
                return "interval_conflict";
            case 5:
                return "priority_rank";
            case 6:
                return "end_time";
            case 7:
                return "foreground";
            default:
                return "unknown";
        }
    }

    /**
     * Returns the first stored alarm with this id, or null if it was cancelled or removed.
     */
    private static LocalNotifyTaskData findPendingTask(String notifyId) {
        for (LocalNotifyPolicyStore.PendingAlarm a : LocalNotifyPolicyStore.getPendingAlarms()) {
            if (TextUtils.equals(a.notifyId, notifyId)) {
                LocalNotifyTaskData data = LocalNotifyTaskData.fromJson(a.taskJson);
                // The trigger time comes from the stored alarm rather than the task JSON;
                // canPushAt later reads it.
                data.originalTriggerMs = a.triggerAtMs;
                return data;
            }
        }
        return null;
    }

    private static boolean isExpired(LocalNotifyTaskData data) {
        // An endTime of 0 means the task never expires.
        return data.endTime != 0 && data.endTime < System.currentTimeMillis();
    }

    private static boolean isIntervalBlocked(LocalNotifyTaskData data) {
        int intervalMinute = data.pushIntervalMinute;
        if (intervalMinute <= 0) {
            return false;
        }
        // The long literal keeps the multiplication from overflowing int. For example, 5 minutes
        // gives 300000 ms.
        long intervalMs = intervalMinute * 60000L;
        long now = System.currentTimeMillis();

        long lastShowTime = LocalNotifyPolicyStore.getLastShowTime();
        // Blocks when any notification was shown within the window. With a 5-minute interval and a
        // show 2 minutes ago, 120000 < 300000, so the task is blocked.
        if (lastShowTime > 0 && now - lastShowTime < intervalMs) {
            AppLogger.debug("LocalNotificationHelper", "hitIntervalDrop: already shown within window"
                    + ", lastShowTime=" + lastShowTime
                    + " lastPriority=" + LocalNotifyPolicyStore.getLastPriority()
                    + " current=" + data.priority);
            return true;
        }

        for (LocalNotifyPolicyStore.PendingAlarm a : LocalNotifyPolicyStore.getPendingAlarms()) {
            if (TextUtils.equals(a.notifyId, data.notifyId)) {
                // Skips this task's own entry, which stays pending until runPendingTask removes
                // it.
                continue;
            }
            long remaining = a.triggerAtMs - now;
            // Another alarm due within the window blocks this one only if its priority value is
            // smaller. For example, a current priority of 13 is blocked by a priority-12 alarm due
            // in 3 minutes.
            if (remaining > 0 && remaining < intervalMs && a.priority < data.priority) {
                AppLogger.debug("LocalNotificationHelper", "hitIntervalDrop by upcoming higher-priority alarm"
                        + " notifyId=" + a.notifyId + " priority=" + a.priority + " current=" + data.priority);
                return true;
            }
        }
        return false;
    }

    private static int checkPolicy(LocalNotifyTaskData data) {
        // The order sets which reason wins. Foreground always drops, and sleep time is checked
        // before the cap, so a task in sleep time is deferred and checked again later rather than
        // dropped.
        if (!ActivityTracker.getInstance(UserApp.curApp()).isAppBackground()) {
            AppLogger.debug("LocalNotificationHelper", "policy hit: APP_FOREGROUND");
            return 7;
        }
        // A true result from canActivate is treated as blocked.
        if (LocalNotifyPolicyStore.canActivate(data.firstDayBlock == 1)) {
            AppLogger.debug("LocalNotificationHelper", "policy hit: FIRST_DAY_BLOCK");
            return 1;
        }
        long now = System.currentTimeMillis();
        if (!data.ignoreSleepTime
                && LocalNotifyPolicyStore.isInSleepTime(data.sleepStart, data.sleepEnd, now)) {
            AppLogger.debug("LocalNotificationHelper", "policy hit: SLEEP_DEFER");
            return 2;
        }
        // A cap of 0 or less turns off both the count check and the ranking check.
        if (data.dailyCap > 0) {
            int count = LocalNotifyPolicyStore.getDailyCount();
            if (count >= data.dailyCap) {
                AppLogger.debug("LocalNotificationHelper", "policy hit: DAILY_CAP, shown=" + count
                        + " cap=" + data.dailyCap);
                return 3;
            }
            if (!LocalNotifyPolicyStore.canPushAt(data.notifyId, data.originalTriggerMs, data.dailyCap)) {
                AppLogger.debug("LocalNotificationHelper", "policy hit: PRIORITY_RANK, shown=" + count
                        + " cap=" + data.dailyCap);
                return 5;
            }
        }
        if (isIntervalBlocked(data)) {
            AppLogger.debug("LocalNotificationHelper", "policy hit: INTERVAL_CONFLICT");
            return 4;
        }
        return 0;
    }

    private static void scheduleNextCycle(Context context, LocalNotifyTaskData data) {
        if (data.cyclePeriodDay > 0) {
            // A repeat count of 1 means the cycle ends after this run.
            if (data.repeatCount == 1) {
                return;
            }
            LocalNotifyTaskData next = data.buildNextCycle();
            scheduleAlarm(context, next);
        } else if (data.repeatType != 0) {
            AppLogger.debug("LocalNotificationHelper", "legacy repeatType");
            // Legacy tasks repeat from now: type 1 adds one day and any other non-zero type adds
            // seven, i.e. now + 604800000 ms.
            int delta = data.repeatType == 1 ? 1 : 7;
            data.originalTriggerMs = System.currentTimeMillis() + delta * 86400000L;
            scheduleAlarm(context, data);
        }
    }

    public static void runPendingTask(Context context, String notifyId) {
        LocalNotifyTaskData data = findPendingTask(notifyId);
        if (data == null) {
            AppLogger.debug("LocalNotificationHelper", "execute: no pending task for " + notifyId);
            return;
        }
        if (isExpired(data)) {
            AppLogger.debug("LocalNotificationHelper", "execute: expired, skip");
            LocalNotifyPolicyStore.removePendingAlarm(notifyId);
            LocalNotifyReporter.reportDrop(data.notifyId, data.scenarioId, reasonName(6));
            return;
        }
        int dropReason = checkPolicy(data);
        if (dropReason == 2) {
            // A deferred task keeps its id and is rescheduled for the end of sleep. It returns
            // before the removal below, since scheduleAlarm records it again.
            long deferTo = LocalNotifyPolicyStore.nextTriggerTime(data.sleepEnd, System.currentTimeMillis());
            AppLogger.debug("LocalNotificationHelper", "sleep defer: reschedule " + notifyId
                    + " to " + NotifyTimeUtils.formatDateTime(deferTo));
            data.originalTriggerMs = deferTo;
            scheduleAlarm(context, data);
            return;
        }
        // A dropped run still falls through to removal and to scheduling the next cycle, so a
        // cycle continues after a skipped day.
        if (dropReason != 0) {
            LocalNotifyReporter.reportDrop(data.notifyId, data.scenarioId, reasonName(dropReason));
        } else {
            LocalNotifyNotifier.show(context, data);
            LocalNotifyPolicyStore.recordShown(data.notifyId, data.priority);
        }
        // Removal must come before scheduleNextCycle. The legacy branch reschedules the same id,
        // and removing afterwards would delete that new entry.
        LocalNotifyPolicyStore.removePendingAlarm(notifyId);
        scheduleNextCycle(context, data);
    }

    private static final String TAG = "LocalNotificationHelper";

    @NonNull
    static PendingIntent buildPendingIntent(@NonNull Context context, @NonNull LocalNotifyTaskData task) {
        Intent intent = new Intent(context, LocalNotifyAlarmReceiver.class);
        intent.setAction("com.common.localnotify.ACTION_LOCAL_NOTIFY_ALARM");
        intent.putExtra("ln_notify_id", task.notifyId);
        // FLAG_IMMUTABLE is required when targeting Android 12 and above. FLAG_UPDATE_CURRENT
        // replaces the extras of an existing matching PendingIntent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // Component, action and request code identify the alarm; extras don't take part in
        // matching. So cancelAlarm works only if safeNotifyCode gives the same code for a task
        // that has only notifyId set.
        return PendingIntent.getBroadcast(context, task.safeNotifyCode(), intent, flags);
    }

    /**
     * 注册闹钟并记录到已调度队列；无精确闹钟权限时退化为非精确闹钟
     */
    public static void scheduleAlarm(@NonNull Context context, @NonNull LocalNotifyTaskData task) {
        AppLogger.d(TAG, "notifyId: " + task.notifyId + "设置的通知时间.>" + NotifyTimeUtils.formatDateTime(task.originalTriggerMs));
        // The log line above runs even for an empty id, which is then neither recorded nor
        // scheduled.
        if (TextUtils.isEmpty(task.notifyId)) {
            return;
        }
        // Recording before touching AlarmManager means the entry stays in the store even when
        // scheduling fails or no manager is available.
        LocalNotifyPolicyStore.addPendingAlarm(task);
        Context appContext = context.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        PendingIntent pending = buildPendingIntent(appContext, task);
        try {
            // On API 31+ without exact-alarm permission, an inexact alarm is used, which can fire
            // later than the trigger time.
            if (Build.VERSION.SDK_INT >= 31 && !alarmManager.canScheduleExactAlarms()) {
                AlarmManagerCompat.setAndAllowWhileIdle(alarmManager,
                        AlarmManager.RTC_WAKEUP,
                        task.originalTriggerMs,
                        pending);
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                        task.originalTriggerMs,
                        pending);
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "schedule alarm failed: " + e);
        }
    }

    public static void cancelAlarm(@NonNull Context context, String notifyId) {
        if (TextUtils.isEmpty(notifyId)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        // A bare task with only the id set, enough to rebuild the PendingIntent for cancellation.
        LocalNotifyTaskData task = new LocalNotifyTaskData();
        task.notifyId = notifyId;

        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(buildPendingIntent(appContext, task));
        }
        // Removed from the store even when AlarmManager is unavailable.
        LocalNotifyPolicyStore.removePendingAlarm(notifyId);
    }

    public static void cancelAlarmsBySource(@NonNull Context context, int sourceType) {
        AppLogger.e(TAG, "cancel notify sourceType: " + sourceType);
        Context appContext = context.getApplicationContext();

        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Cancels each stored alarm from this source before the store entries are cleared
            // below; clearing first would leave no ids to cancel.
            for (LocalNotifyPolicyStore.PendingAlarm task : LocalNotifyPolicyStore.getPendingAlarms()) {
                if (task.sourceType == sourceType) {
                    LocalNotifyTaskData taskData = new LocalNotifyTaskData();
                    taskData.notifyId = task.notifyId;
                    alarmManager.cancel(buildPendingIntent(appContext, taskData));
                }
            }
        }

        LocalNotifyPolicyStore.removePendingAlarmsBySource(sourceType);
    }
}
