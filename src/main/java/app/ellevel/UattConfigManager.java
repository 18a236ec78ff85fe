/*
 * Fetches a UATT configuration from an attribution service when no config is cached or the app
 * version has changed, and caches it in shared preferences under UATT_CONFIG. init makes that
 * decision from the cached config and the saved version, then waits 15 seconds on the main looper
 * before checking whether the feature is enabled by build config or by setSupportUatt. Polling
 * runs on a scheduled executor. Each Volley response is decrypted on a background task, and a
 * "0000" code with non-empty data stores the config, notifies listeners and stops polling.
 * Failures go through retryRequest, which counts attempts against a limit and may reschedule at an
 * interval read from OnlineConfig.
 */
package app.ellevel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.common.common.HostConstants;
import com.common.common.ReflectConfig;
import com.common.common.UserAppHelper;
import com.common.common.utils.AesUtils;
import com.common.common.utils.AppLaunchUtils;
import com.common.common.utils.AppLogger;
import com.common.common.utils.ConvertUtils;
import com.common.common.utils.DesUtils;
import com.common.common.utils.DeviceUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.workmanager.BackgroundTask;
import com.common.common.workmanager.BackgroundTaskRunner;
import com.common.route.UserGameHelperRoute;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import codec.StringDecoder;
import app.config.RemoteConfigHolder.OnlineConfig;
import app.util.AppVersionUtil;

class UattConfigManager {


    /**
     * Initialization-on-demand holder: the JVM builds INSTANCE once, the first time getInstance
     * touches this class, without explicit locking.
     */
    private static class SingletonHolder {
        private static final UattConfigManager INSTANCE = new UattConfigManager();
    }

    public static UattConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private UattConfigManager() {

    }

    /**
     * A new instance is created in each scheduleRequest and is dropped in stopRequests.
     */
    private ConfigRefresher refreshTask;
    /**
     * Vector gives synchronized add and clear across the caller's thread and the background result
     * task. handleConfig clears the list after delivery. Once resultReceived is set, parseResponse
     * returns early, so a callback registered after that point is kept but not invoked.
     */
    private final Vector<UattCallback> callbacks = new Vector<>(2);

    /**
     * A fresh executor is created on every scheduleRequest. stopRequests shuts it down and nulls
     * it, so a following scheduleRequest never reuses a stopped executor.
     */
    private ScheduledExecutorService refreshExecutor;

    //间隔时间, 单位秒
    private int intervalSeconds = 10;
    // 最大请求次数
    private int maxRequestCount = 15;
    // 第一次start为第 1 次请求, 其后每 intervalSeconds 秒请求一次, 次数达到 maxRequestCount 即停止, 单位次
    private int requestCount = 1;
    // 当前版本总请求次数
    private int totalRequestCount = 0;

    // 是否已获取到了结果
    private volatile boolean resultReceived = false;

    /**
     * Read once at construction. If true, fetching runs even when setSupportUatt was never called.
     */
    private final boolean uattEnabled = ReflectConfig.getConfigBoolean("GAME_UATT_ENABLE", false);

    private final String currentVersion = AppVersionUtil.getVersionName(UserAppHelper.getApplication());
    private final String savedVersion = SharedPreferencesUtil.getInstance().getString("uatt_req_version", "");

    /**
     * Computed once at construction, so the version that handleConfig saves later in the same
     * process does not change it.
     */
    private final boolean versionChanged = !savedVersion.equals(currentVersion);
    /**
     * Read only when the delayed scheduleWhenSupported runs. To take effect, setSupportUatt must
     * be called within 15 seconds of init.
     */
    private boolean supportUatt;
    /**
     * Set by init. handleConfig calls the route helper only when this is false, which means on a
     * first-ever fetch and not on a refetch after a version change.
     */
    private boolean hasCachedConfig;

    private static final String secretTag = StringDecoder.decode(
            new byte[]{},
            new byte[]{});

    /**
     * Null is ignored. A callback that is already present by equals is not added twice.
     */
    public void registerCallback(UattCallback callback) {
        AppLogger.logWithTag("UattConfigAgent", "registerCallback :" + callback);
        if (null == callback) {
            return;
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }


    public void setSupportUatt(boolean supportUatt) {
        AppLogger.logWithTag("UattConfigAgent", "setSupportUatt :" + supportUatt);
        this.supportUatt = supportUatt;
    }

    /**
     * Example: a config is cached and the saved version equals the current one, so nothing is
     * scheduled and only a log line is written. An empty cache or a different version schedules
     * the delayed check.
     */
    public void init() {
        String uattConfig = SharedPreferencesUtil.getInstance().getString("UATT_CONFIG", "");
        hasCachedConfig = !TextUtils.isEmpty(uattConfig);
        if (!hasCachedConfig || versionChanged) {
            // The 15 000 ms delay runs on the main thread. It leaves time for setSupportUatt
            // before the enable check.
            new Handler(Looper.getMainLooper()).postDelayed(this::scheduleWhenSupported, 15 * 1000L);
        } else {
            AppLogger.logWithTag("UattConfigAgent", "is same version ,has uatt config:" + uattConfig);
        }
    }

    /**
     * Returns the cached config string, or "" if none has been fetched yet.
     */
    public String getUattConfig() {
        String config = SharedPreferencesUtil.getInstance().getString("UATT_CONFIG", "");
        AppLogger.logWithTag("UattConfigAgent", "getUattConfig :" + config);
        return config;
    }


    private void scheduleWhenSupported() {
        if (uattEnabled || supportUatt) {
            // Continues the attempt total from earlier launches of the same version, which is
            // stored under a key suffixed with the version name.
            int currentVersionTotalCount = SharedPreferencesUtil.getInstance()
                    .getInt(UserAppHelper.getApplication(), "uatt_total_count" + currentVersion, 0);
            this.totalRequestCount = currentVersionTotalCount;
            // 第一次启动有一个 15 秒的延迟
            scheduleRequest(false);
        } else {
            AppLogger.logWithTag("UattConfigAgent", "not support uatt, stop!");
        }
    }

    /**
     * When rescheduling after an interval change, the first run also waits one interval. Example:
     * the interval changes from 10 to 30, so runs happen at 30 s, 60 s, and so on. Callers stop
     * any previous executor first, as retryRequest does.
     */
    private void scheduleRequest(boolean withDelay) {
        int delay = withDelay ? intervalSeconds : 0;
        refreshTask = new ConfigRefresher();
        refreshExecutor = BackgroundTaskRunner.createScheduledExecutor("");
        refreshExecutor.scheduleWithFixedDelay(refreshTask, delay, intervalSeconds, TimeUnit.SECONDS);
    }

    /**
     * Runs on the scheduled executor thread at a fixed delay, whether or not earlier responses
     * have arrived.
     */
    private class ConfigRefresher implements Runnable {
        @Override
        public void run() {
            sendRequest();
        }
    }


    /**
     * requestCount advances only on failures (error callback, bad response or send exception), not
     * on every scheduled run. Example: with a limit of 15 and a start of 1, the fifteenth failure
     * makes it 16, which exceeds 15 and stops polling.
     */
    private void retryRequest() {
        requestCount++;
        // 已达最大次数
        if (requestCount > maxRequestCount) {
            stopRequests();
            return;
        }
        // 有新配置
        if (updateIntervalConfig()) {
            stopRequests();
            // 按新的间隔重新调度
            scheduleRequest(true);
        }
    }

    /**
     * Persists the config and marks the current version as fetched, so the next init skips the
     * request. It then drops the attempt counter stored for the previously saved version.
     */
    private void handleConfig(JSONObject content) {
        String config = content.toString();

        SharedPreferencesUtil.getInstance().setString("UATT_CONFIG", config);
        SharedPreferencesUtil.getInstance().setString("uatt_req_version", currentVersion);
        SharedPreferencesUtil.getInstance().removeSharePrefParam("uatt_total_count" + savedVersion);

        if (!hasCachedConfig) {
            UserGameHelperRoute.getInstance().uattCallback(config);
        }
        // Iterates over a snapshot copy, so a registration during delivery cannot disturb the
        // loop. The list is cleared afterwards, so each callback fires at most once.
        ArrayList<UattCallback> list = new ArrayList<>(callbacks);
        AppLogger.logWithTag("UattConfigAgent", "");
        for (UattCallback l : list) {
            l.result(config);
        }

        callbacks.clear();
        OnlineConfig.clear();

    }

    /**
     * Reads uatt_interval and uatt_count with 10 and 15 passed as defaults. Returns true only when
     * the interval differs from the current one. Example: "30" while intervalSeconds is 10 sets 30
     * and returns true.
     */
    private boolean updateIntervalConfig() {
        String intervalStr = OnlineConfig.getValue("uatt_interval");

        int timeInterval = ConvertUtils.toInt(intervalStr, 10);

        // This local shadows the field. The next line copies it into the field.
        int maxRequestCount = ConvertUtils.toInt(
                OnlineConfig.getValue("uatt_count"), 15);
        this.maxRequestCount = maxRequestCount;

        AppLogger.logWithTag("UattConfigAgent", "" + timeInterval
                + ", 请求最大次数：" + maxRequestCount);

        if (timeInterval != intervalSeconds) {
            intervalSeconds = timeInterval;
            return true;
        }
        return false;
    }

    /**
     * Only ends the schedule. Requests already queued in Volley still complete and reach
     * onConfigSuccess or onRequestError.
     */
    private void stopRequests() {
        AppLogger.logWithTag("UattConfigAgent", "");
        if (refreshExecutor != null) {
            refreshExecutor.shutdown();
            refreshExecutor = null;
        }
        refreshTask = null;
    }

    private void sendRequest() {

        try {
            // The total sent is the count from earlier launches plus the current attempt number.
            // Example: 7 stored and requestCount 3 send 10.
            int totalRequest = totalRequestCount + requestCount;
            AppLogger.logWithTag("UattConfigAgent", requestCount
                    + " ,请求总次数为：" + totalRequest);

            // Volley invokes onConfigSuccess or onRequestError when the request finishes. The
            // result is then handed to a background task for decryption.
            VolleySingleton.getInstance(UserAppHelper.getApplication()).addToRequestQueue(
                    new JsonRequest<String>(
                            Request.Method.POST,
                            /* 请求uatt 数据 */
                            "https://attribution-ovs.example:8638" + "/UattServ/getUatt",
                            buildRequestBody(totalRequest),
                            // success callback
                            this::onConfigSuccess,
                            // fail callback
                            this::onRequestError) {

                        @Override
                        public String getBizName() {
                            return HostConstants.ATTRIBUTION.getBizName();
                        }

                        @Override
                        protected boolean useFrameworkEncryption() {
                            return true;
                        }

                        @Override
                        protected Response parseNetworkResponse(NetworkResponse response) {

                            String res;
                            try {
                                // The charset comes from the response headers, defaulting to
                                // utf-8. An unsupported charset becomes a ParseError, which
                                // reaches onRequestError and retries.
                                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                                res = jsonString;
                            } catch (Exception ex) {
                                return Response.error(new ParseError(ex));
                            }
                            return Response.success(res, HttpHeaderParser.parseCacheHeaders(response));
                        }
                    });

            // Saved after enqueueing, so a later launch of the same version continues counting
            // from this total.
            SharedPreferencesUtil.getInstance()
                    .setInt(UserAppHelper.getApplication(), "uatt_total_count" + currentVersion, totalRequest);

        } catch (Exception e) {
            AppLogger.logWithTag("UattConfigAgent", "requestService error: " + e.getMessage());
            // 请求失败也需要重试
            retryRequest();
        }
    }

    private void onConfigSuccess(String response) {
        AppLogger.logWithTag("UattConfigAgent", "配置请求成功");
        parseResponse(response);
    }

    private void onRequestError(VolleyError error) {
        AppLogger.logWithTag("UattConfigAgent", "" + error);
        retryRequest();
    }

    /**
     * resultReceived is volatile because the background task sets it while Volley's delivery
     * thread reads it. Late responses that arrive after a success only stop polling again.
     */
    private void parseResponse(final String body) {

        if (resultReceived) {
            // 已经得到结果
            stopRequests();
            return;
        }

        BackgroundTaskRunner.submit(new BackgroundTask("uatt_config_result") {
            @Override
            protected void execute() {
                try {
                    String decryptInfo = AesUtils.aesDecryptBase64(body,
                            StringDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
                    AppLogger.logWithTag("UattConfigAgent", "解析前数据： " + decryptInfo);
                    JSONObject resultObj = new JSONObject(decryptInfo);

                    String code = resultObj.optString("code");

                    // Success requires code "0000" and a non-empty data object. Any other code, a
                    // missing or empty data object, or a decrypt or parse exception leads to
                    // retryRequest.
                    if ("0000".equals(code)) {
                        // 取 data 字段
                        JSONObject data = resultObj.optJSONObject("data");
                        if (data != null && data.length() > 0) {
                            // 已经得到结果
                            resultReceived = true;
                            handleConfig(data);
                            stopRequests();
                            return;
                        }
                    }
                    retryRequest();
                } catch (Exception e) {
                    AppLogger.logWithTag("UattConfigAgent", "");
                    retryRequest();
                }
            }
        });
    }

    /**
     * request json content
     */
    private String buildRequestBody(int totalRequest) throws Exception {
        // Plain JSON of the user's unique id, device id, first launch time and the attempt total.
        // It is encrypted natively into encodeData and wrapped together with a sign field.
        JSONObject obj = new JSONObject();
        obj.put("", UserAppHelper.getUniqueId());
        String devId = DeviceUtils.getDeviceId();
        obj.put("_dev_id", devId);

        long fstOpenTime = AppLaunchUtils.getInstance().getFirstLaunchTime(UserAppHelper.getApplication());
        obj.put("_fst_open_time", fstOpenTime);

        obj.put("total_request_num", totalRequest);

        String body = obj.toString();

        AppLogger.logWithTag("UattConfigAgent", "request params: " + body);

        String encodeData = DesUtils.encryptViaNative(body);

        // The sign is a hex digest of the plaintext body, not of encodeData.
        String sign = DesUtils.digestHexString(body);

        JSONObject requestBody = new JSONObject();
        requestBody.put("encodeData", encodeData);
        requestBody.put("sign", sign);

        return requestBody.toString();
    }

}
