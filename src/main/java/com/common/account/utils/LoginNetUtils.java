/*
 * Sends POST requests through Volley to the user-login service for login, logout, account
 * cancellation, password binding and per-key user data. Each public method builds
 * endpoint-specific params and passes them to doRequest. doRequest adds the token and a set of
 * device and app fields built once, then queues a StringRequest. When Volley builds the body, the
 * params are turned into JSON, optionally URL-encoded, and passed through a native env call into a
 * small form map. Responses are decrypted by AccountUtils.decryptData, then dispatched by the
 * "code" field to the ServerCallback. The map given to login is kept so reloginWithCachedParams
 * can send it again.
 */
package com.common.account.utils;

import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import app.login.AccountProcessor;
import app.util.AppVersionUtil;
import app.login.LoginProcessor;
import com.common.common.HostConstants;
import com.common.common.ReflectConfig;
import com.common.common.UserAppEnv;
import com.common.common.UserAppHelper;
import com.common.common.utils.AppLaunchUtils;
import com.common.common.utils.AppLogger;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.ConvertUtils;
import com.common.common.utils.DeviceUtils;
import com.common.common.utils.UnionIdUtils;
import com.common.newstatistic.SessionTracker;
import com.google.gson.Gson;

import hton.LoginCallback;
import callback.ServerCallback;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginNetUtils {

    private static volatile LoginNetUtils instance;
    /**
     * Filled on the first request and then reused as the same map instance for every later
     * request.
     */
    private final HashMap<String, Object> commonParams = new HashMap<>();
    /**
     * The same map object passed to login, not a copy, so fields that doRequest added to it
     * (token, common fields) remain when it is sent again.
     */
    private HashMap<String, Object> cachedParams;

    private LoginNetUtils() {}

    private HashMap<String, Object> buildCommonParams() {
        // 公共参数只构建一次
        if (commonParams.containsKey("")) {
            return commonParams;
        }

        commonParams.put("", UnionIdUtils.getInstance().getUmengAppKey());
        commonParams.put("deviceId", DeviceUtils.getDeviceId(false));
        commonParams.put("pkg", CommonUtil.readPackageName(UserAppHelper.getApplication()));
        commonParams.put("", AppLaunchUtils.getInstance().getInstallVersion(UserAppHelper.getApplication()));
        commonParams.put("", AppVersionUtil.getVersionName(UserAppHelper.getApplication()));
        commonParams.put("", ChannelUtil.getInstance().getChannel());
        commonParams.put("", ChannelUtil.getInstance().getChannelWithRegion());
        commonParams.put("", String.valueOf(Build.VERSION.SDK_INT));
        commonParams.put("deviceType", 1);

        Map<String, Object> sessionFields = SessionTracker.getInstance(UserAppHelper.getApplication()).getCommonFields();
        // The brand value from SessionTracker's common fields is cast to String; any other type
        // there would throw ClassCastException.
        commonParams.put("deviceModel", (String) sessionFields.get("_brand"));

        commonParams.put("lang", DeviceUtils.getLanguage(UserAppHelper.getApplication()));
        commonParams.put("", ChannelUtil.getInstance().getChannelNameCached());
        commonParams.put("chnlCountry", ChannelUtil.getInstance().getRegionCode());
        commonParams.put("", ChannelUtil.getInstance().getChannelCode());
        commonParams.put("", ChannelUtil.getInstance().getChannelIdText());
        commonParams.put("", ChannelUtil.getInstance().getAppChannel());
        return commonParams;
    }

    /**
     * Code "0" goes to serverSuccess. Code "-99" first logs the user out offline through
     * LoginProcessor and then calls userOffLine. Any other code, including a missing one, goes to
     * serverFail with the server's msg. An exception thrown inside a callback is caught below and
     * reported as a JSON failure with code "1000".
     */
    private void handleResponse(String tag, String metaData, ServerCallback callback) {
        try {
            JSONObject json = new JSONObject(metaData);
            String code = json.optString("code");

            if ("0".equals(code)) {
                log("数据请求成功");
                if (callback != null) {
                    callback.serverSuccess(json, tag);
                }
            } else if ("-99".equals(code)) {
                LoginProcessor.getInstance().logoutOffline();
                if (callback != null) {
                    callback.userOffLine(tag);
                }
            }
            else {
                if (callback != null) {
                    callback.serverFail(json.optString("msg"), code, tag);
                }
            }

        } catch (Exception e) {
            log(" json Exception " + metaData);
            if (callback != null) {
                callback.serverFail("json Exception", "1000", tag);
            }
        }
    }
    /**
     * Plain requests use an empty tag and no URL-encoding of the JSON payload.
     */
    private void sendRequest(String url, HashMap<String, Object> params, ServerCallback callback) {
        doRequest("", url, params, false, callback);
    }

    private void log(String msg) {
        AccountUtils.logDebug("LoginNetUtils ---" + msg);
    }



    public static LoginNetUtils getInstance() {
        if (instance == null) {
            synchronized (LoginNetUtils.class) {
                if (instance == null) {
                    instance = new LoginNetUtils();
                }
            }
        }
        return instance;
    }

    private void onResponse(String tag, ServerCallback callback, String response) {
        // decryptData returns the text unchanged if decryption fails, so an unencrypted JSON
        // response still parses.
        String resultDecode = AccountUtils.getInstance().decryptData(response);
        log("loginSever resultDecode: " + resultDecode);
        handleResponse(tag, resultDecode, callback);
    }


    /**
     * Every Volley error, whether timeout, network or HTTP status, is reported the same way with
     * code "10003".
     */
    private void onError(ServerCallback callback, String tag, VolleyError error) {
        log("result Exception " + error.getMessage());
        if (callback != null) {
            callback.serverFail("request error", "10003", tag);
        }
    }

    /**
     * Runs when Volley builds the request body, so it reads params as they are at send time. If
     * URL-encoding fails, the error is logged and the raw JSON is sent.
     */
    private HashMap<String, String> encryptParams(HashMap<String, Object> params, boolean isEncoder) {
        String jsonEncode = new Gson().toJson(params);
        log("" + jsonEncode);
        try {
            if (isEncoder) {
                jsonEncode = URLEncoder.encode(jsonEncode, "UTF-8");
            }
        } catch (Exception e) {
            AppLogger.error("LoginNetUtils ---", "URLEncoder error:" + e.getMessage());
        }

        HashMap<String, String> p = new HashMap();
        p.put("", "2.2");
        p.put("ENCODE_DATA", ConvertUtils.toStringOrNull(UserAppEnv.getAppEnv()
                .jniCall("3", jsonEncode)));
        // The native call is made a second time here only to log its result.
        log(""
                + ConvertUtils.toStringOrNull(UserAppEnv.getAppEnv()
                .jniCall("3", jsonEncode)));
        return p;
    }

    private void doRequest(String tag, String url, HashMap<String, Object> params, boolean isEncoder,
                                       ServerCallback callback) {
        // A token is added only when the key is absent or maps to null, so a token already stored
        // in a reused map is kept.
        if (params.get("token") == null) {
            params.put("token", AccountProcessor.getInstance().getToken());
        }

        HashMap<String, Object> commonParams = buildCommonParams();
        // putIfAbsent lets endpoint-specific values win over common fields. The caller's map is
        // changed in place.
        commonParams.forEach(params::putIfAbsent);
        log("requestData :" + params);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://userlogin.example:8603" + url, response -> onResponse(tag, callback, response), error -> onError(callback, tag, error)) {
            @Override
            public String getBizName() {
                return HostConstants.USERLOGIN.getBizName();
            }

            @Override
            protected Map<String, String> getParams() {
                return encryptParams(params, isEncoder);
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }


        };
        // 10000 ms timeout with one retry, using Volley's default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(UserAppHelper.getApplication())
                .getRequestQueue().add(stringRequest);
    }

    /**
     * Does nothing if login was never called. It sets rTFlag and removes userId on the cached map
     * itself, and the token from the earlier request is reused because doRequest only fills a
     * missing token.
     */
    public void reloginWithCachedParams(LoginCallback callback) {
        HashMap<String, Object> data;
        if ((data = cachedParams) != null) {
            data.put("rTFlag", true);
            cachedParams.remove("userId");
            sendRequest("/UserPropServ/ctrlztn/login/version/v3", cachedParams, callback);
        }
    }

    public void login(HashMap<String, Object> params, LoginCallback callback) {
        // The map is cached before userId is added, and since it is the same object the userId
        // ends up in the cache too.
        cachedParams = params;
        if (ReflectConfig.getConfigBoolean("LOGIN_ADD_USER_ID", false)) {
            params.put("userId", AccountProcessor.getInstance().getUserId());
        }

        sendRequest("/UserPropServ/ctrlztn/login/version/v3", params, callback);
    }

    /**
     * The value is wrapped as a one-key JSON object, so key "level" with "3" sends {"level":"3"}.
     * isRetry is passed on as doRequest's isEncoder flag and so decides URL-encoding of the
     * payload. The key doubles as the tag, letting the callback tell which report answered.
     */
    public void reportUserData(String key, String dataValue, boolean isRetry, ServerCallback callback) {
        if (dataValue == null) {
            dataValue = "";
        }
        try {
            JSONObject json = new JSONObject();
            json.put(key, dataValue);

            dataValue = json.toString();
        }
        catch (Exception e) {
            // Fallback built by string joining; the key and value are not escaped here.
            dataValue = "{\""+key+"\":\""+dataValue+"\"}";
        }

        HashMap<String, Object> data = new HashMap<>(8);
        data.put("", dataValue);
        data.put("userId", AccountProcessor.getInstance().getUserId());
        doRequest(key, "/UserPropServ/userdata/reportUserData", data, isRetry, callback);
    }

    public void cancelAccount(LoginCallback callback) {
        HashMap<String, Object> data = new HashMap<>();
        // delStatus 1 is sent together with the current user id to the cancel endpoint.
        data.put("delStatus", 1);
        data.put("userId", AccountProcessor.getInstance().getUserId());
        sendRequest("/UserPropServ/ctrlztn/cancel/version/v3", data, callback);
    }

    public void bindUnionPassword(HashMap<String, Object> params, LoginCallback callback) {
        // Writes userId into the caller's map before sending.
        params.put("userId", AccountProcessor.getInstance().getUserId());
        sendRequest("/UserPropServ/aggreLogin/unionPassword", params, callback);
    }

    public void getUserData(String dataKey, ServerCallback callback) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("dataKey", dataKey);
        data.put("userId", AccountProcessor.getInstance().getUserId());
        // dataKey is used as the tag, so the callback receives it with the result.
        doRequest(dataKey, "/UserPropServ/userdata/getUserData", data, false, callback);
    }

    public void logout(LoginCallback callback) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("userId", AccountProcessor.getInstance().getUserId());
        sendRequest("/UserPropServ/ctrlztn/logout/version/v3", data, callback);
    }

    /**
     * Unlike login, these params are not cached, so reloginWithCachedParams never sends them
     * again.
     */
    public void loginWithParams(boolean isUseUserId, HashMap<String ,Object > params, LoginCallback callback) {
        if (isUseUserId) {
            params.put("userId", AccountProcessor.getInstance().getUserId());
        }
        sendRequest("/UserPropServ/ctrlztn/login/version/v3", params, callback);
    }

}
