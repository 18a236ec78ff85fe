/*
 * Configuration for local notifications, read by Gson from JSON with snake_case keys that match
 * the field names. @Keep stops code shrinking from renaming fields, which would break that
 * mapping. getDefaultConfig parses a built-in JSON with sleep time 22:00-08:00, a 5-minute
 * interval, a cap of 4 per day and five scenarios. Several getters replace a missing or
 * non-positive value with a default and store it back in the field.
 */
package com.common.localnotify;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.common.common.utils.UnionIdUtils;

import java.util.List;

@Keep
public class LocalNotifyConfig {

    public static final String DEFAULT_SLEEP_TIME_START = "22:00";
    public static final String DEFAULT_SLEEP_TIME_END = "08:00";

    /**
     * Minutes between shown notifications; the scheduler multiplies it by 60000 to get
     * milliseconds.
     */
    public static final int DEFAULT_PUSH_INTERVAL = 5;

    public static final int DEFAULT_DAY_CAP = 4;

    /**
     * Scenario ids as they appear in the JSON "scenario" field. getDelayDays and getPushTime
     * choose defaults from them.
     */
    public static final int SCENARIO_MORNING = 1;
    public static final int SCENARIO_NIGHT = 2;
    public static final int SCENARIO_3_DAY = 3;
    public static final int SCENARIO_7_DAY = 4;
    public static final int SCENARIO_14_DAY = 5;

    /**
     * push_interval is given as the string "5", which Gson reads into the int field. repeat_count
     * null leaves the String field null.
     */
    private static final String DEFAULT_CONFIG_JSON =
            "{\"sleep_time\":\"22:00-08:00\",\"push_interval\":\"5\",\"daily_cap\":4,"
                    + "\"scenarios\":["
                    + "{\"scenario\":1,\"cycle_period\":\"1\",\"repeat_count\":null,\"push_time\":\"12:00\",\"priority\":14,\"intent\":[1,2,3,4,5,6,7,8,9,10,11,12]},"
                    + "{\"scenario\":2,\"cycle_period\":\"1\",\"repeat_count\":null,\"push_time\":\"20:00\",\"priority\":13,\"intent\":[100,101,102,103,104,105,106,107,108,109,110,111]},"
                    + "{\"scenario\":3,\"cycle_period\":\"1\",\"repeat_count\":\"1\",\"push_time\":\"19:00\",\"priority\":10,\"intent\":[2100,2101,2102,2103,2104,2105,2106,2107,2108,2109]},"
                    + "{\"scenario\":4,\"cycle_period\":\"1\",\"repeat_count\":\"1\",\"push_time\":\"19:00\",\"priority\":11,\"intent\":[3100,3101,3102,3103,3104,3105,3106,3107,3108,3109]},"
                    + "{\"scenario\":5,\"cycle_period\":\"1\",\"repeat_count\":null,\"push_time\":\"19:00\",\"priority\":12,\"intent\":[4100,4101,4102,4103,4104,4105,4106,4107,4108,4109]}"
                    + "]}";

    private int daily_cap;
    private int push_interval;
    private String sleep_time;
    private List<Scenario> scenarios;
    /**
     * Not in the JSON; set later through setAudioId.
     */
    private int audio_id;

    public static LocalNotifyConfig getDefaultConfig() {
        return LocalNotifyPolicyStore.getGson().fromJson(DEFAULT_CONFIG_JSON, LocalNotifyConfig.class);
    }

    public int getAudioId() {
        return audio_id;
    }

    public int getDailyCap() {
        // A missing value (0) or a negative one becomes 4 and is stored back, so later calls skip
        // the check.
        if (daily_cap <= 0) {
            daily_cap = DEFAULT_DAY_CAP;
        }
        return daily_cap;
    }

    public int getPushInterval() {
        if (push_interval <= 0) {
            push_interval = DEFAULT_PUSH_INTERVAL;
        }
        return push_interval;
    }

    public List<Scenario> getScenarios() {
        return scenarios;
    }

    public String resolvedSleepEnd() {
        // Splits sleep_time such as "22:00-08:00"; part 1 is the end and part 0 the start, and
        // each falls back to a default when empty.
        String end = NotifyTimeUtils.splitPart(sleep_time, 1);
        return TextUtils.isEmpty(end) ? DEFAULT_SLEEP_TIME_END : end;
    }

    public String resolvedSleepStart() {
        String start = NotifyTimeUtils.splitPart(sleep_time, 0);
        return TextUtils.isEmpty(start) ? DEFAULT_SLEEP_TIME_START : start;
    }

    public void setAudioId(int audioId) {
        this.audio_id = audioId;
    }

    @Keep
    public static class Scenario {

        private int scenario;
        private String cycle_period;
        /**
         * When absent from the JSON this stays 0, and getDelayDays then uses the scenario id.
         */
        private int start_day;
        private String repeat_count;
        private String push_time;
        private int priority;
        private int notify_imp;
        /**
         * Gson uses the implicit no-argument constructor, so this initializer applies and a
         * scenario without "enabled" stays enabled.
         */
        private boolean enabled = true;
        private List<Integer> intent;

        public String getCyclePeriod() {
            return cycle_period;
        }

        public int getDelayDays() {
            // An explicit start_day wins; otherwise scenario 3 gives 3 days, 4 gives 7, 5 gives
            // 14, and every other id gives 1.
            if (start_day != 0) {
                return start_day;
            }
            switch (scenario) {
                case SCENARIO_3_DAY:
                    return 3;
                case SCENARIO_7_DAY:
                    return 7;
                case SCENARIO_14_DAY:
                    return 14;
                default:
                    return 1;
            }
        }

        public List<Integer> getIntent() {
            return intent;
        }

        /**
         * Joins the ids with commas, e.g. [1,2,3] becomes "1,2,3", and returns "" when the list is
         * null or empty.
         */
        public String getIntents() {
            if (intent == null || intent.isEmpty()) {
                return "";
            }
            return TextUtils.join(",", intent);
        }

        public String getNotifyId() {
            // The app key followed by the scenario number, e.g. key + "3" for scenario 3, so ids
            // are unique per scenario within one app.
            return UnionIdUtils.getInstance().getUmengAppKey() + scenario;
        }

        public int getNotifyImp() {
            return notify_imp;
        }

        public int getPriority() {
            return priority;
        }

        public String getPushTime() {
            // Fills in a missing time from the scenario: 12:00 for morning, 20:00 for night, 19:00
            // for the rest. The value is stored back.
            if (TextUtils.isEmpty(push_time)) {
                if (scenario == SCENARIO_MORNING) {
                    push_time = "12:00";
                } else if (scenario == SCENARIO_NIGHT) {
                    push_time = "20:00";
                } else {
                    push_time = "19:00";
                }
            }
            return push_time;
        }

        public String getRepeatCount() {
            return repeat_count;
        }

        public int getScenario() {
            return scenario;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
