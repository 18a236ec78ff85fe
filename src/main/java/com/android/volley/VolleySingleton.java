/*
 * Holds one process-wide request queue, created on the first getInstance call, plus a static
 * interceptor and gateway credentials that the package's request code reads. initEncryptionData
 * stores the app id and key. sign then reads them for each request and adds a Date header and an
 * HMAC-SHA256 Authorization header; it does nothing until both are non-empty.
 */
package com.android.volley;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.toolbox.Volley;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The app's shared request queue, its interceptor and the gateway data that signs requests. */
public class VolleySingleton {
    private static VolleySingleton instance;
    private static volatile RequestIntercepter intercepter;
    private static volatile String gatewayAppId = "";
    private static volatile String gatewayKey = "";

    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Only the first call's context is used and later contexts are ignored; synchronized so two
     * threads cannot both create a queue.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    /** Gateway app id and key; requests that use framework encryption are signed with them (HMAC-SHA256). */
    public static void initEncryptionData(String appId, String key, String publicKey) {
        // Null becomes an empty string, so sign's emptiness check treats it as unset.
        gatewayAppId = appId == null ? "" : appId;
        gatewayKey = key == null ? "" : key;
    }

    public static void registerIntercepter(RequestIntercepter requestIntercepter) {
        intercepter = requestIntercepter;
    }

    static RequestIntercepter getIntercepter() {
        return intercepter;
    }

    /** Adds the Date and gateway signature headers; nothing while no app id and key are set. */
    static void sign(String method, URL url, Map<String, String> headers) {
        if (TextUtils.isEmpty(gatewayAppId) || TextUtils.isEmpty(gatewayKey)) {
            return;
        }
        // A new formatter per call, because SimpleDateFormat is not thread-safe. US locale and GMT
        // keep the day and month names in English whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        // The signed text is the app id, then method plus URL path, then the same Date value, one
        // per line. Host and query string are not part of it.
        String signing = gatewayAppId + "\n" + method + " " + url.getPath() + "\ndate: " + date + "\n";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(gatewayKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String signature = Base64.encodeToString(mac.doFinal(signing.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            // Headers are written only after the MAC succeeds, so a failure leaves the map
            // unchanged and surfaces as an unchecked IllegalStateException.
            headers.put("Date", date);
            headers.put("Authorization", "Signature keyId=\"" + gatewayAppId
                    + "\",algorithm=\"hmac-sha256\",headers=\"@request-target date\",signature=\"" + signature + "\"");
        } catch (Exception e) {
            throw new IllegalStateException("request signing failed", e);
        }
    }
}
