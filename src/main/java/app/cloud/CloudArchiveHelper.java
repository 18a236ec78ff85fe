/*
 * Stores, fetches and deletes per-key save data on a remote archive service through the shared
 * Volley request queue; each public call returns at once and reports later through a callback. All
 * three public calls build a parameter map holding the key or keys plus the app's unique id and
 * the device id. In getParams that map is serialized to JSON and sent as the ENCODE_DATA form
 * field, after passing through the app environment's jniCall. Each reply body is read as UTF-8,
 * then Base64-AES decrypted with the class key, and its JSON code field decides the result. A
 * successful fetch yields a download path, which downloadFile fetches from the CDN and
 * URL-decodes, reversing the URL-encoding done on upload.
 */
package app.cloud;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.UserAppHelper;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.common.utils.AesUtils;
import com.common.common.utils.AppLogger;
import com.common.common.utils.ConvertUtils;
import com.common.common.utils.DeviceUtils;
import com.google.gson.Gson;

import codec.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 云存档帮助类
 */
public class CloudArchiveHelper {

    /**
     * Key for decrypting every service reply in this class; built once when the class loads and
     * shared by all requests.
     */
    private static final String decryptKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static void writeLog(String msg) {
        AppLogger.log("CloudArchiveHelper", msg);
    }

    /**
     * Package-visible wrapper so the anonymous request classes, and other classes in this package,
     * log under the same tag as writeLog.
     */
    static void log(String text) {
        writeLog(text);
    }


    /**
     * Receives the outcome of uploadData and deleteData; key echoes exactly the value the caller
     * passed in.
     */
    public interface ResultCallback {
        /**
         * @param result 1:上传/删除成功，0：上传/删除失败
         * @param msg    结果描述
         * @param key    上传/删除的键
         */
        void onResult(int result, String msg, String key);
    }

    /**
     * Receives the outcome of getCloudArchive; content is an empty string on every failure and
     * also when nothing is stored for the key.
     */
    public interface DownloadCallback {
        /**
         * @param result  1:下载成功，0：下载失败
         * @param msg     结果描述
         * @param key     下载的键
         * @param content 文本内容
         */
        void onResult(int result, String msg, String key, String content);
    }

    /**
     * 上传数据
     *
     * @param key      数据键
     * @param data     数据
     * @param callback 结果回调
     */
    public static void uploadData(final String key, String data, final ResultCallback callback) {
        // Captured by the getParams override below, which serializes it only when the queue builds
        // the request body.
        Map<String, String> params = new HashMap<>();
        try {
            // Percent-encodes the save text so downloadFile can restore it with URLDecoder; if
            // encoding throws, data is sent as it was given.
            data = URLEncoder.encode(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("dataKey", key);
        params.put("", data);
        params.put("", UserAppHelper.getUniqueId());
        params.put("deviceId", DeviceUtils.getDeviceId());
        // POSTs to the report endpoint; the request runs asynchronously, so this method returns
        // before any callback fires.
        VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue().add(new StringRequest(Request.Method.POST, "https://archive.gamesave.example:8637/CloudArchiveServ/device/reportData",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                // The reply is Base64 text of AES ciphertext, decrypted with the
                                // class key and a fixed IV; a decryption or JSON error jumps to
                                // the catch.
                                String decryptData = AesUtils.aesDecryptBase64(response, decryptKey, "0000000000000000");
                                log("upload cloud archive result ：" + decryptData);
                                JSONObject jsonObject = new JSONObject(decryptData);
                                // Only code "0000" counts as success; a missing code or any other
                                // value reports 0.
                                if (jsonObject.has("code") && TextUtils.equals("0000", jsonObject.optString("code"))) {
                                    callback.onResult(1, "upload cloud archive success", key);
                                } else {
                                    callback.onResult(0, "upload cloud archive fail", key);
                                }
                                // Returning here stops the fallback below from firing a second
                                // callback once a result has been reported.
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached for an empty or null body (parseNetworkResponse yields null if
                        // UTF-8 decoding fails) or when decryption or parsing threw.
                        callback.onResult(0, "upload cloud archive fail", key);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors, timeouts and non-2xx statuses arrive here instead of onResponse,
                // so the caller still gets exactly one result.
                log("upload cloud archive fail...>" + error.getMessage());
                callback.onResult(0, "upload cloud archive fail", key);
            }
        }) {
            @Override
            public String getBizName() {
                return HostConstants.CLOUDARCHIVE.getBizName();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Despite its name this map is the POST form body: a field set to 1.1 plus
                // ENCODE_DATA carrying the transformed parameters.
                HashMap<String, String> headers = new HashMap<>();
                String param = new Gson().toJson(params);
                headers.put("", "1.1");
                // The JSON of params goes through the app environment's jniCall, and that result,
                // as a string, is what carries the key and ids to the server.
                headers.put("ENCODE_DATA", ConvertUtils.toStringOrNull(UserAppEnv.getAppEnv().jniCall("3", param)));
                log("upload cloud archive params = ：" + param);
                return headers;
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }

             @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                 try {
                     // Decodes the body as UTF-8 whatever the charset header says, since it is
                     // Base64 text; the null fallback sends onResponse into its failure branch.
                     parsed = new String(response.data, "utf-8");
                 } catch (UnsupportedEncodingException e) {
                     e.printStackTrace();
                     parsed = null;
                 }
               return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        });
    }

    /**
     * 读取文本
     *
     * @param key      数据键
     * @param callback 结果回调
     */
    public static void getCloudArchive(final String key, final DownloadCallback callback) {
        // Same request shape as uploadData, without a data field.
        Map<String, String> params = new HashMap<>();
        params.put("dataKey", key);
        params.put("", UserAppHelper.getUniqueId());
        params.put("deviceId", DeviceUtils.getDeviceId());
        VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue().add(new StringRequest(Request.Method.POST, "https://archive.gamesave.example:8637/CloudArchiveServ/device/getData",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                String decryptData = AesUtils.aesDecryptBase64(response, decryptKey, "0000000000000000");
                                log("get cloud archive：" + decryptData);
                                JSONObject jsonObject = new JSONObject(decryptData);
                                if (jsonObject.has("code")) {
                                    if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                                        // A missing data object makes this dereference throw,
                                        // which the catch turns into a failure result. Example:
                                        // data {"downloadUrl":"s/1"} leads to a GET of the CDN
                                        // base followed by s/1.
                                        String downloadUrl = jsonObject.optJSONObject("data").optString("downloadUrl");
                                        // An empty path means nothing is stored for this key,
                                        // reported as success with empty content.
                                        if (TextUtils.isEmpty(downloadUrl)) {
                                            callback.onResult(1, "get cloud archive success,data empty", key, "");
                                        } else {
                                            // The callback fires later, from downloadFile, once
                                            // the file request finishes.
                                            downloadFile(key, downloadUrl, callback);
                                        }
                                    } else if (TextUtils.equals("-10",jsonObject.optString("code"))) {
                                        callback.onResult(1, "get cloud archive success,data empty", key, "");
                                    }  else {
                                        callback.onResult(0, "get cloud archive fail, reason：unknow", key, "");
                                    }
                                } else {
                                    callback.onResult(0, "get cloud archive fail, reason：unknow", key, "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onResult(0, "get cloud archive fail, reason：unknow", key, "");
                            }
                        } else {
                            // Covers an empty body and the null produced when UTF-8 decoding fails
                            // in parseNetworkResponse.
                            callback.onResult(0, "get cloud archive fail, reason：server interface fail", key, "");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(0, "get cloud archive fail, reason：server interface fail", key, "");
                log("get cloud archive fail ：" + error.getMessage());
            }
        }) {
            @Override
            public String getBizName() {
                return HostConstants.CLOUDARCHIVE.getBizName();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // Serialized at send time, so it reflects the map exactly as built above.
                String param = new Gson().toJson(params);
                headers.put("", "1.1");
                headers.put("ENCODE_DATA", ConvertUtils.toStringOrNull(UserAppEnv.getAppEnv().jniCall("3", param)));
                log("get cloud archive params = ：" + param);
                return headers;
            }

             @Override
             protected Response<String> parseNetworkResponse(NetworkResponse response) {
                 String parsed;
                 try {
                     // Same UTF-8 handling as in uploadData; a null result reaches the server
                     // interface failure branch.
                     parsed = new String(response.data, "utf-8");
                 } catch (UnsupportedEncodingException e) {
                     e.printStackTrace();
                     parsed = null;
                 }
                 return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
             }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        });
    }

    /**
     * 从 CDN 下载存档文件内容，并对内容做 URL 解码
     *
     * @param key      数据键
     * @param url      文件路径
     * @param callback 结果回调
     */
    private static void downloadFile(final String key, String url, final DownloadCallback callback) {
        // Raw byte request whose address is the CDN base followed by the returned path; with no
        // success listener given, deliverResponse below reports the result directly.
        VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue().add(new Request<byte[]>(Request.Method.GET, "https://cdn-archive.gamesave.example/" + url,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Stays 0 when the error carries no HTTP response, such as a timeout or
                        // lost connection, so the log tells those apart from HTTP status failures.
                        int statusCode = 0;
                        if(error != null && error.networkResponse != null){
                            statusCode = error.networkResponse.statusCode;
                        }
                        callback.onResult(0, "get cloud archive fail, reason：download file fail", key, "");
                        log("download file fail ：status code ：" + statusCode);
                    }
                }) {
            @Override
            public String getBizName() {
                return HostConstants.CDN_ARCHIVE.getBizName();
            }

            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                // Passes the bytes through unchanged; text decoding is left to deliverResponse.
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(byte[] response) {
                try {
                    // The stored file is expected to be the URL-encoded text that uploadData sent.
                    String content = new String(response, "utf-8");
                    try {
                        // Reverses the URL-encoding from uploadData, e.g. "a%20b+c" becomes "a b
                        // c"; a malformed escape throws and the undecoded text is delivered
                        // instead, still as success.
                        content = URLDecoder.decode(content,"UTF-8");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    log("download file content：" + content);
                    callback.onResult(1, "get cloud archive success", key, content);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Only reached if UTF-8 is unsupported, giving the same failure result as a
                    // network error.
                    callback.onResult(0, "get cloud archive fail, reason：download file fail", key, "");
                }
            }

        });
    }

    /**
     * 删除云端数据
     *
     * @param keys     要删除的键
     * @param callback 结果回调
     */
    public static void deleteData(final String keys, final ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        // An empty or null keys string leaves out dataKeys entirely; the request is still sent
        // with only the id fields.
        if (!TextUtils.isEmpty(keys)) {
            params.put("dataKeys", keys);
        }
        params.put("", UserAppHelper.getUniqueId());
        params.put("deviceId", DeviceUtils.getDeviceId());
        VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue().add(new StringRequest(Request.Method.POST, "https://archive.gamesave.example:8637/CloudArchiveServ/device/delData",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                // Replies are decrypted and judged exactly as in uploadData, with
                                // "0000" the only success code.
                                String decryptData = AesUtils.aesDecryptBase64(response, decryptKey, "0000000000000000");
                                log("delete cloud archive result ：" + decryptData);
                                JSONObject jsonObject = new JSONObject(decryptData);
                                if (jsonObject.has("code") && TextUtils.equals("0000", jsonObject.optString("code"))) {
                                    // keys is echoed back unchanged, even when it names several
                                    // entries.
                                    callback.onResult(1, "delete cloud archive success", keys);
                                } else {
                                    callback.onResult(0, "delete cloud archive fail", keys);
                                }
                                // Prevents the fallback below from reporting a second, failing
                                // result.
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached for an empty body or when decryption or JSON parsing threw.
                        callback.onResult(0, "delete cloud archive fail", keys);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("delete cloud archive fail...>" + error.getMessage());
                callback.onResult(0, "delete cloud archive fail", keys);
            }
        }) {
            @Override
            public String getBizName() {
                return HostConstants.CLOUDARCHIVE.getBizName();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // The JSON includes dataKeys only when keys was non-empty.
                String param = new Gson().toJson(params);
                headers.put("", "1.1");
                headers.put("ENCODE_DATA", ConvertUtils.toStringOrNull(UserAppEnv.getAppEnv().jniCall("3", param)));
                log("delete cloud archive params = ：" + param);
                return headers;
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        });
    }
}
