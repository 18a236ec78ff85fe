/*
 * Firebase in-app messaging contract: initialize, toggle display, register a listener, and trigger
 * messages by event type.
 */
package com.common.route.statistic.firebase;

/**
 * Firebase 应用内消息服务接口
 */
public interface FIAMProvider {
    void initInAppMsg();

    void setInAppMsgOpenState(boolean isOpen);

    void triggerEvent(String type);

    void registerFIAMListener();
}
