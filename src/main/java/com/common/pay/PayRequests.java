/*
 * Builds Volley requests for the pay backend and sends them through the application-wide request
 * queue. Parameters are serialized with Gson and encrypted by the native jniCall("3", …). They are
 * then sent in one of three ways: as a form field ENCODE_DATA plus a version key, as ENCODE_DATA
 * alone, or appended to a GET query string. Every request shares the configured timeout with no
 * retries, gets the common headers, and passes its response through responseListener. That
 * listener decrypts the body, parses it into the caller's Type and reports success or failure on
 * the callback.
 */
package com.common.pay;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppFlags;
import com.common.common.AppType;
import com.common.common.HostConstants;
import com.common.common.ReflectConfig;
import com.common.common.UserAppEnv;
import com.common.common.UserAppHelper;
import com.common.common.utils.AesUtils;
import com.common.common.utils.AppLogger;
import com.common.common.utils.ConvertUtils;
import com.common.common.utils.UnionIdUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PayRequests {

    private static final String aesKey = codec.StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Read once at class load: the online config value converted to int, with the reflected
     * "requestServerTimeoutDuration" (itself defaulting to 30000 ms) passed as the fallback.
     */
    private static final int timeoutMs = ConvertUtils.toInt(
            AppFlags.getOnlineConfigParams("request_server_timeout_duration"),
            ReflectConfig.getConfigInt("requestServerTimeoutDuration", 30000));
    public static String logTag = "PayModule-Net";

    /**
     * Every Volley failure, whether a timeout, a connection problem or an HTTP error, is reported
     * as ErrorCode.NET_ERR. The URL and the error message are only logged.
     */
    private static <T extends NetResultBean> Response.ErrorListener errorListener(
            final PayCallback<T> callback, final String url) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null) {
                    callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (volleyError != null) {
                    logDebug(url + "");
                    logDebug(volleyError.getMessage() + "");
                }
            }
        };
    }


    /**
     * The given Type must describe the concrete NetResultBean subclass the caller's T stands for,
     * because the parsed bean is cast to T without a check.
     */
    private static <T extends NetResultBean> Response.Listener<String> responseListener(final Type type,
                                                                                        final PayCallback<T> callback, final String url) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logDebug(" 出参response:" + response+"");
                // 返回的数据是加密的，需解密
                response = AesUtils.aesDecryptBase64(response,
                        codec.StringDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
                logDebug(url + "");
                logDebug(response + "");

                if (callback != null) {
                    if (!TextUtils.isEmpty(response)) {
                        NetResultBean resultBean = new Gson().fromJson(response, type);
                        // Example: code "0" or "0000" calls onSuccess. A parsed bean with code
                        // "1001" calls onFailed("1001", its msg). A null bean maps to SERVER_ERR.
                        if (resultBean != null && ("0".equals(resultBean.getCode()) || "0000".equals(resultBean.getCode()))) {
                            callback.onSuccess((T) resultBean);
                        } else if (resultBean != null) {
                            callback.onFailed(resultBean.getCode(), resultBean.getMsg());
                        } else {
                            callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                        }
                    } else {
                        // An empty decrypted body is treated as a server error, not as a success
                        // with no data.
                        callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
    }

    /**
     * 处理对象类型参数
     */
    private static <T extends NetResultBean> PayStringRequest buildPostRequest(Object prams,
                                                                               String apiHead, String url, int method, Type type, PayCallback<T> callback) {
        // Used by postJson. It always sends version "2.1" under the key "pver", so the parameters
        // are flattened to key=value form before encryption.
        return new PayStringRequest(method, buildUrl(apiHead, url), buildParams(prams),
                responseListener(type, callback, buildUrl(apiHead, url)), errorListener(callback, buildUrl(apiHead, url)));
    }

    private static HashMap<String, String> buildParams(Object prams) {
        return buildParamMap(true, prams, "2.1", "pver");
    }

    /**
     * Example: an object serializing to {"a":"1","b":"2"} becomes "a=1&b=2" (order follows the
     * parsed map's key set). It is then encrypted into ENCODE_DATA next to key=pver. With pver
     * "3.0" or filterAnd false, the JSON text is encrypted unchanged.
     */
    private static HashMap<String, String> buildParamMap(boolean filterAnd, Object prams, String pver, String key) {
        String str = new Gson().toJson(prams);
        logDebug("getParams---str:" + str);
        if (filterAnd && !TextUtils.equals(pver, "3.0")) {
            // A "&" anywhere in the JSON would corrupt the pair format, so this throws on the
            // caller's thread before any request is queued.
            if (str.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }

            StringBuffer buffer = new StringBuffer();
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            // The object's fields must parse as a flat string map, or Gson fails here.
            Map<String, String> map = new Gson().fromJson(str, type);
            for (Object nameObj : map.keySet()) {
                buffer.append(nameObj).append("=").append(map.get(nameObj)).append("&");
            }

            str = buffer.toString();
            // Drops the trailing separator. An object with no fields ends up as an empty string.
            if (!str.isEmpty() && str.endsWith("&")) {
                str = str.substring(0, str.length() - 1);
            }
        }

        logDebug(str + "");
        return buildEncodedMap(str, pver, key);
    }

    /**
     * 处理json类型参数
     */
    private static <T extends NetResultBean> PayStringRequest buildEncryptedRequest(Map<String, Object> json, String apiHead, String url,
                                                                                    int method, Type type, PayCallback<T> callback) {
        // Used by postEncrypted. The whole map is encrypted as JSON and sent as ENCODE_DATA with
        // no version field.
        String str = new Gson().toJson(json);
        String encryptData = ConvertUtils.toStringOrNull(UserAppEnv.getAppEnv().jniCall("3", str));
        AppLogger.log(logTag, "params = " + str);
        HashMap<String, String> params = new HashMap<>();
        params.put("ENCODE_DATA", encryptData);
        return new PayStringRequest(method, buildUrl(apiHead, url), params,
                responseListener(type, callback, buildUrl(apiHead, url)), errorListener(callback, buildUrl(apiHead, url)));
    }

    /**
     * 处理对象类型参数，可指定接口版本号
     */
    private static <T extends NetResultBean> PayStringRequest buildRequest(Object json,
                                                                            String apiHead, String url, int method, Type type, String pver, String key, PayCallback<T> callback) {
        return new PayStringRequest(method, buildUrl(apiHead, url), buildParamMap(true, json, pver, key),
                responseListener(type, callback, buildUrl(apiHead, url)), errorListener(callback, buildUrl(apiHead, url)));
    }

    /**
     * Example: key "pver" and pver "2.1" give {pver=2.1, ENCODE_DATA=<encrypted str>}. ENCODE_DATA
     * may be null if the native call returns nothing.
     */
    private static HashMap<String, String> buildEncodedMap(String str, String pver, String key) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key, pver);
        params.put("ENCODE_DATA", ConvertUtils.toStringOrNull(UserAppEnv.getAppEnv().jniCall("3", str)));
        logDebug(params.toString() + "");
        return params;
    }

    private static <T extends NetResultBean> StringRequest makeStringRequest(
            Map<String, String> prams, String apiHead, String url, int method, Type type, PayCallback<T> callback) {
        // Used by getEncrypted. The encrypted JSON goes into the URL instead of a body, and that
        // full URL is what the listeners log.
        String requestUrl = buildUrl(apiHead, url);
        // 处理请求参数,map参数类型
        Gson gson = new Gson();
        String params = gson.toJson(prams);
        String encryptData = ConvertUtils.toStringOrNull(UserAppEnv.getAppEnv().jniCall("3", params));
        requestUrl += ("?ENCODE_DATA=" + encryptData);
        AppLogger.log(logTag, "params = " + params + ",requestUrl = " + requestUrl);
        StringRequest stringRequest = new StringRequest(method, requestUrl,
                responseListener(type, callback, requestUrl), errorListener(callback, requestUrl)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                // Volley's default getHeaders returns the immutable Collections.emptyMap(). It is
                // swapped for a mutable map so addCommonHeaders can write to it.
                if (Collections.emptyMap().equals(headers) && headers.isEmpty()) {
                    headers = new HashMap<>();
                }
                addCommonHeaders(headers);
                return headers;
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }

            @Override
            public String getBizName() {
                return HostConstants.PAY.getBizName();
            }
        };

        // Timeout from config, zero retries, backoff multiplier 1.0, so a slow call fails once
        // rather than being re-sent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1.0F));
        return stringRequest;
    }



    // 自定义请求，可携带表单参数
    public static class PayStringRequest extends StringRequest {

        /**
         * Form body sent by getParams. If null, Volley's own default parameters are used instead.
         */
        private HashMap<String, String> params;

        public PayStringRequest(int method, String url, HashMap<String, String> params,
                                Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
            // Set in the constructor so every PayStringRequest gets the same single-attempt
            // timeout as makeStringRequest.
            setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1.0F));
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = super.getHeaders();
            if (Collections.emptyMap().equals(headers) && headers.isEmpty()) {
                // Same immutable-empty-map replacement as in makeStringRequest, with a small
                // initial capacity.
                headers = new HashMap<>(8);
            }
            addCommonHeaders(headers);
            return headers;
        }

        @Override
        protected boolean useFrameworkEncryption() {
            return true;
        }

        @Override
        public String getBizName() {
            return HostConstants.PAY.getBizName();
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return (params != null ? params : super.getParams());
        }
    }

    /**
     * Uses the application context, so the queue is shared app-wide and does not hold an activity.
     */
    private static RequestQueue requestQueue() {
        return VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue();
    }

    private static void addRequest(StringRequest request) {
        requestQueue().add(request);
    }

    private static void enqueue(PayStringRequest stringRequest) {
        requestQueue().add(stringRequest);
    }

    private static String buildUrl(String apiHead, String url) {
        String host = apiHead;
        return host + url;
    }

    /**
     * post请求,普通参数,成功自动回调
     */
    public static <T extends NetResultBean> void postJson(Object params, String apiHead, String url, Type type, PayCallback<T> callback) {
        // Form POST with parameters flattened and encrypted under pver 2.1.
        enqueue(buildPostRequest(params, apiHead, url, Request.Method.POST, type, callback));
    }


    /**
     * get请求,参数加密后拼接到地址上,成功自动回调
     */
    public static <T extends NetResultBean> void getEncrypted(Map<String, String> params, String apiHead, String url, Type type, PayCallback<T> callback) {
        // GET with encrypted parameters in the query string.
        addRequest(makeStringRequest(params, apiHead, url, Request.Method.GET, type, callback));
    }

    /**
     * post请求,成功自动回调
     */
    public static <T extends NetResultBean> void postEncrypted(Map<String, Object> params, String apiHead, String url, Type type, PayCallback<T> callback) {
        // POST whose only form field is the encrypted JSON of the map.
        enqueue(buildEncryptedRequest(params, apiHead, url, Request.Method.POST, type, callback));
    }

    /**
     * @param pver 接口版本号 :2.1, 3.0
     */
    public static <T extends NetResultBean> void postWithParams(Object params, String apiHead, String url, Type type, String pver, String key, PayCallback<T> callback) {
        // Like postJson, but the caller picks the version value and its field name. "3.0" skips
        // the key=value flattening.
        enqueue(buildRequest(params, apiHead, url, Request.Method.POST, type, pver, key, callback));
    }

    static void logDebug(String msg){
        logDebugMessage(msg);
    }

    private static void logDebugMessage(String msg) {
        AppLogger.log(logTag, msg);
    }

    /**
     * Writes into the caller's map and ignores a null map. The channel id comes from the Umeng key
     * for SDK-type apps and from the unique id otherwise. Values put under the empty name
     * overwrite one another and are removed at the end, so only x-deviceId (filled from
     * getScreenSize(false)) and x-pkg are left on the request.
     */
    public static void addCommonHeaders(Map<String, String> headers) {
        if (headers != null) {
            String chId = AppType.SDK.equals(UserAppHelper.getAppTypeName()) ?
                    UnionIdUtils.getUmengKey(UserAppHelper.getApplication()) : UserAppHelper.getUniqueId();
            headers.put("", chId);
            headers.put("x-deviceId", UserAppHelper.getScreenSize(false));
            headers.put("x-pkg", UserAppHelper.getApplication().getPackageName());
            headers.put(
                    "", PayManagerCom.getInstance().getPayChannel(""));
            headers.put("", ReflectConfig.getConfigString("SDK_VERSION", ""));
            headers.put("", ReflectConfig.getConfigString("PAYMENT_VERSION", ""));
            // Logs before the removal below, so the last empty-name value still shows in the log.
            AppLogger.log(logTag, "" + headers.get("") + " x-deviceId: "
                    + headers.get("x-deviceId") + " x-pkg:" + headers.get("x-pkg")
                    + "" + headers.get("") + "" + headers.get("")
                    + "" + headers.get(""));
            // 无名请求头无法发送
            headers.remove("");
        }
    }

}
