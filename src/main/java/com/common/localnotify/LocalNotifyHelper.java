/*
 * Turns notification configuration into scheduled alarms and handles taps on the resulting
 * notifications. Legacy JSON goes through scheduleDelayedPush and becomes one task with a start
 * time, an optional end time and a repeat type. Remote config is read through
 * scheduleWhenConfigReady, which waits for online parameters if needed and then rebuilds every
 * source-type-1 task from the enabled scenarios. Both paths end in enqueueTask, which reports the
 * set event and passes the task to LocalNotifyScheduler. handleNotifyIntent reads back the extras
 * that LocalNotifyNotifier puts on the tap intent and turns them into a callback JSON string.
 */
package com.common.localnotify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.common.common.UserAppHelper;
import com.common.common.utils.AppLogger;
import app.config.RemoteConfigHolder;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotifyHelper {

    private static final String TAG = "LocalNotificationHelper";

    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static LocalNotifyHelper instance;

    /**
     * 处理旧版配置的延时推送
     *
     * @param json 配置json
     */
    private void scheduleLegacyTask(Context context, String json) {
        // Rejects the task when the JSON cannot be built into task data, when notifyId is empty,
        // or when the start time does not parse; each case only logs a warning.
        LocalNotifyTaskData taskData = LocalNotifyTaskData.buildTaskFromLegacy(json);
        if (taskData == null) {
            AppLogger.warn(TAG, "json数据异常，请检查配置！");
            return;
        }
        if (TextUtils.isEmpty(taskData.notifyId)) {
            AppLogger.warn(TAG, "NotifyId 不能为空，请检查配置！");
            return;
        }
        Date startTime = NotifyTimeUtils.parseDateTime(taskData.startTimeStr);
        if (startTime == null) {
            AppLogger.warn(TAG, "开始时间配置有误，不开启定时任务....>");
            return;
        }
        // A missing or unparseable end time leaves endTime null, so the task is scheduled with no
        // end; only an end time already reached stops scheduling.
        Date endTime;
        if (!TextUtils.isEmpty(taskData.endTimeStr)) {
            endTime = NotifyTimeUtils.parseDateTime(taskData.endTimeStr);
            if (endTime != null && endTime.getTime() <= System.currentTimeMillis()) {
                AppLogger.warn(TAG, "结束时间已过，不开启定时任务....>");
                return;
            }
        } else {
            endTime = null;
        }
        long executeTime;
        // A future start time is used as is; a past one is only kept for repeating tasks.
        if (startTime.getTime() >= System.currentTimeMillis()) {
            executeTime = startTime.getTime();
        } else {
            if (taskData.repeatType == 0) {
                AppLogger.warn(TAG, "开始时间已过，非重复型通知，不开启定时任务....>");
                return;
            }
            // 开始时间已过，按重复类型向后推算触发时间
            int addDays = (int) Math.ceil((Calendar.getInstance().getTime().getTime() - startTime.getTime()) / 8.64E07F);
            Calendar startTimeCal = Calendar.getInstance();
            startTimeCal.setTime(startTime);
            // A start 2.5 days ago gives addDays 3 and fires half a day from now. Every other
            // nonzero repeatType moves ahead in whole weeks instead: ceil(3/7) = 1 adds 7 days.
            if (taskData.repeatType == 1) {
                startTimeCal.add(Calendar.DAY_OF_YEAR, addDays);
            } else {
                startTimeCal.add(Calendar.DAY_OF_YEAR, 7 * (int) Math.ceil(addDays / 7.0));
            }
            executeTime = startTimeCal.getTime().getTime();
        }
        enqueueTask(context, executeTime, taskData, endTime);
    }

    /**
     * 处理点击本地通知打开应用的 Intent
     *
     * @param intent 本地通知传过来的数据
     * @return 回调参数 json，非本地通知打开时返回空串
     */
    public String handleNotifyIntent(Intent intent) {

        // These extra keys match the ones buildAndPost puts on the tap intent, so they must change
        // together.
        String params = intent.getStringExtra("LocalNotificationHelper");
        String notifyId = intent.getStringExtra("notifyId");
        int keyId = intent.getIntExtra("keyID", 0);
        int scenarioId = intent.getIntExtra("scenarioId", 0);
        int sourceType = intent.getIntExtra("sourceType", 0);

        AppLogger.debug(TAG, "获取本地消息...id>" + notifyId + "<.params.>" + params);
        // An intent without notifyId did not come from a local notification, so nothing is
        // reported and the empty string is returned.
        if (TextUtils.isEmpty(notifyId)) {
            return "";
        }
        AppLogger.debug(TAG, "通过点击本地消息打开~");
        LocalNotifyReporter.reportNotifyClick(notifyId, keyId, scenarioId);

        return buildParamsJson(sourceType, params);

    }

    /**
     * Wraps the raw params string and the source type in a fixed-tag JSON envelope; on a
     * JSONException it returns the empty string.
     */
    private String buildParamsJson(int sourceType, String params) {
        JSONObject json = new JSONObject();
        try {
            json.put("CM_TYPE", "CM_TYPE_LocalNotify");
            json.put("CM_ACTION", "CM_ACTION_Params");
            json.put("CM_DATAFIELD", params);
            json.put("CM_SOURCE", sourceType);
            String paramsStr = json.toString();
            AppLogger.debug(TAG, "设置消息参数回调...>" + paramsStr);
            return paramsStr;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 延时推送（旧版配置）
     *
     * @param json 配置json
     */
    public void scheduleDelayedPush(Context context, String json) {
        AppLogger.debug(TAG, "展示延时推送(legacy)...>" + json);
        scheduleLegacyTask(context, json);
    }

    /**
     * 取消延时推送，notifyId 为空时取消来源类型为 0 的所有任务
     *
     * @param notifyId 通知id
     */
    public void cancelDelayedPush(Context context, String notifyId) {
        AppLogger.debug(TAG, "取消延时推送....>" + notifyId);
        // With an id, only that alarm is cancelled; an empty or null id cancels every alarm of
        // source type 0.
        if (!TextUtils.isEmpty(notifyId)) {
            LocalNotifyScheduler.cancelAlarm(context, notifyId);
        } else {
            LocalNotifyScheduler.cancelAlarmsBySource(context, 0);
        }
    }

    /**
     * 获取通知开关
     */
    public boolean isNotifyEnabled() {

        // Reports the off state with an empty message id each time it is queried and found off.
        boolean switchState = LocalNotifyNotifier.areNotificationsEnabled2(UserAppHelper.getApplication());
        if (!switchState) {
            LocalNotifyReporter.reportNotifyOffById("");
        }
        AppLogger.debug(TAG, "getNotifyOpenState...>" + switchState);
        return switchState;
    }

    public static LocalNotifyHelper getInstance() {
        // Double-checked creation: the locked second check stops two threads that both saw null
        // from creating two instances.
        if (instance == null) {
            synchronized (LocalNotifyHelper.class) {
                if (instance == null) {
                    instance = new LocalNotifyHelper();
                }
            }
        }
        return instance;
    }

    public void reset() {
        ActiveHourTracker.register();
    }

    /**
     * 取消定时任务
     */
    public void cancelAll(Context context) {
        // Clears the same source-type-1 alarms that applyConfig rebuilds; alarms of source type 0
        // are left alone.
        LocalNotifyScheduler.cancelAlarmsBySource(context, 1);
    }

    /**
     * 在线参数就绪后应用推送配置
     *
     * @param context 上下文
     */
    public void scheduleWhenConfigReady(final Context context) {
        // Applies at once if online parameters are already loaded; otherwise waits for the success
        // callback.
        if (RemoteConfigHolder.OnlineConfig.isLoaded()) {
            applyRemoteConfig(context);
        } else {
            AppLogger.debug(TAG, "未拉到在线参数结果，添加在线参数回调事件");
            RemoteConfigHolder.OnlineConfig.addConfigSuccessListener(new RemoteConfigHolder.ConfigSuccessListener() {
                @Override
                public void onSuccess() {
                    AppLogger.debug(TAG, "收到在线参数成功回调，重试升级判断");
                    // The listener removes itself before applying, so each registration applies
                    // the config only once.
                    RemoteConfigHolder.OnlineConfig.removeConfigSuccessListener(this);
                    applyRemoteConfig(context);
                }
            });
        }
    }

    private void applyRemoteConfig(Context context) {
        String switchStr = RemoteConfigHolder.OnlineConfig.getString("local_notification");
        String config = RemoteConfigHolder.OnlineConfig.getString("local_notification_config");
        // Only the exact string "1" turns the push switch on; null, empty or any other value means
        // off.
        boolean isOpen = "1".equals(switchStr);
        AppLogger.debug(TAG, "应用远程推送配置 switch=" + isOpen + " config>" + config);
        LocalNotifyPolicyStore.markActivated();
        applyConfig(context, isOpen, config);
    }


    /**
     * Cancelling first means the switch-off case needs no extra step, and any reapplication starts
     * from an empty set of source-type-1 alarms.
     */
    private void applyConfig(final Context context, boolean isOpen, String jsonConfig) {
        //先取消来源类型为 1 的所有任务
        LocalNotifyScheduler.cancelAlarmsBySource(context, 1);

        if (!isOpen) {
            AppLogger.debug(TAG, "push switch off, cancel all v2 tasks.");
            return;
        }

        LocalNotifyConfig config = parseConfig(jsonConfig);
        if (config == null) {
            AppLogger.debug(TAG, "config getScenarios empty , return");
            return;
        }
        final String musicRemoteConfig = RemoteConfigHolder.OnlineConfig.getString("mxcj_localPushMusic");
        // -1 is kept when the music parameter is empty or not an integer, and resolveSound treats
        // -1 as a random sound. For example, "3" selects resource audio_3 and "0" means no custom
        // sound.
        int localPushMusic = -1;
        try {
            if (!TextUtils.isEmpty(musicRemoteConfig)) {
                localPushMusic = Integer.parseInt(musicRemoteConfig);
            }
        } catch (Exception e) {
            AppLogger.debug(TAG, "mxcj_localPushMusic to int fail: " + musicRemoteConfig);
        }
        config.setAudioId(localPushMusic);

        for (LocalNotifyConfig.Scenario scenario : config.getScenarios()) {
            //不展示该策略
            if (!scenario.isEnabled()) {
                continue;
            }
            //按场景的延时天数构建定时任务
            scheduleScenario(context, scenario, config);
        }
    }

    @Nullable
    private LocalNotifyConfig parseConfig(String jsonConfig) {
        LocalNotifyConfig config = null;
        if (!TextUtils.isEmpty(jsonConfig)) {
            try {
                config = LocalNotifyPolicyStore.getGson().fromJson(jsonConfig, LocalNotifyConfig.class);
                // Returns null only when the JSON parses into a config whose scenario list is null
                // or empty. Blank JSON, a parse exception or a null parse result all fall back to
                // the default config.
                if (config != null && !(config.getScenarios() != null && !config.getScenarios().isEmpty())) {
                    return null;
                }

            } catch (Exception e) {
                AppLogger.debug(TAG, "parse config error");
            }
        }
        if (config == null) {
            AppLogger.debug(TAG, "config empty or invalid, use default config.");
            config = LocalNotifyConfig.getDefaultConfig();
        }
        return config;
    }

    private void scheduleScenario(Context context, final LocalNotifyConfig.Scenario policy, LocalNotifyConfig config) {
        LocalNotifyTaskData taskData = LocalNotifyTaskData.buildTaskFromScenario(policy, config);
        if (taskData == null) {
            return;
        }
        // Combines the scenario's delay in days with the task's push time to get an absolute
        // trigger time in milliseconds.
        long triggerTime = NotifyTimeUtils.computeTriggerTime(policy.getDelayDays(), taskData.pushTime);
        //触发时间已过则不注册该推送
        if (triggerTime <= System.currentTimeMillis()) {
            AppLogger.debug(TAG, "churn scenario already passed. scenario=" + policy.getScenario());
            return;
        }
        // Scenario tasks are scheduled with no end time.
        enqueueTask(context, triggerTime, taskData, null);
    }

    /**
     * Package-private entry shared by the legacy and scenario paths. It reports a set event with
     * content id 0, stores the end time as 0 when there is none, and records the trigger time
     * before scheduling. Only the application context is passed on.
     */
    void enqueueTask(Context context, long triggerTime, LocalNotifyTaskData taskData, Date endTime) {
        LocalNotifyReporter.reportNotifySet(taskData.notifyId, 0, taskData.scenarioId);
        taskData.endTime = endTime == null ? 0 : endTime.getTime();
        taskData.originalTriggerMs = triggerTime;
        LocalNotifyScheduler.scheduleAlarm(context.getApplicationContext(), taskData);
    }


}
