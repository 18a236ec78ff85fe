/*
 * Contract for cancelling and scheduling notifications by a string, plus reading an open-state
 * flag.
 */
package com.weltaria.common.managers;

/**
 * 管理接口（旧版）：实现类按类名加载
 */
public interface DBTNotificationManager {
    void cancelCurNotify(String s);

    boolean getNotifyOpenState();

    void showDelayNotify(String s);
}
