/*
 * Wraps the AppsFlyer SDK in a single shared instance that initializes it, starts tracking, and
 * forwards retention, play-time and revenue events. initSdk runs initAppsFlyer once; that method
 * sets the init key, privacy and consent options. It then either sets the customer user id at once
 * or, when a delay is requested, makes the SDK wait until onDelayEnd or triggerDelayedReport
 * supplies the id. The reportReady flag gates reportNextDayStart, reportTimeLevel and
 * reportRevenue, and a next-day report that comes too early is remembered in pendingNextDayStart
 * and replayed when the delay ends. SDK results are mirrored to Analytics as af_callback events,
 * and the AppsFlyer UID is cached in shared preferences with a timed retry until it is available.
 */
package app.provider;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import codec.StringDecoder;
import app.consent.ConsentHelper;
import app.statistic.Analytics;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.common.common.ReflectConfig;
import com.common.common.UserApp;
import com.common.common.AppFlags;
import com.common.common.utils.ActivityTracker;
import com.common.common.utils.AesUtils;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DeviceUtils;
import com.common.common.utils.AppLaunchDay;
import com.common.common.utils.AppLogger;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.UnionIdUtils;
import com.common.common.utils.ConvertUtils;
import com.common.common.utils.RegionUtils;

import com.sdk.common.utils.AFInfoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Appsflyer数据统计：
 */

public class AppsFlyerReporter {

    private static final String logTagPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static AppsFlyerReporter instance;
    private static final Object instanceLock = new Object();
    private Application application;
    private boolean pendingNextDayStart;
    /**
     * Set by initAppsFlyer just before startSdk; once true, initSdk returns early, so repeated
     * calls never initialize the SDK twice.
     */
    protected boolean initialized = false;
    /**
     * Gate for the day, time-level and revenue reports. It becomes true right after startSdk when
     * no delay was requested, otherwise only in onDelayEnd or triggerDelayedReport.
     */
    private boolean reportReady = false;
    /**
     * Marks that the delay phase has ended; triggerDelayedReport acts only while this is false.
     */
    private boolean delayDone = false;
    private boolean delayEnabled = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int maxRetry = 10;
    private final int minRetry = 0;
    /**
     * retryCount counts down from maxRetry. The first UID fetch is posted with no delay and later
     * ones 30 s apart, stopping once the id is non-empty or the count reaches minRetry. Tracing
     * it: passes run with counts 10 down to 1, so there are at most 10 attempts.
     */
    private int retryCount = maxRetry;

    private String encryptedDeviceId = null;

    private final String blankKey = "";
    private final String zeroDeviceId = "0000000000000000";
    /**
     * Filled lazily by isReportEventEnabled from the online config; null means it has not been
     * read yet.
     */
    Boolean reportEventEnabled;


    protected String appsFlyerId;

    /**
     * Reads the report_af_event_state online parameter on first use and caches the answer for the
     * life of the instance. Any value that parses to nonzero enables mirroring of send_event
     * results; 0, or the default 0 given to toInt, disables it.
     */
    private boolean isReportEventEnabled() {
        if (reportEventEnabled == null) {
            final String afReportSwitch = AppFlags.getOnlineConfigParams("report_af_event_state");
            final int afReportSwitch_i = ConvertUtils.toInt(afReportSwitch, 0);
            reportEventEnabled = afReportSwitch_i != 0;
        }
        return reportEventEnabled;
    }

    /**
     * Creates the instance lazily, checking for null both outside and inside the synchronized
     * block so that later calls skip locking.
     */
    public static AppsFlyerReporter getInstance() {
        if (instance == null) {
            synchronized (instanceLock.getClass()) {
                if (instance == null) {
                    instance = new AppsFlyerReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Routes to AppLogger.logDebug under the COM-AppsFlyerProvider tag.
     */
    protected static void logInfo(String msg) {
        AppLogger.logDebug("COM-AppsFlyerProvider", msg);
    }

    /**
     * Delegates to logVerbose, so debug and verbose messages end up at the same logger level.
     */
    protected static void logDebug(String msg) {
        logVerbose(msg);
    }

    protected static void logVerbose(String msg) {
        AppLogger.logInfo("COM-AppsFlyerProvider", msg);

    }


    /**
     * Returns the UID cached under APPSFLY_ID. Only when that is empty does it ask the SDK, then
     * store the answer, even an empty one, and hand it to AFInfoUtils. It also updates the
     * appsFlyerId field, which scheduleIdRetry checks to decide whether to try again.
     */
    private String fetchAppsFlyerId() {
        appsFlyerId = getPrefs().getString(application, "APPSFLY_ID", "");
        if (TextUtils.isEmpty(appsFlyerId)) {
            appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(UserApp.curApp());
            getPrefs().setString(application, "APPSFLY_ID", appsFlyerId);
            AFInfoUtils.getInstance().setAfUid(appsFlyerId);
            logDebug("" + appsFlyerId);
        }
        return appsFlyerId;
    }

    /**
     * Records the delay choice and the application before initAppsFlyer reads both; a call after
     * initialization does nothing, even with a different needDelay.
     */
    protected void initSdk(Application application, boolean needDelay) {
        if (initialized) {
            logDebug("已经初始化AF直接返回");
            return;
        }
        this.delayEnabled = needDelay;
        this.application = application;
        logVerbose("AppsFlyer init begin ,是否延时:" + needDelay);
        initAppsFlyer(application);
    }

    /**
     * Starts the SDK on the top tracked activity, or on the application when none is tracked. Both
     * listener outcomes report a track_init af_callback and begin the UID retry loop. reportReady
     * is set right after the start call, not in the callback, so without a delay events can be
     * sent before the start result arrives.
     */
    private void startSdk() {
        ContextWrapper ctx = ActivityTracker.getInstance(application).getTopActivity();
        if (ctx == null) {
            ctx = application;
        }
        AppsFlyerLib.getInstance().start(ctx, null, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                reportCallback("track_init", "success", null, null, null);
                scheduleIdRetry();

            }

            @Override
            public void onError(int i, @NonNull String s) {
                reportCallback("track_init", "fail", null, "" + i, s);
                scheduleIdRetry();
            }
        });
        reportReady = !delayEnabled;
    }

    /**
     * Runs on the main looper; each pass fetches the UID and re-posts itself while the id is still
     * empty and retries remain.
     */
    private void scheduleIdRetry() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                logDebug("getAppsFlyerIdRetry CURR_RETRY_COUNT " + retryCount);
                // 重新获取一次appsflyerID
                fetchAppsFlyerId();
                retryCount--;
                if (TextUtils.isEmpty(appsFlyerId) && retryCount > minRetry) {
                    scheduleIdRetry();
                }
            }
        }, retryCount == maxRetry ? 0L : 30 * 1000);
    }

    private SharedPreferencesUtil getPrefs() {
        return SharedPreferencesUtil.getInstance();
    }

    /**
     * Timer path that ends the delay, posted for 240 s by initAppsFlyer only outside foreign
     * regions. It skips setConsent, which would return at once for those regions anyway. Setting
     * the customer id and logging the session releases the SDK from waitForCustomerUserId, and any
     * deferred next-day report is then replayed.
     */
    private void onDelayEnd() {
        delayDone = true;
        reportReady = true;
        logVerbose("延时上报结束");
        // 延时结束后设置customerId
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(DeviceUtils.getDeviceIdWithFlag(false) + "|" + UnionIdUtils.getInstance().getUmengAppKey(), application);
        logInfo("AppsFlyer init success");
        runPendingNextDay();
    }


    /**
     * Applies consent only when RegionUtils.isForeign() is true. With TCF enabled the SDK collects
     * the TCF data itself; otherwise EEA users get a GDPR consent built from the two stored
     * consent flags and everyone else a non-GDPR consent.
     */
    private void setConsent() {
        if (!RegionUtils.isForeign()) {
            logDebug("local is not in foreign,return !");
            return;
        }
        if (ConsentHelper.isTcfEnabled()) {
            AppsFlyerLib.getInstance().enableTCFDataCollection(true);
        } else {
            AppsFlyerConsent consent;
            if (ConsentHelper.isInEea()) {
                boolean hasDataUsage = ConsentHelper.hasDataUsageConsent(UserApp.curApp());
                boolean hasAdsPersonalization = ConsentHelper.hasAdsPersonalizationConsent(UserApp.curApp());
                logDebug("In eea hasConsentForDataUsage = " + hasDataUsage + ", hasConsentForAdsPersonalization = " + hasAdsPersonalization);
                consent = AppsFlyerConsent.forGDPRUser(hasDataUsage, hasAdsPersonalization);
            } else {
                logDebug("Not in eea hasConsentForDataUsage ");
                consent = AppsFlyerConsent.forNonGDPRUser();
            }
            AppsFlyerLib.getInstance().setConsentData(consent);
        }
    }

    /**
     * Builds the af_callback payload. type is always present; status, name, errotype and error_msg
     * are added only when non-empty. A non-numeric errorCode is dropped after its stack trace is
     * printed.
     */
    private void reportCallback(String type, String status, String eventName, String errorCode, String errorMessage) {
        Map<String, Object> hMap = new HashMap<>();
        hMap.put("type", type);
        if (!TextUtils.isEmpty(status)) {
            hMap.put("status", status);
        }
        if (!TextUtils.isEmpty(eventName)) {
            hMap.put("name", eventName);
        }
        if (!TextUtils.isEmpty(errorCode)) {
            try {
                int AF_ERROR_TYPE = Integer.parseInt(errorCode);
                hMap.put("errotype", AF_ERROR_TYPE);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            // 限制错误信息的长度
            if (errorMessage.length() > 200) {
                errorMessage = errorMessage.substring(0, 198);
            }
            hMap.put("error_msg", errorMessage);
        }
        Analytics.reportEventWithType("af_callback", hMap, 1);
    }

    /**
     * Sends a named event with a one-entry parameter map whose value is 1; used for the
     * day_N_start and time_level_N events.
     */
    public void reportSimpleEvent(Context context, String event) {
        Map<String, Object> map = new HashMap<>();
        map.put("", 1);
        logEventMap(context, event, map);
    }

    /**
     * A null context is logged and dropped. The SDK result is mirrored to af_callback only when
     * isReportEventEnabled, so the online switch controls the callback report, not the event
     * itself.
     */
    public void logEventMap(Context context, final String event, final Map<String, Object> parmMap) {
        if (context == null) {
            logDebug("AF事件上报,ctx为空");
            return;
        }
        AppsFlyerLib.getInstance().logEvent(context, event, parmMap, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                if (isReportEventEnabled()) {
                    reportCallback("send_event", "success", event, null, null);
                }
            }

            @Override
            public void onError(int i, @NonNull String s) {
                if (isReportEventEnabled()) {
                    reportCallback("send_event", "fail", event, "" + i, s);
                }
            }
        });
        // Logged right after the event is queued, before its result is known.
        logDebug("" + event + (parmMap != null ? ",param" + parmMap.toString() : ""));
    }

    /**
     * Reports launch-day retention once per day number for days 1 through 7. Before reportReady it
     * only sets pendingNextDayStart so that runPendingNextDay can replay it.
     */
    protected void reportNextDayStart(Context context) {
        if (!reportReady) {
            pendingNextDayStart = true;
            logDebug("AF延迟没有结束onEventNextDayStart直接return");
            return;
        }
        // Cleared here so that a later delay-end replay does not run the report again.
        pendingNextDayStart = false;

        int dayInc = AppLaunchDay.getInstance().getLaunchDay(context);
        // Per-day flag guarding against duplicates. On day 3, for example, day_3_start goes to
        // AppsFlyer and Analytics and true is stored under common_3_day; a second call on day 3
        // only logs. Days below 1 or above 7 return without storing anything.
        final String prefKey = "common_" + dayInc + "_day";
        SharedPreferencesUtil spUtil = getPrefs();
        String val = spUtil.getString(application, prefKey, String.valueOf(false));
        boolean reportEvent = ConvertUtils.toBoolean(val);
        if (!reportEvent) {
            if (dayInc < 1 || dayInc > 7) {
                logDebug("" + dayInc + "天打开，不用上报");
                return;
            }
            String reportKey = "day_" + dayInc + "_start";
            reportSimpleEvent(context, reportKey);
            Bundle params = new Bundle();
            Analytics.logEvent(reportKey, params);
            // Stored once both sends are queued, so the flag records the attempt rather than
            // AppsFlyer's success.
            spUtil.setString(application, prefKey, String.valueOf(true));
        } else {
            logDebug(dayInc + "日留存已经上报");
        }

    }

    /**
     * Dropped, not deferred, while reportReady is false. For level 5 it sends af_level_achieved
     * with af_level 5, plus a time_level_5 event to AppsFlyer and the same name to Analytics.
     */
    protected void reportTimeLevel(int timeMinLevel) {
        if (!reportReady) {
            logDebug("AF延迟没有结束onEventTimeStaticByAppsflyer直接return");
            return;
        }
        UserApp curApp = UserApp.curApp();
        Map<String, Object> map = new HashMap<>();
        map.put("af_level", timeMinLevel);
        logEventMap(curApp, "af_level_achieved", map);
        String timeLevelAchieved = "time_level_" + timeMinLevel;
        reportSimpleEvent(curApp, timeLevelAchieved);

        Bundle params = new Bundle();
        Analytics.logEvent(timeLevelAchieved, params);

        logDebug("上报给AF服务器时长事件级：" + timeMinLevel);

    }

    /**
     * Sends nothing to AppsFlyer; it only writes the duration to the log.
     */
    protected void logUserDuration(Long duration, int index) {
        logVerbose("AF获取用户时长：" + duration);
    }

    /**
     * 收益的百分比
     */
    protected void reportRevenue(Context context, Float amount, String contentType,
                                 String contentId, String currentcy) {
        // Dropped, not deferred, while reportReady is false.
        if (!reportReady) {
            logDebug("AF延迟没有结束onEventRevenueProtected直接return");
            return;
        }
        // Works out the share of the amount to report. The online revenue_proportion wins; when it
        // reads as -1 (the default passed to toFloat), the local config is parsed, and 0.7 is used
        // if that is absent or invalid. With no config at all, an amount of 2.0 reports af_revenue
        // of about 1.4.
        String proportionStr = AppFlags.getOnlineConfigParams("revenue_proportion");
        final float ret = 0.7f;
        float proportion = ConvertUtils.toFloat(proportionStr, -1);
        // 在线参数未设置时从本地配置获取
        if (proportion == -1) {
            String proportionStrLocal = ReflectConfig.getConfigString("revenue_proportion", null);
            proportion = ret;
            if (proportionStrLocal != null) {
                try {
                    proportion = Float.parseFloat(proportionStrLocal);
                } catch (NumberFormatException e) {
                    proportion = ret;
                }
            }
        }

        Map<String, Object> map = new HashMap<>();
        map.put("af_revenue", amount * proportion);
        map.put("af_content_type", contentType);
        map.put("af_content_id", contentId);
        map.put("af_currency", currentcy);
        logEventMap(context, "in_app_purchase", map);
        String logTxt = String.format("Appsflyer触发了收入统计contentId/amount/proportion/currency/：%s,%s,%s,%s;", contentId, amount, proportion, currentcy);
        logVerbose(logTxt);

    }

    /**
     * Ends the delay early by hand. It acts only when init asked for a delay that has not yet
     * ended, and unlike onDelayEnd it applies consent first, because the delayed init path skipped
     * setConsent. It then sets the customer id, opens the report gate and replays a deferred
     * next-day report; otherwise it just logs both flags.
     */
    public void triggerDelayedReport() {
        logDebug("调用主动触发延时");
        if (delayEnabled && !delayDone) {
            setConsent();
            AppsFlyerLib.getInstance().setCustomerIdAndLogSession(DeviceUtils.getDeviceIdWithFlag(false) + "|" + UnionIdUtils.getInstance().getUmengAppKey(), application);
            reportReady = true;
            delayDone = true;
            logDebug("主动触发延时结束....");
            logInfo("AppsFlyer init success");
            runPendingNextDay();
        } else {
            String sb = "主动触发延时结束失败..." +
                    "delayReport." +
                    ">" +
                    delayEnabled +
                    "<" +
                    "....isDelayDone>" +
                    delayDone;
            logDebug(sb);
        }
    }

    /**
     * Replays a next-day report that arrived while the gate was closed, using the current app as
     * its context.
     */
    private void runPendingNextDay() {
        if (pendingNextDayStart) {
            reportNextDayStart(UserApp.curApp());
        }
    }

    /**
     * Passes a push token to the SDK for uninstall measurement.
     */
    public void updateUninstallToken(String deviceToken) {
        logVerbose("updateServerUninstallToken：" + deviceToken);
        AppsFlyerLib.getInstance().updateServerUninstallToken(UserApp.curApp(), deviceToken);
    }

    /**
     * Computes an intermediate value once with AesUtils and caches it in encryptedDeviceId, then
     * uses it to decrypt the reversed text. Any exception is printed and yields an empty string,
     * which initAppsFlyer treats as missing.
     */
    public String decryptDeviceId(final String text) {
        try {
            if (TextUtils.isEmpty(encryptedDeviceId)) {
                encryptedDeviceId = AesUtils.aesDecryptBase64(blankKey, zeroDeviceId, null);
            }
            return new String(AesUtils.aesDecryptBase64(CommonUtil.reverseString(text), encryptedDeviceId, zeroDeviceId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Takes the init key from the APPSFLYER_ID config, falling back to decryptDeviceId output when
     * that is empty, then initializes the SDK and applies privacy options. Verbose SDK logging is
     * turned on for debug builds or when the app logger is in debug mode. waitForCustomerUserId or
     * setCustomerUserId must come before startSdk so that the first launch waits for, or carries,
     * the id.
     */
    protected void initAppsFlyer(Application application) {
        logVerbose("开始AF性能事件【performance_AF_INIT_TIME】时间统计");
        String f = ReflectConfig.getConfigString("APPSFLYER_ID", decryptDeviceId(""));
        if (TextUtils.isEmpty(f)) {
            f = decryptDeviceId("");
        }
        String modifyHost = "";
        if (!TextUtils.isEmpty(modifyHost)) {
            logVerbose("New af route host make effects!");
            AppsFlyerLib.getInstance().setHost("", modifyHost);
        } else {
            logVerbose("Default af route host make effects!");
        }
        AppsFlyerLib.getInstance().init(f, null, application);
        configurePrivacy();


        if (UserApp.isDebugVersion() || AppLogger.isDebugEnabled()) {
            //开启debug模式查看AppsFlyer上报过程中的log日志内容
            logVerbose("");
            // 设置LOG等级
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            // 设置调试模式
            AppsFlyerLib.getInstance().setDebugLog(true);
        }
        // With a delay, the SDK holds its first launch until a customer user id arrives. Outside
        // foreign regions a 240 s timer supplies it through onDelayEnd; foreign regions depend on
        // triggerDelayedReport.
        if (delayEnabled) {
            // 等待设置customerUserId后再开始上报
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
            if (!RegionUtils.isForeign()) {
                mainHandler.postDelayed(this::onDelayEnd, 240000L);
            }
        } else {
            // Without a delay, consent and the customer id (device id, then "|", then the app key)
            // are set before the start call.
            setConsent();
            AppsFlyerLib.getInstance().setCustomerUserId(DeviceUtils.getDeviceId() + "|" + UnionIdUtils.getInstance().getUmengAppKey());
            logInfo("AppsFlyer init success");
        }

        initialized = true;
        startSdk();
    }


    /**
     * For a channel whose name lacks "google", automatic IMEI and Android ID collection is turned
     * off and the values from DeviceUtils are passed in directly, and OAID collection is enabled
     * on API level 29 and up. A null channel or one containing "google" leaves the SDK defaults.
     */
    protected void configurePrivacy() {
        String channel = ChannelUtil.getInstance().getChannel();
        if (channel != null) {
            if (!channel.contains("google")) {
                //禁止采集imei
                AppsFlyerLib.getInstance().setCollectIMEI(false);
                AppsFlyerLib.getInstance().setCollectAndroidID(false);
                AppsFlyerLib.getInstance().setImeiData(DeviceUtils.getImei());
                AppsFlyerLib.getInstance().setAndroidIdData(DeviceUtils.getAndroidId());
                if (Build.VERSION.SDK_INT > 28) {
                    AppsFlyerLib.getInstance().setCollectOaid(true);
                }
            }
        }
    }
}
