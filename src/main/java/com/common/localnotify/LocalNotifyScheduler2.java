package com.common.localnotify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.AlarmManagerCompat;

import com.common.common.utils.AppLogger;

/**
 * 本地推送闹钟的注册与取消
 */
public final class LocalNotifyScheduler2 {

    private static final String TAG = "LocalNotificationHelper";

    @NonNull
    static PendingIntent buildPendingIntent(@NonNull Context context, @NonNull LocalNotifyTaskData task) {
        // The request code plus this action and component identify the PendingIntent; extras do
        // not. So cancelling needs only the notifyId.
        Intent intent = new Intent(context, LocalNotifyAlarmReceiver.class);
        intent.setAction("com.common.localnotify.ACTION_LOCAL_NOTIFY_ALARM");
        intent.putExtra("ln_notify_id", task.notifyId);
        // UPDATE_CURRENT refreshes the extra on an existing match. IMMUTABLE is required from API
        // 31 on.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getBroadcast(context, task.safeNotifyCode(), intent, flags);
    }

    /**
     * 注册闹钟并记录到已调度队列；无精确闹钟权限时退化为非精确闹钟
     */
    public static void scheduleAlarm(@NonNull Context context, @NonNull LocalNotifyTaskData task) {
        AppLogger.d(TAG, "notifyId: " + task.notifyId + "设置的通知时间.>" + NotifyTimeUtils.formatDateTime(task.originalTriggerMs));
        if (TextUtils.isEmpty(task.notifyId)) {
            return;
        }
        // The queue entry is written before the alarm is set. It stays even if AlarmManager is
        // missing or setting the alarm fails.
        LocalNotifyPolicyStore.addPendingAlarm(task);
        Context appContext = context.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        PendingIntent pending = buildPendingIntent(appContext, task);
        try {
            // From API 31, exact alarms need a granted permission and setExact would throw without
            // it. So an inexact alarm that may fire while idle is used instead.
            if (Build.VERSION.SDK_INT >= 31 && !alarmManager.canScheduleExactAlarms()) {
                AlarmManagerCompat.setAndAllowWhileIdle(alarmManager,
                        AlarmManager.RTC_WAKEUP,
                        task.originalTriggerMs,
                        pending);
            } else {
                // The same request code replaces any earlier alarm for this notifyId.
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
        // A bare task is enough, since only notifyId feeds the request code.
        LocalNotifyTaskData task = new LocalNotifyTaskData();
        task.notifyId = notifyId;

        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(buildPendingIntent(appContext, task));
        }
        LocalNotifyPolicyStore.removePendingAlarm(notifyId);
    }

    public static void cancelAlarmsBySource(@NonNull Context context, int sourceType) {
        AppLogger.e(TAG, "cancel notify sourceType: " + sourceType);
        Context appContext = context.getApplicationContext();

        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Iterates a snapshot, so the queue is not read under change while alarms are
            // cancelled.
            for (LocalNotifyPolicyStore.PendingAlarm task : LocalNotifyPolicyStore.getPendingAlarms()) {
                if (task.sourceType == sourceType) {
                    LocalNotifyTaskData taskData = new LocalNotifyTaskData();
                    taskData.notifyId = task.notifyId;
                    alarmManager.cancel(buildPendingIntent(appContext, taskData));
                }
            }
        }

        // The records are dropped even when AlarmManager was unavailable and nothing was
        // cancelled.
        LocalNotifyPolicyStore.removePendingAlarmsBySource(sourceType);
    }
}
