/*
 * Local notification contract: schedule or cancel a delayed notice per event name, handle in-app
 * messages, and report whether notifications are enabled.
 */
package com.common.route.notification;

/**
 * 本地通知服务接口
 */
public interface NotificationProvider {
    void showDelayNotify(String eventName);

    void cancelCurNotify(String eventName);

    void initActiveTime();

    boolean getNotifyOpenState();

    void cancelInAppMessageStatic();

    void scheduleInAppMessageStatic();
}
