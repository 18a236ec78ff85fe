/*
 * Firebase contract: initialize the app and analytics with a Context, then log events from a
 * Bundle or a map, set user properties, report the instance id and apply DMA consent.
 */
package com.common.route.statistic.firebase;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * Firebase 统计服务接口
 */
public interface FirebaseProvider {
    void initializeApp(Context context);

    void initAnalytics(Context context);

    void checkAndReportInstanceId();

    void onEventBundle(String eventId, Bundle bundle);

    void onEventMap(String eventId, Map<String, Object> paramsMap);

    void setUserProperty(String key, String value);

    void setDMAConsent();
}
