/*
 * Keeps the application Context in a static field for getAppMain and getAssetManager, encodes
 * parameters in jniCall, and posts text over HttpURLConnection. initStaticLibrary must run first;
 * until then both getters return null. The two send methods share one post helper and report
 * failure as null or false instead of throwing.
 */
package com.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 应用运行环境（原为本地库实现），纯 Java：保存应用 Context，提供 jniCall 的编码与简单的 HTTP 收发。
 * com.common.common.UserAppEnv 转发到这里。
 */
public class UserAppEnv {
    private static final UserAppEnv appEnv = new UserAppEnv();
    private static Context appMain;

    public static UserAppEnv getAppEnv() {
        return appEnv;
    }

    public static Context getAppMain() {
        return appMain;
    }

    public static AssetManager getAssetManager() {
        return appMain == null ? null : appMain.getAssets();
    }

    /**
     * 初始化（原为加载本地库），记录应用 Context
     */
    public static void initStaticLibrary(Context context) {
        // Prefers the application context so that a passed Activity is not held in the static
        // field; the given context is kept only when it has none.
        appMain = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 本地调用入口："3"、"5" 为请求数据编码（ENCODE_DATA）
     */
    public Object jniCall(String op, Object param) {
        if (param == null) {
            return null;
        }
        // Example: "ab?" encodes to "YWI_". Standard Base64 would give "YWI/", which the URL-safe
        // alphabet avoids.
        if ("3".equals(op) || "5".equals(op)) {
            // ENCODE_DATA：UTF-8 的 URL 安全 Base64（无填充），可直接放进查询串与表单；服务端按此还原
            return Base64.encodeToString(String.valueOf(param).getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        }
        // Every other op returns the parameter's string form unchanged.
        return String.valueOf(param);
    }

    /**
     * 以 POST 发送参数，返回应答内容；失败返回 null
     */
    public String sendAndRecvByClient(String url, String fx, String param, int postTimeout) {
        return post(url, param, postTimeout);
    }

    public boolean sendDataByClient(String fx, String url, String rawData, int operateType) {
        return post(url, rawData, 0) != null;
    }

    private static String post(String url, String data, int timeout) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // A timeout of 0 or less keeps the connection defaults, and sendDataByClient always
            // passes 0.
            if (timeout > 0) {
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write((data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
            }
            // Any non-2xx status returns null, as any exception below does, so callers cannot tell
            // the two apart.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                // read returns -1 at end of stream, which ends the loop. The body is decoded as
                // UTF-8 whatever the response declares.
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                return buf.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        }
    }
}
