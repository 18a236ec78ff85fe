/*
 * Fetches online configuration from a remote endpoint and reports A/B callback events back to it.
 * startSync builds one SyncScheduler whose task is loadConfig. loadConfig sends a signed,
 * encrypted POST and blocks for the reply, decrypts it and passes it to ConfigParser. The
 * scheduler's listener forwards start, failure and success to OnlineConfigReporter and marks the
 * cache ready. Callback events are looked up in the cache's A/B map and posted asynchronously; on
 * failure they are retried up to three times, 10 seconds apart, on the main looper before the key
 * is dropped. Both paths share the one request queue, cache and reporter.
 */
package app.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import codec.StringDecoder;
import logging.config.LogConfig;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RequestQueueConfig;
import com.android.volley.Response;
import com.android.volley.ThreadPriorityEnum;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.common.HostConstants;
import com.common.common.utils.AppLogger;
import com.common.common.utils.DesUtils;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

class OnlineConfigClient {
    /**
     * The two relative paths that getFullUrl appends to the base address: the first for callback
     * reports, the second for config sync.
     */
    private static final String callbackPath = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String syncPath = StringDecoder.decode(new byte[]{}, new byte[]{});
    private final Context context;
    private final OnlineConfigCache configStore;
    private final OnlineConfigReporter reporter;
    /**
     * Builds the sync request parameters. resetSync clears its cache so the next fetch rebuilds
     * them.
     */
    private ParamsBuilder paramSnapshot;
    /**
     * Created by the first startSync call and null until then, so resetSync returns false before
     * sync has started.
     */
    private SyncScheduler scheduler;
    private final ConfigParser configParser;
    private final RequestQueue requestQueue;

    public OnlineConfigClient(Context context, OnlineConfigCache configStore, OnlineConfigReporter reporter) {
        this.context = context;
        this.configStore = configStore;
        this.reporter = reporter;
        this.paramSnapshot = new ParamsBuilder();
        // The parser is handed this client as well as the shared cache and reporter.
        this.configParser = new ConfigParser(this, configStore, reporter);
        RequestQueueConfig queueConfig = new RequestQueueConfig();
        // With a single worker, sync posts, URL fetches and callback posts added to this queue are
        // handled one after another.
        queueConfig.setThreadPoolSize(1);
        this.requestQueue = Volley.newRequestQueue(context, queueConfig);
        this.requestQueue.setThreadPriority(ThreadPriorityEnum.SLIGHT_HIGH);
    }

    /**
     * Runs on the scheduler's thread and blocks for up to 10 s. The future is both the success and
     * the error listener. A network error therefore surfaces from get as an ExecutionException,
     * and a missing reply as a TimeoutException, both of which SyncScheduler retries.
     */
    private String fetchOnlineParams(RequestQueue queue) throws Exception {
        RequestFuture<String> future = RequestFuture.newFuture();
        // The cache's current request hash is included in the parameters sent to the server.
        Map<String, Object> paramsMap = this.paramSnapshot.makeParams(this.context, this.configStore.getRequestHash());
        String paramJson = new Gson().toJson(paramsMap);
        LogUtil.logDebug("" + paramJson);
        // The parameter JSON travels encrypted in ENCODE_DATA. sign carries a hex digest of the
        // same plain JSON, and scVer is fixed at 1.1.
        String encryptedParams = DesUtils.encryptViaNative(paramJson);
        String digestHex = DesUtils.digestHexString(paramJson);
        String query = String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s&scVer=%s", encryptedParams, digestHex, "1.1");
        Request<String> request = new StringRequest(Request.Method.POST, getFullUrl(syncPath + query), future, future) {
            @Override
            public String getBizName() {
                return HostConstants.REMOTECFG.getBizName();
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        // Links the OSS events that the reporter sends to the UUID of this particular request.
        this.reporter.setRelationId(request.getRequestUUID());
        request.setTag("OnlineConfigNewThread");
        request.setShouldCache(false);
        // A 5000 ms socket timeout with zero Volley retries, so repeated attempts come only from
        // SyncScheduler.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0f));
        queue.add(request);
        // The reply is Base64 AES cipher text. It is decrypted with the shared key before parsing.
        String result = LogUtil.decrypt(future.get(10000L, TimeUnit.MILLISECONDS));
        LogUtil.logDebug("" + result);
        return result;
    }

    private SyncResult loadConfig() throws Exception {
        String str = fetchOnlineParams(this.requestQueue);
        return this.configParser.parse(this.context, str);
    }

    private void retryCallbackReport(String eventName, String data) {
        reportCallbackEvent(eventName, data);
    }

    /**
     * The retry count is stored per event in the cache. Counts 0, 1 and 2 are each raised by one
     * and trigger a resend 10 s later. When the count is already 3, the key is removed with false
     * instead, so an event gets at most three retries after its first send.
     */
    private void scheduleCallbackRetry(String eventName, String data) {
        LogUtil.logDebug("【callback】" + eventName + " 10s 后重试上报。");
        int retryCount = this.configStore.getRetryCount(eventName);
        if (retryCount < 3) {
            this.configStore.setRetryCount(eventName, String.valueOf(retryCount + 1));
            // The delay runs on the main looper. When it fires, the request is added to the shared
            // queue again.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                retryCallbackReport(eventName, data);
            }, 10000L);
        } else {
            this.configStore.removeAbKey(eventName, false);
        }
    }

    /**
     * Null data sends nothing. The reply is handled asynchronously by the listeners below, not by
     * blocking.
     */
    private void reportCallbackEvent(final String eventName, final String data) {
        if (data != null) {
            String baseUrl = getFullUrl(callbackPath);
            String encryptedData = DesUtils.encryptViaNative(data);
            String hash = null;
            try {
                hash = DesUtils.digestHexString(data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Callback data is encrypted and signed the same way as sync parameters, but without
            // scVer.
            String finalUrl = baseUrl + String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s", encryptedData, hash);
            LogUtil.logDebug("【callback】上报事件名称 = " + eventName + "" + data + "" + finalUrl);
            Request<String> request = new StringRequest(Request.Method.POST, finalUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A report counts as delivered only when the decrypted JSON has code "0000".
                    // In that case the key is removed with true. Any other code schedules a retry.
                    // A null decryption does nothing, and JSON without a readable code is only
                    // logged, with no retry.
                    String str = LogUtil.decrypt(response);
                    LogUtil.logDebug("【callback】json解密成功：" + str);
                    if (str != null) {
                        try {
                            if ("0000".equals(new JSONObject(str).getString("code"))) {
                                OnlineConfigClient.this.configStore.removeAbKey(eventName, true);
                                LogUtil.logDebug("【callback】" + eventName + " 上报成功，移除缓存。");
                            } else {
                                OnlineConfigClient.this.scheduleCallbackRetry(eventName, data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors and timeouts take the same bounded retry path as a non-"0000"
                    // code.
                    OnlineConfigClient.this.scheduleCallbackRetry(eventName, data);
                }
            }) {
                @Override
                public String getBizName() {
                    return HostConstants.REMOTECFG.getBizName();
                }

                @Override
                protected boolean useFrameworkEncryption() {
                    return true;
                }
            };
            request.setTag("OnlineConfigNewCallbackThread");
            this.requestQueue.add(request);
        }
    }

    /**
     * Prefixes the fixed base address, including its port, to the given path.
     */
    private String getFullUrl(String rpath) {
        String curBaseUrl = "https://remotecfg.example:8608" + rpath;
        LogUtil.logDebug("getFullUrl  curBaseUrl:" + curBaseUrl);
        return curBaseUrl;
    }

    /**
     * Only events present in the A/B map are reported. An "<event>_RETRY_COUNT" entry means a
     * report is already under way, so the call returns without sending. Otherwise a count of "0"
     * is put into the returned map, and the event's own value is sent as the report data.
     */
    public void triggerCallbackReport(String eventName) {
        Map<String, String> abMap = this.configStore.getAbConfig();
        if (abMap != null && abMap.containsKey(eventName)) {
            if (AppLogger.isDebugEnabled()) {
                LogUtil.logDebug("【callback】匹配到事件名称 = " + eventName);
            }
            String retryKey = eventName + "_RETRY_COUNT";
            if (abMap.containsKey(retryKey)) {
                if (AppLogger.isDebugEnabled()) {
                    LogUtil.logDebug("匹配到事件名称 = " + eventName + " 当前重试次数 = " + abMap.get(retryKey));
                    return;
                }
                return;
            }
            if (AppLogger.isDebugEnabled()) {
                LogUtil.logDebug("【callback】上报事件名称 = " + eventName);
            }
            abMap.put(retryKey, "0");
            reportCallbackEvent(eventName, abMap.get(eventName));
        }
    }

    /**
     * Refuses when sync has not started, or when a run is executing and interrupt is false.
     * Otherwise it cancels pending messages, which also clears the running flag so start is not
     * skipped. It then drops cached parameters and begins a new cycle with the retry count at 0.
     */
    public boolean resetSync(boolean interrupt) {
        LogUtil.logDebug("重置在线参数请求");
        SyncScheduler scheduler = this.scheduler;
        if (scheduler == null || (scheduler.isExecuting() && !interrupt)) {
            return false;
        }
        this.scheduler.cancel();
        ParamsBuilder currentParams = this.paramSnapshot;
        if (currentParams != null) {
            currentParams.clearCache();
        }
        this.scheduler.start();
        return true;
    }

    /**
     * A one-shot GET that blocks for up to 10 s, is labelled with the CDN business name and skips
     * framework encryption. Errors and timeouts are thrown from future.get to the caller.
     */
    public String fetchUrl(String url) throws Exception {
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.GET, url, future, future) {
            @Override
            public String getBizName() {
                return HostConstants.CDN.getBizName();
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return false;
            }
        };
        request.setTag("OnlineConfigNewThread");
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0.0f));
        this.requestQueue.add(request);
        return future.get(10000L, TimeUnit.MILLISECONDS);
    }

    /**
     * The scheduler and its listener are created only once. A second call while the scheduler is
     * running is ignored by SyncScheduler.start.
     */
    public void startSync() {
        LogConfig.logDebug(LogConfig.tagPrimary);
        if (this.scheduler == null) {
            this.scheduler = new SyncScheduler(() -> {
                return loadConfig();
            });
            this.scheduler.setListener(new SyncScheduler.SyncListener() {
                @Override
                public void onStart() {
                    LogUtil.logDebug("在线参数请求任务开始执行~");
                    OnlineConfigClient.this.reporter.reportStart();
                }

                @Override
                public void onRetry(int times) {
                    LogUtil.logDebug("同步失败，重试runCount:" + times + "" + System.currentTimeMillis());
                }

                @Override
                public void onFailed() {
                    LogUtil.logDebug("同步失败，重复" + OnlineConfigClient.this.scheduler.getRetryRunCount() + "");
                    // Code 0 tells the game that loading failed and does not notify success
                    // listeners.
                    OnlineConfigClient.this.reporter.onLoadResult(0);
                    OnlineConfigClient.this.reporter.reportLoadFailed();
                }

                @Override
                public void onSuccess(SyncResult result) {
                    // Counts the retries this cycle needed before succeeding, for example 2 if the
                    // third attempt worked.
                    int runCount = OnlineConfigClient.this.scheduler.getRetryRunCount();
                    LogUtil.logDebug("" + runCount + "");
                    OnlineConfigClient.this.reporter.reportLoadSuccess(runCount);
                    // The cache is marked ready before the result code is delivered, so listeners
                    // and the game see the updated config.
                    OnlineConfigClient.this.configStore.markOnlineParamsReady();
                    // Code 2 means the parse succeeded and 1 means it did not. Both are non-zero,
                    // so success listeners are notified either way.
                    OnlineConfigClient.this.reporter.onLoadResult(result.success ? 2 : 1);
                    LogConfig.logInfo(LogConfig.tagPrimary);
                }
            });
        }
        this.scheduler.start();
    }

    /**
     * Runs every A/B key in the cache through triggerCallbackReport, which skips keys that already
     * have a report under way.
     */
    public void reportAllCallbacks() {
        List<String> keys = this.configStore.getAbKeys();
        if (keys != null) {
            for (String key : keys) {
                triggerCallbackReport(key);
            }
        }
    }
}
