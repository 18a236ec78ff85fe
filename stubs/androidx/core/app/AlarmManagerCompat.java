/*
 * Stand-in for androidx.core.app.AlarmManagerCompat (androidx.core is served only as an AAR).
 * Only the member the project calls; it delegates to the framework AlarmManager.
 */
package androidx.core.app;

import android.app.AlarmManager;
import android.app.PendingIntent;

public final class AlarmManagerCompat {

    private AlarmManagerCompat() {
    }

    public static void setAndAllowWhileIdle(AlarmManager alarmManager, int type, long triggerAtMillis,
            PendingIntent operation) {
        alarmManager.setAndAllowWhileIdle(type, triggerAtMillis, operation);
    }
}
