/*
 * AppsFlyer contract. It is initialized with the Application and a flag for whether this is the
 * main process. It then logs plain or parameterized events, revenue with an order id, next-day
 * starts and online time, and updates the uninstall token.
 */
package com.common.route.statistic.af;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * AppsFlyer 统计服务接口
 */
public interface AppsFlyerProvider {
    void initSDK(Application app, boolean isMainProcess);

    void manualStartLogSession();

    void onEventRevenue(Context context, Float mrr, String planName, String carName, String orderId);

    void onEvent(Context context, String eventId);

    void onEvent(Context context, String eventId, Map<String, Object> params);

    void onEventNextDayStart(Context context);

    void updateServerUninstallToken(String token);

    void onEventOnLineTime(Long duration, int timeType);

    void onEventOnLineTimeNum(int timeType);
}
