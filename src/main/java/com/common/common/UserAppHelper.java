/*
 * Central singleton that wires up shared services at startup, tracks process-wide lifecycle flags,
 * records startup tasks and forwards many legacy static calls to utility classes. getInstance
 * builds the one instance, and its constructor captures the Application from
 * com.common.UserAppEnv. getApplication and every preference helper read through that captured
 * value, so the singleton must be created after the Application exists. initApp runs the startup
 * sequence and registers a Volley interceptor that feeds NetworkStatistics. Startup tasks are
 * declared with registerTaskState, marked finished with registerTask and checked with
 * areAllTasksDone, while exitApp reports analytics, sets the static exit flag and ends the
 * process.
 */
package com.common.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.statistic.Analytics;
import statistics.NetworkStatistics;

import com.android.volley.RequestIntercepter;
import com.android.volley.VolleySingleton;
import com.common.common.store.CMStore;
import com.common.common.store.StoreCallback;
import com.common.common.utils.ActivityTracker;
import com.common.common.utils.AppFileUtils;
import com.common.common.utils.UnionIdUtils;
import com.common.common.utils.AppLaunchUtils;
import com.common.common.utils.AppLogger;
import com.common.common.utils.AppStateManager;
import app.util.AppVersionUtil;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DeviceUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.ToastUtils;
import com.common.common.utils.UserDataStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import app.sampling.SamplerCallback;
import startup.StartupInitializer;

/**
 * 应用辅助类，用于封装工具类方法和管理应用生命周期状态
 */
public class UserAppHelper {

    public static String sessionTag;
    /**
     * Static and shared across the process; holds the fully qualified class name of the last
     * non-null Activity given to setLastActivity.
     */
    public static String lastActivityName = "";
    /**
     * Static, so onAppStart logs its start message only once per process.
     */
    protected static boolean appStarted; // 应用程序启动标志
    /**
     * Set by exitApp and cleared by clearExitState; isExiting reads it.
     */
    protected static boolean exiting; // 退出应用标志
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile UserAppHelper instance;
    /**
     * Set only by markInitialized; nothing in this class resets it.
     */
    private static boolean initialized;
    protected boolean appFlag;
    /**
     * Callbacks are only ever added, never removed, so every notifyTaskCallbacks call reaches all
     * of them again.
     */
    private List<TaskCallback> taskCallbacks;
    private Application appApplication;
    private boolean firstLaunch;
    private boolean enabled;
    protected Context currentContext;
    /**
     * Maps a task name to its finished flag; filled by registerTaskState and registerTask and read
     * by areAllTasksDone.
     */
    private Map<String, Boolean> taskStates;
    protected boolean appInfoRestored;

    public UserAppHelper() {
        this.firstLaunch = true;
        this.enabled = false;
        this.currentContext = null;
        this.taskStates = new HashMap<>();
        this.taskCallbacks = new ArrayList<>();
        this.appInfoRestored = false;
        // Captured once. If com.common.UserAppEnv has no main context yet, this stays null for the
        // life of the singleton and isExiting then reports true. A context that is not an
        // Application makes the cast throw ClassCastException.
        this.appApplication = (Application) com.common.UserAppEnv.getAppMain();
    }

    /**
     * 启用或禁用分析日志
     */
    @Deprecated
    public static void setLogEnabled(boolean enabled) {
        Analytics.setLogEnabled(enabled);
    }

    /**
     * 获取应用程序实例
     */
    public static Application getApplication() {
        // The first call creates the singleton, so any static preference helper can trigger
        // construction.
        return getInstance().appApplication;
    }

    public static UserApp curApp() {
        return UserApp.curApp();
    }

    /**
     * 获取设备标识（已废弃，请直接调用DeviceUtils.getDeviceFlag()）
     */
    @Deprecated
    public static boolean getDeviceFlag() {
        return DeviceUtils.getDeviceFlag();
    }

    /**
     * 获取应用程序版本（已废弃，请直接调用CommonUtil.getAppVerType()）
     */
    @Deprecated
    public static String getAppVersion() {
        return CommonUtil.getAppVerType(getApplication());
    }

    /**
     * 存储字符串（已废弃，请直接调用SharedPreferencesUtil.getInstance().setString()）
     */
    @Deprecated
    public static void putStringPref(String key, String value) {
        SharedPreferencesUtil.getInstance().setString(getApplication(), key, value);
    }

    /**
     * printLog调用（已废弃，请直接调用AppLogger.printLog()）
     */
    @Deprecated
    public static void logDebug(String message) {
        AppLogger.printLog("COM-UserAppHelper", message);
    }

    /**
     * 已废弃，请直接调用AppLaunchUtils.getPatchVersion()
     */
    @Deprecated
    public static int installFile(Context context, File file) {
        return AppLaunchUtils.getInstance().getPatchVersion(context, file);
    }

    /**
     * 获取设备ID
     */
    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    /**
     * 获取应用渠道标识（已废弃，请直接调用ChannelUtil.getInstance().getAppChannel()）
     */
    @Deprecated
    public static String getAppChannel(Context context) {
        // The context argument is ignored; the channel comes from ChannelUtil's own state.
        return ChannelUtil.getInstance().getAppChannel();
    }

    /**
     * 处理Intent（已废弃，请直接调用AppStateManager.getInstance().handleIntent()）
     */
    @Deprecated
    public static void handleIntent(Intent intent) {
        AppStateManager.getInstance().handleIntent(intent);
    }

    /**
     * 获取设备信息（已废弃，请直接调用DeviceUtils.getDeviceInfo()）
     */
    @Deprecated
    public static String getDeviceInfo() {
        return DeviceUtils.getDeviceInfo();
    }

    /**
     * 已废弃，请直接调用AppStateManager.getInstance().setDebugValue()
     */
    @Deprecated
    public static void setDebugValue(String channel) {
        AppStateManager.getInstance().setDebugValue(channel);
    }

    /**
     * 存储布尔值（已废弃，请直接调用SharedPreferencesUtil.getInstance().setBoolean()）
     */
    @Deprecated
    public static void putBooleanPref(String key, boolean value) {
        SharedPreferencesUtil.getInstance().setBoolean(getApplication(), key, value);
    }

    /**
     * 在UI线程显示Toast（已废弃，请直接调用ToastUtils.getInstance().showToastOnUiThread()）
     */
    @Deprecated
    public static void reportEvent(Context context, String text, boolean longLength) {
        ToastUtils.getInstance().showToastOnUiThread(context, text, longLength);
    }

    /**
     * 使用应用上下文显示Toast（已废弃，请直接调用ToastUtils.getInstance().showToastAppContext()）
     */
    @Deprecated
    public static void reportError(String errorMessage) {
        ToastUtils.getInstance().showToastAppContext(errorMessage);
    }

    /**
     * 获取任务执行器（已废弃，请直接调用BackgroundTaskRunner.getExecutor()）
     */
    @Deprecated
    public static ExecutorService getExecutor() {
        return com.common.common.workmanager.BackgroundTaskRunner.getExecutor();
    }

    /**
     * 获取存储的运行时状态
     */
    public static int getStoredStatus() {
        // Reads the same preference key that setStatus writes; -2 is returned when nothing has
        // been stored yet.
        return getIntPref(codec.StringDecoder.decode(new byte[]{}, new byte[]{}), -2);
    }

    /**
     * 标记应用为已初始化状态
     */
    public static void markInitialized() {
        initialized = true;
    }

    /**
     * 存储键值对（已废弃，请直接调用SharedPreferencesUtil.getInstance().setInt()）
     */
    @Deprecated
    public static void putIntPref(String key, int value) {
        SharedPreferencesUtil.getInstance().setInt(getApplication(), key, value);
    }

    /**
     * 设置运行时状态
     */
    public static void setStatus(int status) {
        // Writes through putIntPref into the Application's shared preferences under the key that
        // getStoredStatus reads.
        putIntPref(codec.StringDecoder.decode(new byte[]{}, new byte[]{}), status);
    }

    /**
     * 获取操作系统版本（已废弃，请直接调用CommonUtil.getSdkVersion()）
     */
    @Deprecated
    public static String getOsVersion() {
        return CommonUtil.getSdkVersion();
    }

    /**
     * 获取AppKey
     */
    public static String getUniqueId() {
        return UnionIdUtils.getInstance().getUmengAppKey();
    }

    /**
     * 获取存储的字符串（已废弃，请直接调用SharedPreferencesUtil.getInstance().getString()）
     */
    @Deprecated
    public static String getStringPref(String key, String defaultValue) {
        return SharedPreferencesUtil.getInstance().getString(getApplication(), key, defaultValue);
    }

    /**
     * 保存数据（已废弃，请直接调用UserDataStore.getInstance().saveData()）
     */
    @Deprecated
    public static void saveUserData(Context context, String key, String data) {
        UserDataStore.getInstance().saveData(context, key, data);
    }

    /**
     * 获取设备型号（已废弃，请直接调用DeviceUtils.getDeviceModel()）
     */
    @Deprecated
    public static String getDeviceModel() {
        return DeviceUtils.getDeviceModel();
    }

    /**
     * 获取文件Uri（已废弃，请直接调用AppFileUtils.getFileUri()）
     */
    @Deprecated
    public static Uri getFileUri(Context context, File file) {
        return AppFileUtils.getFileUri(context, file);
    }

    /**
     * 获取事件参数（已废弃，请直接调用AppStateManager.getInstance().getEventParams()）
     */
    @Deprecated
    public static Map<String, Object> getEventParams(String eventName) {
        return AppStateManager.getInstance().getEventParams(eventName);
    }

    /**
     * 获取渠道（已废弃，请直接调用ChannelUtil.getInstance().getChannel()）
     */
    @Deprecated
    public static String getSystemInfo() {
        return ChannelUtil.getInstance().getChannel();
    }

    /**
     * 初始化Volley网络加密数据
     */
    private void initVolleyEncryption() {
        // The three values are read by reflection from the configured class; a missing field falls
        // back to the given default instead of throwing.
        VolleySingleton.initEncryptionData(
                ReflectConfig.getConfigString("APISIX_APPID", ""),
                ReflectConfig.getConfigString("APISIX_KEY", ""),
                ReflectConfig.getConfigString("APISIX_PUBLIC_KEY", "")
        );
    }

    /**
     * 已废弃，请直接调用AppLaunchUtils.getFirstInstallTime()
     */
    @Deprecated
    public static long getCacheSize() {
        return AppLaunchUtils.getInstance().getFirstInstallTime(getApplication());
    }

    /**
     * 渠道包含指定标识时读取对应配置，否则返回false
     */
    public static boolean isChannelValid() {
        if (ChannelUtil.getInstance().getChannel().contains("")) {
            return ReflectConfig.getConfigBoolean("", false);
        }
        return false;
    }

    /**
     * 获取应用标签（已废弃，请直接调用AppVersionUtil.getVersionName()）
     */
    @Deprecated
    public static String getAppLabel(Context context) {
        return AppVersionUtil.getVersionName(context);
    }

    /**
     * 初始化WorkManager线程池
     */
    private void initWorkManager() {
        // The debug flag is read only once, here, so later changes to MarketConfig.debugEnabled do
        // not reach the executor. Sampler logs go to AppLogger, and sampler data is reported as
        // the cmwm_thread_info analytics event.
        com.common.common.workmanager.BackgroundTaskRunner.init(isDebug(), "0", new SamplerCallback() {
            @Override
            public void onLog(String tag, String msg) {
                AppLogger.log(tag, msg);
            }

            @Override
            public void onEvent(HashMap<String, Object> data) {
                Analytics.onEvent("cmwm_thread_info",data);
            }
        });
    }

    /**
     * 获取应用签名
     */
    @Deprecated
    public static String getAppSignature(Context context) {
        return CommonUtil.getAppSignature(context);
    }

    /**
     * 启用或禁用网络调试
     */
    @Deprecated
    public static void setNetworkDebug(boolean enabled) {
        CommonUtil.setNetworkDebug(enabled);
    }

    /**
     * 记录信息日志（已废弃，请直接调用AppLogger.log()）
     */
    @Deprecated
    public static void logInfo(String message) {
        AppLogger.log("COM-UserAppHelper", message);
    }

    /**
     * 获取用户标识（已废弃，请直接调用AppStateManager.getInstance().getUserIdentity()）
     */
    @Deprecated
    public static String getUserIdentity() {
        return AppStateManager.getInstance().getUserIdentity();
    }

    /**
     * 获取Activity列表（已废弃，请直接调用ActivityTracker.getInstance().getActivities()）
     */
    @Deprecated
    public static List<Activity> getActivities() {
        return ActivityTracker.getInstance(getApplication()).getActivities();
    }

    /**
     * 保存数据到内部存储之外的存储
     */
    /**
     * 获取网络类型（已废弃，请直接调用DeviceUtils.getNetworkType()）
     */
    @Deprecated
    public static String getNetworkType(Context context) {
        return DeviceUtils.getNetworkType(context);
    }

    /**
     * 是否开启日志（已废弃，请直接调用AppLogger.isLogEnabled()）
     */
    @Deprecated
    public static boolean isLoggingEnabled() {
        return AppLogger.isLogEnabled();
    }

    /**
     * 获取布尔值（已废弃，请直接调用SharedPreferencesUtil.getInstance().getBoolean()）
     */
    @Deprecated
    public static boolean getBooleanPref(String key, boolean defaultValue) {
        return SharedPreferencesUtil.getInstance().getBoolean(getApplication(), key, defaultValue);
    }

    /**
     * 获取设备品牌（已废弃，请直接调用DeviceUtils.getDeviceBrand()）
     */
    @Deprecated
    public static String getDeviceBrand() {
        return DeviceUtils.getDeviceBrand();
    }

    /**
     * 获取存储的整数
     */
    @Deprecated
    public static int getIntPref(String key, int defaultValue) {
        return SharedPreferencesUtil.getInstance().getInt(getApplication(), key, defaultValue);
    }

    /**
     * 检查应用是否已退出
     */
    public static boolean isExiting() {
        // A null Application is treated as exiting, which also covers a singleton that was built
        // before the Application existed.
        if (getApplication() == null ) {
            return true;
        }
        return exiting;
    }

    /**
     * 获取设备名称（已废弃，请直接调用DeviceUtils.getDeviceName()）
     */
    @Deprecated
    public static String getDeviceName(Context context) {
        return DeviceUtils.getDeviceName(context);
    }

    /**
     * 获取当前顶部Activity（已废弃，请直接调用ActivityTracker.getInstance().getTopActivity()）
     */
    @Deprecated
    public static Activity getTopActivity() {
        return ActivityTracker.getInstance(getApplication()).getTopActivity();
    }

    /**
     * 应用是否处于前台（已废弃，请直接调用ActivityTracker.getInstance().isForeground()）
     */
    @Deprecated
    public static boolean isAppForeground() {
        return ActivityTracker.getInstance(getApplication()).isForeground();
    }

    /**
     * 获取应用类型名称
     */
    public static String getAppTypeName() {
        // Returns the name of the static MarketConfig.currentAppType, which setAppType replaces.
        // The helper methods in UserAppEnv use this value to pick a native implementation.
        return MarketConfig.currentAppType.name;
    }

    /**
     * 设置应用类型
     */
    public static void setAppType(AppType appType) {
        MarketConfig.currentAppType = appType;
    }

    /**
     * 获取调试模式状态
     */
    public static boolean isDebug() {
        return MarketConfig.debugEnabled;
    }

    /**
     * 显示短Toast（已废弃，请直接调用ToastUtils.getInstance().showShortToast()）
     */
    @Deprecated
    public static void reportScreen(Context context, String message) {
        ToastUtils.getInstance().showShortToast(context, message);
    }

    /**
     * 关闭应用程序所有进程
     */
    public static void killAppProcesses(Context context) {
        if (context == null) return;

        try {
            // getRunningAppProcesses may return null or an empty list; in that case iterator stays
            // null and nothing is killed.
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = null;
            if (processes != null && !processes.isEmpty()) {
                iterator = processes.iterator();
            }

            if (iterator != null) {
                List<Integer> processIds = new ArrayList<>();
                String packageName = context.getPackageName();

                // 收集目标进程IDs
                while(iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo process = iterator.next();
                    // Only an exact match with the package name is collected, so a process named
                    // like package:suffix is left running.
                    if (process.processName.equals(packageName)) {
                        processIds.add(process.pid);
                    }
                }

                // 终止进程
                for(Iterator<Integer> idIterator = processIds.iterator(); idIterator.hasNext(); ) {
                    int pid = idIterator.next();
                    // A pid of 0 is never passed to killProcess.
                    if (pid != 0) {
                        AppLogger.log("COM-BaseActivity", "killProcess：" + pid);
                        // If this kills the calling process, the rest of the loop and any code
                        // after it in the caller do not run.
                        android.os.Process.killProcess(pid);
                    }
                }
            }
        } catch (Exception exception) {
            // Any failure, such as a SecurityException, is only printed, and the method returns
            // normally.
            exception.printStackTrace();
        }

    }

    /**
     * 获取调试标志值
     * @param debugLevel 调试级别
     * @return 调试标志（1=启用，0=禁用）
     */
    public static int getDebugStatic(int debugLevel) {
        // Level 1 returns the stored COM-game-debug value as it is (any int, default 0). Level 3
        // returns 1 only when that value is 1 and AppLogger logging is on. Every other level
        // returns 0. Example: level 3 with a stored 1 but logging off gives 0, and level 1 with a
        // stored 5 gives 5.
        int flag = 1;
        if (debugLevel != 1) {
            if (debugLevel == 3) {
                int result = getIntPref("COM-game-debug", 0);
                if (result != 1 || !AppLogger.isLogEnabled()) {
                    flag = 0;
                } else {
                    flag = 1;
                }
            } else {
                flag = 0;
            }
        } else {
            flag = getIntPref("COM-game-debug", 0);
        }

        AppLogger.log("COM-UserAppHelper", "getAppDebugStatic---debugLevel:" + debugLevel + ",result:" + flag);
        return flag;
    }

    /**
     * 设置调试标志值
     * @param flag 调试标志
     */
    public static void setDebugStatic(int flag) {
        AppLogger.log("COM-UserAppHelper", "setAppDebugStatic---debug:" + flag);
        // Stores the value that getDebugStatic reads back; at level 3 only a stored 1 counts as
        // enabled.
        putIntPref("COM-game-debug", flag);
    }

    /**
     * 检查应用是否已初始化
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 获取带地区的渠道（已废弃，请直接调用ChannelUtil.getInstance().getChannelWithRegion()）
     */
    @Deprecated
    public static String getRuntimeInfo() {
        return ChannelUtil.getInstance().getChannelWithRegion();
    }

    /**
     * 获取屏幕尺寸（已废弃，请直接调用DeviceUtils.getScreenSize()）
     */
    @Deprecated
    public static String getScreenSize(boolean isVertical) {
        return DeviceUtils.getScreenSize(isVertical);
    }

    /**
     * 获取渠道（已废弃，请直接调用ChannelUtil.getInstance().getChannel()）
     */
    @Deprecated
    public static String getAppInfo() {
        return ChannelUtil.getInstance().getChannel();
    }

    /**
     * 带标签的日志（已废弃，请直接调用AppLogger.log()）
     */
    @Deprecated
    public static void logWithTag(String tag, String message) {
        AppLogger.log(tag, message);
    }

    /**
     * 清除本地数据
     */
    public void clearLocalStore() {
        AppStateManager.getInstance().clearLocalStore(getApplication());
    }

    /**
     * 通知启动任务完成
     *
     * @param taskName 任务名称
     * @param isMutable 是否每次启动任务
     */
    public void registerTask(String taskName, boolean isMutable) {
        // A name that is not in the map counts as unfinished, so registerTask also adds a task
        // that registerTaskState never declared.
        boolean taskCompleted = taskStates.containsKey(taskName) ? taskStates.get(taskName) : false;
        if (!taskCompleted) {
            // Once a name is marked, later calls for it do nothing, so the preference write and
            // the log happen at most once per process for each name.
            taskStates.put(taskName, true);
            if (!isMutable) {
                // The flag is saved under the key prefix from codec.StringDecoder.decode plus
                // taskName, so registerTaskState finds the task already finished on later
                // launches. Mutable tasks stay in memory only.
                SharedPreferencesUtil.getInstance().setBoolean(getApplication(), codec.StringDecoder.decode(new byte[]{}, new byte[]{}) + taskName, true);
            }
            logWithTag("COM-UserAppHelper", "启动任务通知完成(任务名称:" + taskName + ",是否每次启动任务:" + isMutable + ")");
        }
    }

    /**
     * 更新最后活动Activity记录
     *
     */
    public void setLastActivity(Activity activity) {
        if (activity != null) {
            lastActivityName = activity.getClass().getName();
        }
    }

    /**
     * 获取单例实例
     *
     * @return UserAppHelper实例
     */
    public static UserAppHelper getInstance() {
        // The outer check keeps the common path free of locking; the second check inside the lock
        // stops two racing threads from both constructing an instance.
        if (instance == null) {
            synchronized (UserAppHelper.class) {
                if (instance == null) {
                    instance = new UserAppHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化存储模块
     */
    private void initStore(Context context) {
        // The callback's isDebug and log methods read MarketConfig.debugEnabled on each call, so
        // toggling debug later affects store logging. getContext returns the context passed to
        // initStore.
        CMStore.init(context, new StoreCallback() {
            @Override
            public boolean isDebug() {
                return UserAppHelper.isDebug();
            }

            @Override
            public void log(String tag, String msg) {
                if (UserAppHelper.isDebug()) {
                    Log.i(tag, msg);
                }
            }

            @Override
            public Context getContext() {
                return context;
            }
        });
    }

    /**
     * 获取应用启动记录标志
     *
     * @return true 表示应用是首次启动，false 表示不是首次启动
     */
    public boolean isFirstLaunch() {
        // Set to true by the constructor; no method in this class changes it.
        return this.firstLaunch;
    }

    /**
     * 标记应用信息已恢复
     */
    public void restoreAppInfo() {
        // Only the first call flips the flag and logs; later calls do nothing.
        if (!this.appInfoRestored) {
            this.appInfoRestored = true;
            logInfo("还原应用信息了");
        }
    }

    /**
     * 检查所有任务是否都已完成
     *
     * @return 是否所有任务已完成
     */
    public boolean areAllTasksDone() {
        // 检查启动任务是否全部完成，如果不是则返回false
        if (this.taskStates.size() == 0) {
            // When no task has been declared, the check passes.
            logWithTag("COM-UserAppHelper", "没有注册启动任务");
            return true;
        } else {
            // HashMap iteration order is unspecified, so when several tasks are unfinished, the
            // one named in the log can vary.
            Iterator iterator = this.taskStates.entrySet().iterator();

            Map.Entry entry;
            do {
                if (!iterator.hasNext()) {
                    return true;
                }

                entry = (Map.Entry)iterator.next();
            } while(entry.getValue() != null && (Boolean)entry.getValue());

            if (entry.getKey() != null) {
                logWithTag("COM-UserAppHelper", "启动任务未完成(taskName:" + (String)entry.getKey() + ")");
            }

            return false;
        }
    }

    /**
     * 初始化应用信息
     */
    public void initApp() {
        // Storage and the background executor are set up first, then channel and startup
        // initialization, and the encryption keys are set before the interceptor is registered.
        // Every step uses the Application captured by the constructor.
        initStore(appApplication);
        initWorkManager();
        ChannelUtil.getInstance().init(appApplication);
        StartupInitializer.init(appApplication);
        initVolleyEncryption();
        VolleySingleton.registerIntercepter(new RequestIntercepter() {
            /**
             * 判断是否拦截网络请求
             *
             * @param url      请求的url
             * @param identity 请求标识
             * @return 是否拦截请求
             */
            @Override
            public boolean isRequestOnIntercept(String url, String identity) {
                NetworkStatistics statisticsconfig = NetworkStatistics.getInstance();

                // With statistics disabled, no request is intercepted and the identity list is not
                // read.
                if (statisticsconfig.isEnabled()) {
                    final List<String> urlList = statisticsconfig.getInterceptIdentities();

                    // Remote-config requests are logged. A URL containing appUpgrade is never
                    // intercepted, and any other URL falls through to the list check.
                    if (identity != null && identity.equals("remotecfg")) {
                        AppLogger.log("COM-UserAppHelper", "CONFIG URL = " + url);

                        if (url.contains("appUpgrade")) {
                            return false;
                        }
                    }

                    // A null identity is never intercepted; otherwise a request is intercepted
                    // only when its identity is in the list from NetworkStatistics.
                    return identity != null && urlList.contains(identity);
                }
                return false;
            }

            /**
             * 网络请求成功回调
             */
            @Override
            public void networkOnSuccess(String url, String requestType, int code, String identity) {
                // A null or empty identity is passed on as an empty string, so NetworkStatistics
                // never receives null; the other callbacks below do the same.
                if (TextUtils.isEmpty(identity)) {
                    identity = "";
                }
                NetworkStatistics statisticsconfig = NetworkStatistics.getInstance();
                statisticsconfig.onSuccess(url, identity, requestType, code);
            }

            /**
             * 网络请求失败回调
             */
            @Override
            public void networkOnFail(String url, String requestType, String msg, int code, String identity) {
                if (TextUtils.isEmpty(identity)) {
                    identity = "";
                }
                NetworkStatistics statisticsconfig = NetworkStatistics.getInstance();
                statisticsconfig.onFail(url, identity, requestType, msg, code);
            }

            /**
             * 网络请求开始回调
             */
            @Override
            public void networkOnStart(String url, String requestType, String identity) {
                if (TextUtils.isEmpty(identity)) {
                    identity = "";
                }
                NetworkStatistics statisticsconfig = NetworkStatistics.getInstance();
                statisticsconfig.onStart(url, identity, requestType);
            }

            /**
             * 网络请求超时回调
             */
            @Override
            public void networkOnTimeoutFail(String url, String requestType, String msg, int code, String identity) {
                if (TextUtils.isEmpty(identity)) {
                    identity = "";
                }
                NetworkStatistics statisticsconfig = NetworkStatistics.getInstance();
                // Unlike the other callbacks, requestType is not passed to onTimeoutFail.
                statisticsconfig.onTimeoutFail(url, identity, msg, code);
            }

            /**
             * 网络请求返回错误码回调
             */
            @Override
            public void networkOnCodeFail(String url, String requestType, String msg, String erromsg, int code, String identity) {
                if (TextUtils.isEmpty(identity)) {
                    identity = "";
                }
                NetworkStatistics statisticsconfig = NetworkStatistics.getInstance();
                statisticsconfig.onCodeFail(url, identity, requestType, msg, erromsg, code);
            }

            @Override
            public boolean isNetworkReachable() {
                // Always reports the network as reachable, without checking connectivity.
                return true;
            }
        });
    }
    
    /**
     * 任务回调接口
     */
    public interface TaskCallback {
        /**
         * 任务回调方法
         */
        void onNotify();
    }

    /**
     * 获取应用信息是否已恢复
     *
     * @return 应用信息是否已恢复的标志
     */
    public boolean isAppInfoRestored() {
        return this.appInfoRestored;
    }

    /**
     * 获取当前上下文
     *
     * @return 当前上下文
     */
    public Context getCurrentContext() {
        return currentContext;
    }

    /**
     * 获取应用标志状态
     *
     * @return 应用标志状态
     */
    public boolean getAppFlag() {
        return this.appFlag;
    }

    /**
     * 记录应用启动并保存上下文
     *
     * @param context 上下文对象
     */
    public void onAppStart(Context context) {
        if (!appStarted) {
            logInfo("app started...");
            appStarted = true;
        }
        // Replaced on every call, unlike the one-time start log above.
        currentContext = context;
    }

    /**
     * 设置应用标志状态
     *
     * @param appFlag 应用标志状态
     */
    public void setAppFlag(boolean appFlag) {
        this.appFlag = appFlag;
    }

    /**
     * 退出应用程序，清理环境并统计退出信息
     */
    public void exitApp() {
        logInfo("app exit..");
        // Local data is cleared and the analytics events and exit report are sent first, because
        // nothing after killAppProcesses may get to run.
        UserAppHelper.getInstance().clearLocalStore();
        Analytics.onEvent("app", "app_close");
        Analytics.onNewEvent("app_close");

        // 上报统计数据
        Analytics.onAppExit(getApplication());

        // Set before the kill, so isExiting reports true from this point on.
        exiting = true;
        killAppProcesses(getApplication());
        // Ends the JVM with status 0 when killAppProcesses did not already end the current
        // process, for example when no matching process was listed or the kill threw.
        System.exit(0);
    }

    /**
     * 清除退出标志
     */
    public void clearExitState() {
        // Only resets the static flag; it does not undo anything that exitApp already did.
        exiting = false;
    }

    /**
     * 注册任务状态
     *
     * @param taskName 任务名称
     * @param isMutable 是否每次启动任务
     */
    public void registerTaskState(String taskName, boolean isMutable) {
        boolean taskCompleted = false;
        if (!isMutable) {
            // Mutable tasks always start unfinished. Non-mutable tasks read the flag that
            // registerTask saved under the same prefix plus taskName, defaulting to false.
            taskCompleted = SharedPreferencesUtil.getInstance().getBoolean(getApplication(), codec.StringDecoder.decode(new byte[]{}, new byte[]{}) + taskName, false);
        }

        // Registering a name again overwrites its state, so calling this after registerTask marks
        // a mutable task unfinished again.
        this.taskStates.put(taskName, taskCompleted);
        logWithTag("COM-UserAppHelper", "" + taskName + ",是否每次启动任务:" + isMutable + "" + taskCompleted + ")");
    }
    
    /**
     * 添加任务回调，notifyTaskCallbacks 时通知
     */
    public void addTaskCallback(TaskCallback callback) {
        // Null is accepted and duplicates are not filtered; notifyTaskCallbacks skips nulls and
        // calls a duplicate once per entry.
        this.taskCallbacks.add(callback);
    }

    /**
     * 通知所有任务回调
     */
    public void notifyTaskCallbacks() {
        if (this.taskCallbacks != null) {
            // Callbacks run on the calling thread in the order they were added.
            Iterator<TaskCallback> iterator = this.taskCallbacks.iterator();

            while(iterator.hasNext()) {
                TaskCallback callback = iterator.next();
                if (callback != null) {
                    // onNotify must not call addTaskCallback, because changing the ArrayList
                    // during this iteration makes the iterator throw
                    // ConcurrentModificationException.
                    callback.onNotify();
                }
            }
        }

    }
}
