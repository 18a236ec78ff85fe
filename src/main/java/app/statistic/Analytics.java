/*
 * Central event entry point. The ten map-based methods all funnel into track, which copies the
 * params and lets StatisticFilter keep or drop the event. Kept events go to each registered
 * FirebaseProvider and, unless the event is af_callback, to each AppsFlyerProvider. The Bundle
 * form of logEvent and trackRevenue skip the filter, and logEnabled only controls debug logging.
 */
package app.statistic;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.common.common.UserAppHelper;
import com.common.route.statistic.af.AppsFlyerProvider;
import com.common.route.statistic.firebase.FirebaseProvider;

import java.util.HashMap;
import java.util.Map;

import provider.ProviderRegistry;

/**
 * 统计门面（StatisticsReporter、EventReporter、StatisticUtils、EventLogger 的调用都在这里）：
 * 事件经 StatisticFilter 过滤后交给注册的 Firebase 与 AppsFlyer 服务。
 */
public class Analytics {
    private static final String TAG = "COM-Analytics";
    private static boolean logEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * 上报事件，flags 为事件标志
     */
    public static void track(String eventId, Map<String, Object> params, int... flags) {
        // A copy, so the filter and providers can change keys without touching the caller's map; a
        // null map becomes an empty one.
        HashMap<String, Object> properties = params == null ? new HashMap<>() : new HashMap<>(params);
        // 先经过事件过滤（采样、计数、最近事件缓存），被过滤的事件不上报
        if (!StatisticFilter.getInstance().trackEvent(eventId, properties, flags)) {
            return;
        }
        if (logEnabled) {
            Log.d(TAG, "event:" + eventId + " " + properties);
        }
        // Firebase gets every event that passes the filter, af_callback included.
        for (FirebaseProvider provider : ProviderRegistry.getInstance().getProviders(FirebaseProvider.class)) {
            provider.onEventMap(eventId, properties);
        }
        // af_callback 是 AppsFlyer 自己发送结果的回报，再交给 AppsFlyer 会循环
        if ("af_callback".equals(eventId)) {
            return;
        }
        Context context = UserAppHelper.getApplication();
        for (AppsFlyerProvider provider : ProviderRegistry.getInstance().getProviders(AppsFlyerProvider.class)) {
            provider.onEvent(context, eventId, properties);
        }
    }

    public static void onEvent(String eventId, HashMap<String, Object> params) {
        track(eventId, params);
    }

    /**
     * 带标签的事件，标签放在参数 label 中
     */
    public static void onEvent(String eventId, String label) {
        // Example: onEvent("level", "5") sends {label=5}.
        HashMap<String, Object> params = new HashMap<>();
        params.put("label", label);
        track(eventId, params);
    }

    public static void onNewEvent(String eventId) {
        // A null map is fine here because track replaces it with an empty one.
        track(eventId, null);
    }

    public static void onNewEvent(String eventId, Map<String, Object> params) {
        track(eventId, params);
    }

    public static void reportEvent(String eventId, Map<String, Object> params, int... flags) {
        track(eventId, params, flags);
    }

    /**
     * The type is passed as a flag, so this method and reportEventWithFlag behave the same as
     * reportEvent with one flag.
     */
    public static void reportEventWithType(String eventId, Map<String, Object> params, int type) {
        track(eventId, params, type);
    }

    public static void reportEventWithFlag(String eventId, Map<String, Object> params, int flag) {
        track(eventId, params, flag);
    }

    public static void report(String eventId, Map<String, Object> params) {
        track(eventId, params);
    }

    public static void reportSimpleEvent(String eventId, int flag) {
        track(eventId, null, flag);
    }

    public static void logEvent(String eventId, Map<String, Object> params, int flag) {
        track(eventId, params, flag);
    }

    /**
     * Bundle 形式的事件直接交给 Firebase
     */
    public static void logEvent(String eventId, Bundle bundle) {
        // Bypasses StatisticFilter and AppsFlyer; the Bundle reaches Firebase as given.
        for (FirebaseProvider provider : ProviderRegistry.getInstance().getProviders(FirebaseProvider.class)) {
            provider.onEventBundle(eventId, bundle);
        }
    }

    public static void trackRevenue(float amount, String contentType, String contentId, String currency) {
        // Revenue goes only to AppsFlyer and is not filtered.
        Context context = UserAppHelper.getApplication();
        for (AppsFlyerProvider provider : ProviderRegistry.getInstance().getProviders(AppsFlyerProvider.class)) {
            provider.onEventRevenue(context, amount, contentType, contentId, currency);
        }
    }

    /**
     * 应用退出
     */
    public static void onAppExit(Context context) {
        // Only logs when logging is enabled; nothing is reported to any provider.
        if (logEnabled) {
            Log.d(TAG, "onAppExit");
        }
    }
}
