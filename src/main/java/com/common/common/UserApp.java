package com.common.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.ads.adapters.MaxFetcherUtilAdapter;
import com.adv.core.AdsManager;
import com.common.common.utils.ActivityTracker;
import com.common.common.utils.AppLogger;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.GameConfig;
import com.common.route.ads.maxfetcherutil.MaxFetcherUtilProvider;

import app.callback2.GameCallbackHelper;
import app.statistic.Analytics;
import app.util.DebugConfig;
import provider.ProviderRegistry;

/**
 * SDK 的 Application：设置运行环境、开关与配置，初始化 SDK，登记并启动各服务
 */
public class UserApp extends Application {
    private static final String TAG = "COM-UserApp";
    private static UserApp curApp;

    public static UserApp curApp() {
        return curApp;
    }

    public static String getAppType() {
        return UserAppHelper.getAppTypeName();
    }

    public static boolean isDebugVersion() {
        return curApp != null && (curApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isShowLog() {
        return AppLogger.isLogEnabled();
    }

    public static void LogD(String tag, String msg) {
        AppLogger.log(tag, msg);
    }

    public static String getSharePrefParamValue(Context context, String key, String defValue) {
        return SharedPreferencesUtil.getInstance().getString(context, key, defValue);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        curApp = this;
        com.common.UserAppEnv.initStaticLibrary(this);
        UserAppEnv.appContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 开关与配置
        boolean debug = isDebugVersion();
        UserAppHelper.setAppType(AppType.C_GAME_APP);
        MarketConfig.debugEnabled = debug;
        DebugConfig.debugEnabled = debug;
        CommonUtil.setDebugMode(debug);
        AppLogger.setEnabled(debug);
        AppLogger.debugEnabled = debug;
        Analytics.setLogEnabled(debug);
        ReflectConfig.configClassName = GameConfig.class.getName();

        UserAppHelper.getInstance().initApp();
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance(this));
        ActivityTracker.getInstance(this).addLifecycleObserver(GameCallbackHelper.getInstance());

        registerProviders(ProviderRegistry.getInstance());
        startProviders();

        UserAppHelper.markInitialized();
        Log.i(TAG, "UserApp started, type " + getAppType() + ", channel " + UserAppHelper.getSystemInfo());
    }

    /**
     * 服务登记：每个服务一行 registry.register(接口.class, new 实现())
     */
    private void registerProviders(ProviderRegistry registry) {
        registry.register(MaxFetcherUtilProvider.class, new MaxFetcherUtilAdapter());
    }

    /**
     * 服务启动：登记之后、markInitialized 之前，按顺序启动各服务
     */
    private void startProviders() {
        AdsManager.getInstance().init(this);
    }
}
