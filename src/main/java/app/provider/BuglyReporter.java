/*
 * Implements BuglyProvider on top of Bugly crash reporting; initBugly configures the SDK once and
 * installs a crash callback. When a crash is handled, the callback flags it for isHappenException
 * and sends an app_exception event with memory and game-mode details to Analytics. It also returns
 * extra key-value data that is attached to the crash report. Tags set through
 * setExceptionExtrasFromGameStatic wait in a concurrent map, are merged into that data on the next
 * crash, and are then cleared.
 */
package app.provider;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import com.common.common.ReflectConfig;
import com.common.common.UserAppHelper;
import com.common.common.utils.AppLaunchUtils;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DeviceUtils;
import com.common.common.utils.AppLogger;
import com.common.common.utils.MemoryUtils;
import com.common.common.utils.ToastUtils;
import com.common.route.statistic.bugly.BuglyProvider;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.statistic.Analytics;
import app.statistic.StatisticFilter;

public class BuglyReporter implements BuglyProvider {
    private boolean initialized;
    /**
     * Tag to timestamped message, collected between crashes. It is concurrent so that game code
     * and the crash callback can use it from different threads.
     */
    private final ConcurrentHashMap<String, String> extras = new ConcurrentHashMap<>();
    private boolean happenedException;


    /**
     * Null or empty becomes "", and longer strings keep their first 500 characters, so an
     * 800-character stack trace is sent as 500.
     */
    private String truncate(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (value.length() > 500) {
            return value.substring(0, 500);
        }
        return value;
    }

    /**
     * Formats epoch milliseconds in the Asia/Shanghai zone whatever the device's own zone is.
     */
    private String formatTime(long ms) {
        return CommonUtil.formatDateWithPattern(ms, "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("Asia/Shanghai"));
    }

    /**
     * Builds a JSON string with heap use, heap max and native allocation in MB (bytes / 1048576,
     * so 268435456 gives 256). Total PSS, which Debug reports in KB, is divided by 1024 to give
     * MB.
     */
    private String memoryInfoJson() {
        Debug.MemoryInfo memoryInfo = readMemoryInfo();
        long heapMemoryMax = Runtime.getRuntime().maxMemory();
        long heapMemoryUse = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", memoryInfo.getTotalPss() / 1024);
            jsonObject.put("heap_use_size", (int) (heapMemoryUse / 1048576));
            jsonObject.put("heap_max_size", (int) (heapMemoryMax / 1048576));
            jsonObject.put("native_use_size", (int) (Debug.getNativeHeapAllocatedSize() / 1048576));
        } catch (JSONException e) {
            AppLogger.logInfo("CrashReport", "json exception:" + e.getMessage());
        }
        return jsonObject.toString();
    }

    private String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * When the BUGLY_REPORT_EVENT config is false, crash types 0, 2 and 4 are not forwarded; every
     * type is forwarded when the config is true or absent. The event carries memory sizes in MB,
     * the current game, mode and level, and the message and stack truncated to 500 characters.
     */
    private void reportCrash(int type, String tag, String content, String extra) {
        if (!ReflectConfig.getConfigBoolean("BUGLY_REPORT_EVENT", true) && (type == 0 ||
                type == 2 ||
                type == 4)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("exception_type", type);
        params.put("device_low_memory", MemoryUtils.isLowMemory(UserAppHelper.getApplication()));
        params.put("device_memory_size", (int) (DeviceUtils.getTotalMemory(UserAppHelper.getApplication()) / 1048576));
        params.put("device_avail_memory_size", (int) (DeviceUtils.getAvailableMemory(UserAppHelper.getApplication()) / 1048576));
        params.put("game_name", StatisticFilter.getInstance().getGameName());
        params.put("mode_name", StatisticFilter.getInstance().getModeName());
        params.put("mode_level", StatisticFilter.getInstance().getGameLevel());
        params.put("error_msg", truncate(content));
        params.put("error_stack", truncate(extra));
        Analytics.reportEvent("app_exception", params);
    }

    private Debug.MemoryInfo readMemoryInfo() {
        Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memInfo);
        return memInfo;
    }

    /**
     * A repeat call only logs a warning. Without a BUGLY_ID config it shows a toast and returns
     * before setting initialized, so a later call can try again. Otherwise the device id serves as
     * both the strategy's device id and the user id, ANR traces and main-thread stacks are
     * captured, and stacks of all threads are enabled.
     */
    @Override
    public void initBugly(Context context) {
        if (initialized) {
            AppLogger.logWarn("COM-BuglyProvider", "");
            return;
        }
        String configString = ReflectConfig.getConfigString("BUGLY_ID", "");
        if (TextUtils.isEmpty(configString)) {
            ToastUtils.getInstance().showLongToast(context, "");
            return;
        }

        initialized = true;
        String deviceId = DeviceUtils.getDeviceId();
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context);
        userStrategy.setAppChannel(ChannelUtil.getInstance().getChannel()); // 设置渠道
        userStrategy.setDeviceModel(Build.MODEL);
        userStrategy.setDeviceID(deviceId);
        userStrategy.setEnableCatchAnrTrace(true);
        userStrategy.setEnableRecordAnrMainStack(true);// 设置是否获取ANR过程中使用的主线程函数调用堆栈
        // Bugly calls this while handling a crash, and the returned map is attached to the report.
        userStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int type, String error, String content, String stackTrace) {
                happenedException = true;
                reportCrash(type, error, content, stackTrace);
                long firstInstallTime = AppLaunchUtils.getInstance().getFirstInstallTime(context);

                // ConcurrentHashMap rejects null values, hence nullToEmpty on each value read from
                // outside.
                Map<String, String> extraReport = new ConcurrentHashMap<>();
                extraReport.put("sys_language", nullToEmpty(DeviceUtils.getSystemLanguage(context)));
                extraReport.put("country", nullToEmpty(DeviceUtils.getCountryCode(context)));
                extraReport.put("install_ver", nullToEmpty(AppLaunchUtils.getInstance().getInstallVersion(context)));
                extraReport.put("install_time", nullToEmpty(formatTime(firstInstallTime)));
                extraReport.put("network", nullToEmpty(DeviceUtils.getNetworkType(context)));
                extraReport.put("game_name", nullToEmpty(StatisticFilter.getInstance().getGameName()));
                extraReport.put("mode_name", nullToEmpty(StatisticFilter.getInstance().getModeName()));
                extraReport.put("mode_level", String.valueOf(StatisticFilter.getInstance().getGameLevel()));
                extraReport.put("memory_info", memoryInfoJson());
                // Game extras are merged last, so a tag equal to a built-in key such as country
                // replaces it. The clear that follows makes each set of tags go with one crash
                // only.
                extraReport.putAll(extras);
                AppLogger.logInfo("CrashReport", extraReport.toString());
                extras.clear();
                return extraReport;
            }
        });
        // 第三个参数为SDK调试模式开关
        CrashReport.initCrashReport(context, configString, UserAppHelper.isDebug(), userStrategy);
        CrashReport.setUserId(deviceId);
        CrashReport.setAllThreadStackEnable(context, true, true);
        AppLogger.logInfo("COM-BuglyProvider", "" + configString + "" + deviceId);
    }

    /**
     * True once any crash has reached the callback in this process; nothing resets it.
     */
    @Override
    public boolean isHappenException() {
        return happenedException;
    }

    @Override
    public boolean isSupportAPM() {
        return BuglyProvider.super.isSupportAPM();
    }

    /**
     * Sends a caught throwable to Bugly without ending the process.
     */
    @Override
    public void postCatchedException(Throwable e) {
        CrashReport.postCatchedException(e);
    }

    @Override
    public void reportActiveEvent(String event, Map params) {
        BuglyProvider.super.reportActiveEvent(event, params);
    }

    /**
     * Only logs the call; nothing is sent to Bugly or Analytics.
     */
    @Override
    public void reportException(int type, String tag, String message, String stack, boolean force) {
        AppLogger.logInfo("COM-BuglyProvider", "reportException call ");
    }

    /**
     * Stores the content under tag, prefixed with a Shanghai-time timestamp, for example
     * "yyyy-MM-dd HH:mm:ss:12" for content 12. A repeated tag overwrites the earlier value until
     * the next crash consumes the map.
     */
    @Override
    public void setExceptionExtrasFromGameStatic(String tag, String content) {
        long curTime = System.currentTimeMillis();
        extras.put(tag, formatTime(curTime) + ":" + content);
    }
}
