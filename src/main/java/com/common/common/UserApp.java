/*
 * Application class that boots the SDK when the process starts. attachBaseContext stores the
 * instance and the app context first, so static lookups work from then on. onCreate derives every
 * debug and log switch from the debuggable flag, then initializes the helper and hooks
 * ActivityTracker into lifecycle callbacks. It registers one implementation per service interface
 * in ProviderRegistry, starts those services in a fixed order and finally marks the app
 * initialized. Starting must follow registration, because startProviders fetches each service from
 * the registry by its interface.
 */
package com.common.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.ads.adapters.MaxFetcherUtilAdapter;
import com.common.account.view.LoginPagePlugin;
import com.common.account.view.LoginViewCallback;
import com.adv.core.AdsManager;
import com.common.common.utils.ActivityTracker;
import com.common.common.utils.AppLogger;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.workmanager.BackgroundTask;
import com.common.common.workmanager.BackgroundTaskRunner;
import com.common.route.age.AgeProvider;
import com.common.route.gaid.GaidProvider;
import com.common.route.notification.NotificationProvider;
import com.common.route.statistic.af.AppsFlyerProvider;
import com.common.route.statistic.bugly.BuglyProvider;
import com.common.route.statistic.firebase.FIAMProvider;
import com.common.route.statistic.firebase.FirebaseProvider;
import com.common.route.upgrade.ForceUpdateProvider;
import com.common.game.GameConfig;
import com.common.route.account.AccountLoginProvider;
import com.common.route.ads.maxfetcherutil.MaxFetcherUtilProvider;

import account.login.AccountLoginProviderImpl;
import account.login.LoginViewProviderImpl;
import app.callback2.GameCallbackHelper;
import app.config.RemoteConfigHolder;
import app.ellevel.UattFacade;
import app.provider.AppsFlyerProviderImpl;
import app.provider.FiamProviderImpl;
import app.provider.FirebaseProviderImpl;
import app.provider.GaidProviderImpl;
import app.provider.NotificationProviderImpl;
import app.login2.LoginFacade;
import app.statistic.Analytics;
import app.statistic.BuglyReporter;
import app.statistic.ReportHelper;
import app.update.AgeChecker;
import app.update.ForceUpdateChecker;
import app.util.DebugConfig;
import loginview.LoginViewPlugin;
import provider.ProviderRegistry;

/**
 * SDK 的 Application：设置运行环境、开关与配置，初始化 SDK，登记并启动各服务
 */
public class UserApp extends Application {
    private static final String TAG = "COM-UserApp";
    /**
     * Set in attachBaseContext, so it is null only before that callback; curApp() and
     * isDebugVersion read it.
     */
    private static UserApp curApp;

    public static UserApp curApp() {
        return curApp;
    }

    public static String getAppType() {
        return UserAppHelper.getAppTypeName();
    }

    public static boolean isDebugVersion() {
        // Tests FLAG_DEBUGGABLE in the application info, which is set for debuggable builds;
        // before attachBaseContext, curApp is null and the result is false.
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
        // Assigned before anything else in startup, so isDebugVersion, called first in onCreate,
        // can read the application info.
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
        // Each switch here gets the same value, read once from the debuggable flag, so logging and
        // debug behaviour agree across modules for a launch.
        MarketConfig.debugEnabled = debug;
        DebugConfig.debugEnabled = debug;
        CommonUtil.setDebugMode(debug);
        AppLogger.setEnabled(debug);
        AppLogger.debugEnabled = debug;
        Analytics.setLogEnabled(debug);
        ReflectConfig.configClassName = GameConfig.class.getName();

        UserAppHelper.getInstance().initApp();
        // Registering inside onCreate lets the tracker see every Activity created after the
        // Application; GameCallbackHelper is then told about foreground and background changes.
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance(this));
        ActivityTracker.getInstance(this).addLifecycleObserver(GameCallbackHelper.getInstance());

        // Must run before startProviders, which looks up each service by interface.
        registerProviders(ProviderRegistry.getInstance());
        startProviders();

        // Reached only after every provider above has been started.
        UserAppHelper.markInitialized();
        Log.i(TAG, "UserApp started, type " + getAppType() + ", channel " + UserAppHelper.getSystemInfo());
    }

    /**
     * 服务登记：每个服务一行 registry.register(接口.class, new 实现())
     */
    private void registerProviders(ProviderRegistry registry) {
        registry.register(MaxFetcherUtilProvider.class, new MaxFetcherUtilAdapter());
        registry.register(AppsFlyerProvider.class, new AppsFlyerProviderImpl());
        // Fully qualified because the simple name BuglyReporter is already imported from
        // app.statistic, whose initBugly is called in startProviders.
        registry.register(BuglyProvider.class, new app.provider.BuglyReporter());
        registry.register(FirebaseProvider.class, new FirebaseProviderImpl());
        registry.register(FIAMProvider.class, new FiamProviderImpl());
        registry.register(GaidProvider.class, new GaidProviderImpl());
        registry.register(ForceUpdateProvider.class, new ForceUpdateChecker());
        registry.register(AgeProvider.class, new AgeChecker());
        registry.register(NotificationProvider.class, new NotificationProviderImpl());
        registry.register(AccountLoginProvider.class, new AccountLoginProviderImpl());
        registry.register(LoginViewCallback.class, new LoginViewProviderImpl());
        registry.register(LoginViewPlugin.class, new LoginPagePlugin());
    }

    /**
     * 服务启动：登记之后、markInitialized 之前，按顺序启动各服务
     */
    private void startProviders() {
        ProviderRegistry registry = ProviderRegistry.getInstance();
        // Remote config sync starts before any other service; AppFlags.getOnlineConfigParams reads
        // values through RemoteConfigHolder.
        RemoteConfigHolder.startSync(this);
        UattFacade.init();
        ReportHelper.init(this);
        // Firebase：先 initializeApp、initAnalytics，之后才能取实例 id
        FirebaseProvider firebase = registry.getProvider(FirebaseProvider.class);
        firebase.initializeApp(this);
        firebase.initAnalytics(this);
        firebase.checkAndReportInstanceId();
        BuglyReporter.initBugly(this);
        // UserApp 运行在主进程
        registry.getProvider(AppsFlyerProvider.class).initSDK(this, true);
        // 获取 GAID 会阻塞，不能在主线程
        final GaidProvider gaid = registry.getProvider(GaidProvider.class);
        // The task runs through BackgroundTaskRunner instead of on the calling thread; gaid is
        // final so the anonymous task can capture it.
        BackgroundTaskRunner.submit(new BackgroundTask("gaid") {
            @Override
            protected void execute() {
                gaid.initGaid();
            }
        });
        FIAMProvider fiam = registry.getProvider(FIAMProvider.class);
        fiam.initInAppMsg();
        fiam.registerFIAMListener();
        registry.getProvider(NotificationProvider.class).initActiveTime();
        AdsManager.getInstance().init(this);
        LoginFacade.initLogin(this);
    }
}
