/*
 * Sends local-notification lifecycle events to analytics: set, shown, clicked, blocked and
 * dropped. Every event goes under the single event name "lm_message", and a "type" parameter tells
 * the kinds apart. Each method initializes the reporting helper before sending, and null message
 * ids or drop reasons are sent as empty strings.
 */
package com.common.localnotify;

import com.common.common.UserAppHelper;
import com.common.common.utils.AppLogger;

import java.util.HashMap;

import app.statistic.Analytics;
import app.statistic.ReportHelper;

public class LocalNotifyReporter {
    private static final String TAG = "LocalNotificationHelper";
    private static final String PARAM_TYPE = "type";

    /**
     * Used when no task is known; content and scenario ids are sent as 0.
     */
    public static void reportNotifyOffById(String notifyId) {
        reportNotifyOff(notifyId, 0, 0);
    }

    public static void reportNotifyOff(String notifyId, int contentId, int scenarioId) {
        ensureInit();
        AppLogger.info(TAG, "reportNotifyIsOff");
        HashMap<String, Object> params = new HashMap<>(8);
        params.put(PARAM_TYPE, "local_msg_is_off");
        params.put("msg_id", nullToEmpty(notifyId));
        params.put("scenario_id", scenarioId);
        params.put("content_id", contentId);
        Analytics.report("lm_message", params);
    }

    public static void reportNotifySet(String msg_id, int content_id, int scenario_id) {
        ensureInit();
        AppLogger.info(TAG, "reportNotifySet");
        HashMap<String, Object> params = new HashMap<>(8);
        params.put(PARAM_TYPE, "local_msg_set");
        params.put("msg_id", nullToEmpty(msg_id));
        params.put("scenario_id", scenario_id);
        params.put("content_id", content_id);
        Analytics.report("lm_message", params);
    }

    public static void reportNotifyShow(String msg_id, int content_id, int scenario_id) {
        ensureInit();
        AppLogger.info(TAG, "reportNotifyShow");
        HashMap<String, Object> params = new HashMap<>(8);
        params.put(PARAM_TYPE, "local_msg_show");
        params.put("msg_id", nullToEmpty(msg_id));
        params.put("scenario_id", scenario_id);
        params.put("content_id", content_id);
        Analytics.report("lm_message", params);
    }

    public static void reportNotifyClick(String msg_id, int content_id, int scenario_id) {
        ensureInit();
        AppLogger.info(TAG, "reportNotifyClick");
        HashMap<String, Object> params = new HashMap<>(8);
        params.put(PARAM_TYPE, "local_msg_click");
        params.put("msg_id", nullToEmpty(msg_id));
        params.put("scenario_id", scenario_id);
        params.put("content_id", content_id);
        Analytics.report("lm_message", params);
    }

    /**
     * Unlike the other events, this one sends a "msg" reason string instead of a content_id.
     */
    public static void reportDrop(String msgId, int scenarioId, String drop) {
        ensureInit();
        AppLogger.info(TAG, "reportDrop reason=" + drop);
        HashMap<String, Object> params = new HashMap<>(8);
        params.put(PARAM_TYPE, "local_msg_drop");
        params.put("msg_id", nullToEmpty(msgId));
        params.put("scenario_id", scenarioId);
        params.put("msg", nullToEmpty(drop));
        Analytics.report("lm_message", params);
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Called before every report so reporting works without any separate setup call.
     */
    private static void ensureInit() {
        ReportHelper.init(UserAppHelper.getApplication());
    }
}
