/*
 * Singleton holding the set of event names to drop. setEventFilter rebuilds the set from
 * nds_event_filter, and isFiltered reads it.
 */
package app.statistic;

import com.google.gson.JsonElement;

import java.util.HashSet;
import java.util.Set;

/**
 * 在线参数 nds_event_filter 下发的事件过滤列表（JSON 数组或逗号分隔的字符串），被过滤的事件不再上报。
 */
public class EventFilterManager {
    private static final EventFilterManager instance = new EventFilterManager();
    /**
     * Volatile, and replaced as a whole, so readers see either the old set or the new one, never a
     * half-built set.
     */
    private volatile Set<String> filteredEvents = new HashSet<>();

    public static EventFilterManager getInstance() {
        return instance;
    }

    public void setEventFilter(JsonElement filter) {
        Set<String> events = new HashSet<>();
        // A null value or a JSON object leaves the new set empty, which clears the filter.
        if (filter != null && filter.isJsonArray()) {
            for (JsonElement e : filter.getAsJsonArray()) {
                events.add(e.getAsString().trim());
            }
        } else if (filter != null && filter.isJsonPrimitive()) {
            // Example: "a, b" filters both "a" and "b" after trimming.
            for (String e : filter.getAsString().split(",")) {
                events.add(e.trim());
            }
        }
        filteredEvents = events;
    }

    public boolean isFiltered(String event) {
        return filteredEvents.contains(event);
    }
}
