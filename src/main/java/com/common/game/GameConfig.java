/*
 * Holds build settings as public static fields that are not final, so they are not inlined into
 * callers and can be read or replaced at runtime.
 */
package com.common.game;

/**
 * 游戏的构建配置：ReflectConfig 按字段名读取（UserApp 把类名交给 ReflectConfig）
 */
public class GameConfig {
    public static String APISIX_APPID = "";
    public static String APISIX_KEY = "";
    public static String APISIX_PUBLIC_KEY = "";
    public static String BUILD_APP_KEY = "";
    // AppsFlyer 与 Bugly 的应用标识（这里接的是 stubs/ 的替身）
    public static String APPSFLYER_ID = "stand-in-af-dev-key";
    public static String BUGLY_ID = "stand-in-bugly-app-id";
    public static boolean BUGLY_REPORT_EVENT = true;
    public static String PublishLocal = "";
    public static boolean channelEndWithLocal = false;
    public static boolean OpenMarketReview = false;
    public static String APP_VER_TYPE = "";
    /**
     * Unlike the other strings, this one starts as null rather than an empty string, so its
     * readers must handle null.
     */
    public static String revenue_proportion = null;
    public static String SDK_VERSION = "1.0";
    public static String PAYMENT_VERSION = "1.0";
    public static boolean IsBuildTest = false;
    public static boolean SanYiProj = false;
    public static boolean LOGIN_ADD_USER_ID = false;
    public static boolean GAME_UATT_ENABLE = false;
    public static boolean isFeedbackSupportImage = false;
    public static boolean isGravityEngineDryRunMode = false;
    public static boolean isReportOnlineConfigSyncResult = false;
    public static int forceLogin = 0;
    public static int requestServerTimeoutDuration = 30000;
    public static String UMENG_APPKEY = "";
    public static String COMPANY_NAME = "";
}
