/*
 * Sends request beans to a server as Volley POST requests and turns the replies into typed
 * results. sendRequest serializes the bean with Gson, encrypts the JSON into an ENCODE_DATA form
 * parameter, and adds the request to the shared Volley queue. The success listener decrypts the
 * body, parses it into the caller's type and treats codes 200, 0 and 0000 as success, while any
 * network error maps to ErrorCode.NET_ERR. The callback may be null, in which case results only
 * reach the log.
 */
package announcement;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.UserAppHelper;
import com.common.common.HostConstants;
import com.common.common.utils.AesUtils;
import com.common.common.utils.AppLogger;
import com.common.common.utils.DesUtils;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import codec.StringDecoder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 网络工具类，可以通过此类发送网络请求
 **/
public class NetUtil {
    private final static String secretKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static <T extends NetResultBean> Response.ErrorListener errorListener(final ResultCallback<T> callback, final String url) {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Every Volley error, whatever its cause, reaches the caller as the same NET_ERR
                // code and message; details go only to the log.
                if (callback != null) {
                    callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (volleyError != null) {
                    // The URL and error text are logged only when Volley supplies an error object.
                    logMessage("" + url);
                    logMessage("" + volleyError.toString());
                }
            }
        };
    }

    private static <T extends NetResultBean> Response.Listener<String> successListener(final Type type, final ResultCallback<T> callback, final String url) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                logMessage(" 出参response:" + s);
                // The body is expected to be Base64 AES ciphertext whose plaintext is the JSON for
                // the response type.
                String str = AesUtils.aesDecryptBase64(s, StringDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
                logMessage("" + url);
                logMessage("" + str);
                if (callback != null) {
                    // An empty decrypted string is reported as a server error.
                    if (!TextUtils.isEmpty(str)) {
                        Gson gson = new Gson();
                        // The Type given to sendRequest decides what Gson builds, so it must
                        // describe the callback's T.
                        T t = gson.fromJson(str, type);
                        // Example: a reply with code 0000 calls onSuccess; code 500 calls onFailed
                        // with the server's own code and msg; JSON that parses to null gives
                        // SERVER_ERR.
                        if (t != null && ("200".equals(t.getCode()) || "0".equals(t.getCode())
                        || "0000".equals(t.getCode()))) {
                            callback.onSuccess(t);
                        } else {
                            if (t != null) {
                                callback.onFailed(t.getCode(), t.getMsg());
                            } else {
                                callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                            }
                        }
                    } else {
                        callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
    }

    private static String logTag = "NetUtil";

    /**
     * All NetUtil logs go under the COM-AnnouncementProvider tag, shared with the image timing
     * logs, with NetUtil- prefixed to the message.
     */
    private static void logWithTag(String msg) {
        AppLogger.log("COM-AnnouncementProvider", logTag + "-" + msg);
    }

    /**
     * From sendRequest the method is always POST, and buildParams is called with encryption mode
     * off.
     */
    private static <T extends NetResultBean> EncryptedRequest buildRequest(Object reqBean, String reqUrl, String url, int method, Type type, String exKey, String exValue, ResultCallback<T> callback) {
        final String str = joinPath(reqUrl, url);
        // The same URL is built three times; the success listener uses it for logging and the
        // error listener for its error log.
        EncryptedRequest request = new EncryptedRequest(method, joinPath(reqUrl, url), buildParams(false, reqBean, exKey, exValue), successListener(type, callback, str), errorListener(callback, joinPath(reqUrl, url)));
        return request;
    }

    /**
     * No separator is inserted, so the caller supplies the slash between base and path.
     */
    private static String joinPath(String reqUrl, String url) {
        return reqUrl + url;
    }

    static void logMessage(String msg) {
        logWithTag(msg);
    }

    /**
     * Returns the queue held by VolleySingleton for the application context, so callers need not
     * pass a Context.
     */
    private static RequestQueue getRequestQueue2() {
        return VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue();
    }

    /**
     * The extra key and value are added only when both are non-empty; the payload always goes
     * under ENCODE_DATA after DesUtils.encryptViaNative.
     */
    private static HashMap<String, String> buildEncodedParams(String jsonStr, String exprKey, String exprValue) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(exprKey) && !TextUtils.isEmpty(exprValue)) {
            params.put(exprKey, exprValue);
        }
        String encrypt = DesUtils.encryptViaNative(jsonStr);
        params.put("ENCODE_DATA", encrypt);
        logWithTag("" + params.toString());
        return params;
    }

    private static HashMap<String, String> buildParams(boolean encryptMode, Object reqBean, String exprKey, String exprValue) {
        Gson gson = new Gson();
        String json = gson.toJson(reqBean);
        logWithTag("getParams---str:" + json);

        if (encryptMode) {
            if (json.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }
            StringBuffer param = new StringBuffer();
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            Map map = gson.fromJson(json, type);
            Set set = map.keySet();
            for (Object key : set) {
                param.append(key);
                param.append("=");
                param.append((String) map.get(key));
                param.append("&");
            }
            String paramStr = param.toString();
            if (!paramStr.isEmpty() && paramStr.endsWith("&")) {
                paramStr = paramStr.substring(0, paramStr.length() - 1);
            }
            json = paramStr;
        }
        logWithTag("" + json);
        // On the path used by sendRequest the raw JSON of the bean is what gets encrypted.
        return buildEncodedParams(json, exprKey, exprValue);
    }

    /**
     * Returns at once; the request runs on the Volley queue and the outcome arrives later through
     * callback.
     */
    public static <T extends NetResultBean> void sendRequest(Object reqBean, String reqUrl, String url, Type type, String exKey, String exValue, ResultCallback<T> callback) {
        enqueue(buildRequest(reqBean, reqUrl, url, Request.Method.POST, type, exKey, exValue, callback));
    }

    private static void enqueue(EncryptedRequest request) {
        getRequestQueue2().add(request);
    }

    /**
     * 此类是对StringRequest类的一个扩展实现，携带请求参数并启用框架加密
     **/
    public static class EncryptedRequest extends StringRequest {
        /**
         * Keeps the prepared form parameters and sets a 10 second timeout with zero retries and
         * backoff multiplier 1, so each call is tried exactly once.
         */
        public EncryptedRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> res,
                                Response.ErrorListener errorListener) {
            super(method, url, res, errorListener);
            this.params = params;
            setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
        }

        private HashMap<String, String> params;// post请求参数
        @Override
        public String getBizName() {
            // Tags the request with the announcement host's business name from HostConstants.
            return HostConstants.ANNOUNCEMENT.getBizName();
        }

        @Override
        protected boolean useFrameworkEncryption() {
            // Returns true for every instance, so each EncryptedRequest asks its base class for
            // framework encryption.
            return true;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Supplies the prepared map as the POST form body; a null map falls back to the
            // default from StringRequest.
            if (params != null) {
                return params;
            }
            return super.getParams();
        }
    }
}
