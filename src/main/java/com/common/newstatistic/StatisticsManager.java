/*
 * Checks the event name against EventFilterManager first, then copies the JSON properties into a
 * HashMap and passes it to Analytics.reportEvent.
 */
package com.common.newstatistic;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import app.statistic.Analytics;
import app.statistic.EventFilterManager;

/**
 * 新统计事件入口：在线参数 nds_event_filter 列出的事件不上报，其余即时交给统计门面，
 * 所以 flush 时没有积压的事件。
 */
public class StatisticsManager {
    private static final StatisticsManager instance = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return instance;
    }

    public void reportEvent(String event, JSONObject properties) {
        if (EventFilterManager.getInstance().isFiltered(event)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        if (properties != null) {
            for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // opt keeps each value as stored, so nested JSON objects or arrays pass through
                // unconverted; null properties give an empty map.
                params.put(key, properties.opt(key));
            }
        }
        Analytics.reportEvent(event, params);
    }

    public void flush() {
    }
}
