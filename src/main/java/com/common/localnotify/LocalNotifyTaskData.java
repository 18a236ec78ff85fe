/*
 * Holds the full configuration of one local notification task. A task is built either from a
 * legacy JSON, with remote-config limits applied, or from a scenario plus global config. The
 * shared Gson of LocalNotifyPolicyStore serializes it; toJson and fromJson round-trip it through
 * PendingAlarm.taskJson. buildNextCycle advances the repeat count and trigger time in place.
 */
package com.common.localnotify;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.common.common.utils.AppLogger;

import org.json.JSONObject;

import app.config.RemoteConfigHolder;

/**
 * 单条本地推送任务完整配置
 * <ul>
 *     <li>场景推送：{@link LocalNotifyConfig.Scenario} → {@link #buildTaskFromScenario}</li>
 * </ul>
 */
@Keep
public final class LocalNotifyTaskData {

    /**
     * JSON field names shared with other classes in this package.
     */
    static final String KEY_KEY_ID = "keyID";
    static final String KEY_NOTIFY_ID = "notifyId";
    static final String KEY_SCENARIO_ID = "scenarioId";
    static final String KEY_SOURCE_TYPE = "sourceType";

    int audioId;
    String content;
    int cyclePeriodDay;
    long endTime;
    String endTimeStr;
    int firstDayBlock;
    boolean ignoreSleepTime;
    String imgUrl;
    int keyId;
    String notifyId;
    int notifyImp;
    long originalTriggerMs;
    String params;
    int priority;
    String pushTime;
    int repeatType;
    int scenarioId;
    int sourceType;
    String startTimeStr;
    String textNos;
    String title;
    /**
     * These defaults survive Gson decoding when the JSON lacks the fields, because Gson uses the
     * no-argument constructor; a repeatCount of -1 means unlimited.
     */
    int repeatCount = -1;
    int dailyCap = 4;
    int pushIntervalMinute = 5;
    String sleepStart = "22:00";
    String sleepEnd = "08:00";

    LocalNotifyTaskData() {
    }

    /**
     * 由旧版任务 JSON 构建任务，并套用在线参数中的限制规则
     */
    public static LocalNotifyTaskData buildTaskFromLegacy(String json) {
        LocalNotifyTaskData task;
        try {
            // Invalid JSON makes the method return null instead of a default task.
            task = LocalNotifyPolicyStore.getGson().fromJson(json, LocalNotifyTaskData.class);
        } catch (Exception e) {
            e.printStackTrace();
            task = null;
        }
        if (task != null) {
            String config = RemoteConfigHolder.getConfig("local_notification_config");
            if (!TextUtils.isEmpty(config)) {
                try {
                    JSONObject object = new JSONObject(config);
                    task.setSleepTime(object.optString("sleep_time"));
                    // Remote values override those from the legacy JSON. A missing key falls back
                    // to 5 and 4, and a missing sleep_time leaves the sleep window unchanged.
                    task.pushIntervalMinute = object.optInt("push_interval", 5);
                    task.dailyCap = object.optInt("daily_cap", 4);
                } catch (Exception e) {
                    AppLogger.e("LocalNotificationHelper", "在线参数限制规则解析异常，使用默认配置....>");
                }
            }
        }
        return task;
    }

    public static LocalNotifyTaskData buildTaskFromScenario(LocalNotifyConfig.Scenario scenario,
            LocalNotifyConfig config) {
        // A null scenario or a non-positive scenario id yields null; config must be non-null.
        if (scenario != null && scenario.getScenario() > 0) {
            LocalNotifyTaskData task = new LocalNotifyTaskData();
            // Runs first, so pushTime and ignoreSleepTime are set before the remaining fields.
            resolveChurnPushTime(task, scenario);
            task.scenarioId = scenario.getScenario();
            task.notifyId = scenario.getNotifyId();
            task.repeatType = 0;
            task.priority = scenario.getPriority();
            // An unparseable cycle period defaults to 1, and an unparseable repeat count defaults
            // to -1.
            task.cyclePeriodDay = NotifyTimeUtils.parseIntOrDefault(scenario.getCyclePeriod(), 1);
            task.repeatCount = NotifyTimeUtils.parseIntOrDefault(scenario.getRepeatCount(), -1);
            task.dailyCap = config.getDailyCap();
            task.pushIntervalMinute = config.getPushInterval();
            task.sleepStart = config.resolvedSleepStart();
            task.sleepEnd = config.resolvedSleepEnd();
            task.firstDayBlock = 1;
            task.sourceType = 1;
            task.textNos = scenario.getIntents();
            task.keyId = 0;
            task.audioId = config.getAudioId();
            task.notifyImp = scenario.getNotifyImp();
            return task;
        }
        return null;
    }

    /** Gson 反序列化入口；解析失败时返回空任务 */
    @NonNull
    static LocalNotifyTaskData fromJson(@NonNull String json) {
        try {
            LocalNotifyTaskData task = LocalNotifyPolicyStore.getGson().fromJson(json, LocalNotifyTaskData.class);
            // Never returns null, unlike buildTaskFromLegacy.
            return task != null ? task : new LocalNotifyTaskData();
        } catch (Throwable ignored) {
            return new LocalNotifyTaskData();
        }
    }

    /**
     * 场景 3/4/5：有最活跃时段时改用该时段推送，并忽略免打扰时间
     */
    private static void resolveChurnPushTime(LocalNotifyTaskData task, LocalNotifyConfig.Scenario scenario) {
        int scenarioId = scenario.getScenario();
        if (scenarioId == 3 || scenarioId == 4 || scenarioId == 5) {
            // The peak-hour label replaces the scenario time only when it is non-empty; otherwise
            // scenarios 3, 4 and 5 behave like the rest.
            String activeTime = ActiveHourTracker.peakHourLabel();
            if (!TextUtils.isEmpty(activeTime)) {
                AppLogger.d("LocalNotificationHelper",
                        "churn scenario=" + scenarioId + " override pushTime " + scenario.getPushTime() + " -> "
                        + activeTime + " (most active hour)");
                task.pushTime = activeTime;
                task.ignoreSleepTime = true;
                return;
            }
        }
        task.pushTime = scenario.getPushTime();
    }

    /**
     * 进入下一周期：剩余次数减一（-1 表示不限），并重算触发时间
     */
    LocalNotifyTaskData buildNextCycle() {
        int count = this.repeatCount;
        // Mutates this task and returns it: a count of 3 becomes 2, while 0 and -1 stay unchanged.
        this.repeatCount = count > 0 ? count - 1 : count;
        // The trigger time is recomputed from cyclePeriodDay and pushTime.
        originalTriggerMs = NotifyTimeUtils.computeTriggerTime(cyclePeriodDay, pushTime);
        return this;
    }

    /**
     * 由 notifyId 得到非负的请求码；notifyId 为空时按空串计算
     */
    int safeNotifyCode() {
        String id = notifyId == null ? "" : notifyId;
        // Masking clears the sign bit, so a negative hash such as -5 becomes 2147483643.
        return id.hashCode() & 0x7FFFFFFF;
    }

    /**
     * 序列化为 JSON，可用 {@link #fromJson} 还原
     */
    @NonNull
    public String toJson() {
        return LocalNotifyPolicyStore.getGson().toJson(this);
    }

    public void setSleepTime(String signInRemind) {
        if (!TextUtils.isEmpty(signInRemind)) {
            // Parts 0 and 1 of the value become the start and end; an empty part falls back to
            // 22:00 or 08:00, and an empty value changes nothing.
            String tempSleepStart = NotifyTimeUtils.splitPart(signInRemind, 0);
            this.sleepStart = TextUtils.isEmpty(tempSleepStart) ? "22:00" : tempSleepStart;
            String tempSleepEnd = NotifyTimeUtils.splitPart(signInRemind, 1);
            this.sleepEnd = TextUtils.isEmpty(tempSleepEnd) ? "08:00" : tempSleepEnd;
        }
    }
}
