/*
 * Stub notification manager that logs every call under one tag and never shows or cancels a
 * notification.
 */
package com.weltaria.common.managers;

import com.weltaria.common.utils.LogUtils;

public class DBTNotificationManagerTest implements DBTNotificationManager {
    @Override
    public void cancelCurNotify(String s) {
        LogUtils.logD("COM-COMNotificationManager", "Test cancelCurNotify..>" + s);
    }

    @Override
    public boolean getNotifyOpenState() {
        LogUtils.logD("COM-COMNotificationManager", "Test getNotifyOpenState..>");
        // Always reports notifications as off, so callers branching on this take the disabled
        // path.
        return false;
    }

    @Override
    public void showDelayNotify(String s) {
        LogUtils.logD("COM-COMNotificationManager", "Test showDelayNotify..>" + s);
    }
}
