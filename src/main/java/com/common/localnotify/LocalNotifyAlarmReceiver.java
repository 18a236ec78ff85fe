/*
 * Receives the broadcast from the scheduler's alarm and runs the stored task for its notify id off
 * the main thread. goAsync keeps the broadcast alive until the background task calls finish().
 */
package com.common.localnotify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.common.common.utils.AppLogger;
import com.common.common.workmanager.BackgroundTask;
import com.common.common.workmanager.BackgroundTaskRunner;

public class LocalNotifyAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        // Drops broadcasts with any other action; the action string must match the one set in
        // LocalNotifyScheduler.buildPendingIntent.
        if (!"com.common.localnotify.ACTION_LOCAL_NOTIFY_ALARM".equals(intent.getAction())) {
            return;
        }
        final String notifyId = intent.getStringExtra("ln_notify_id");
        if (TextUtils.isEmpty(notifyId)) {
            return;
        }
        AppLogger.debug("LocalNotificationHelper", "LocalNotifyAlarmReceiver notifyId=" + notifyId);

        // Must be called before onReceive returns. The finally block below releases it even if
        // runPendingTask throws.
        final PendingResult pendingResult = goAsync();
        final Context appContext = context.getApplicationContext();
        BackgroundTaskRunner.submit(new BackgroundTask("localNotify") {
            @Override
            protected void execute() {
                try {
                    LocalNotifyScheduler.runPendingTask(appContext, notifyId);
                } finally {
                    pendingResult.finish();
                }
            }
        });
    }
}
