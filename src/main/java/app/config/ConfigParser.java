/*
 * Turns the decrypted sync reply into cached online params and a SyncResult. parse first checks
 * that the code is "0000" and stores ver and time. It then compares the reply's hash with the
 * request hash held by OnlineConfigCache. If they are equal, only the ab block is refreshed;
 * otherwise params, either inline or fetched from url through fetchParams, are cached with ab and
 * the new hash is saved. Every successful parse ends with the client reporting all callbacks.
 */
package app.config;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URL;

/**
 * Reads the decrypted sync reply {code, data:{params, ab, ver, time, hash, url}}: a new hash brings new
 * params (inline, or from the CDN url), the request's own hash means the cached params still hold.
 */
class ConfigParser {
    private final OnlineConfigClient client;
    private final OnlineConfigCache cache;
    private final OnlineConfigReporter reporter;

    ConfigParser(OnlineConfigClient client, OnlineConfigCache cache, OnlineConfigReporter reporter) {
        this.client = client;
        this.cache = cache;
        this.reporter = reporter;
    }

    /** hasUpdate is false (retried) for a missing or failed reply; success says whether new params came. */
    public SyncResult parse(Context context, String json) throws Exception {
        if (TextUtils.isEmpty(json)) {
            return new SyncResult(false, false);
        }
        JsonObject reply = JsonParser.parseString(json).getAsJsonObject();
        JsonElement code = reply.get("code");
        // If code is absent or not "0000", or data is missing, the reply counts as a failure. For
        // example, {"code":"1001"} gives SyncResult(false, false).
        if (code == null || !"0000".equals(code.getAsString()) || !reply.has("data")) {
            LogUtil.logDebug("在线参数返回失败: " + json);
            return new SyncResult(false, false);
        }
        JsonObject data = reply.getAsJsonObject("data");
        this.cache.setRequestVersion(data.get("ver"));
        this.cache.setServerTime(data.get("time"));
        JsonObject ab = data.has("ab") ? data.getAsJsonObject("ab") : null;
        String hash = data.has("hash") ? data.get("hash").getAsString() : null;
        // A null hash never counts as a hit, so a reply without a hash always caches params again.
        boolean cacheHit = hash != null && hash.equals(this.cache.getRequestHash());
        if (cacheHit) {
            this.cache.updateCachedParams(context, ab);
        } else {
            JsonObject params = data.has("params") ? data.getAsJsonObject("params") : new JsonObject();
            String url = data.has("url") ? data.get("url").getAsString() : "";
            // A non-empty url replaces the inline params entirely. A failed fetch throws out of
            // parse before anything is cached.
            if (!TextUtils.isEmpty(url)) {
                params = fetchParams(url);
            }
            this.cache.cacheOnlineParams(context, params, ab);
            // The hash is stored only after its params are cached.
            this.cache.setRequestHash(hash);
        }
        this.client.reportAllCallbacks();
        // The second flag is true only when new params were written.
        return new SyncResult(true, !cacheHit);
    }

    private JsonObject fetchParams(String url) throws Exception {
        long start = SystemClock.elapsedRealtime();
        boolean success = false;
        try {
            JsonObject params = JsonParser.parseString(this.client.fetchUrl(url)).getAsJsonObject();
            success = true;
            return params;
        } finally {
            // Runs in finally, so the fetch's host, url and duration are reported even on failure;
            // success stays false if fetchUrl or parsing throws.
            this.reporter.reportOssEvent(success, new URL(url).getHost(), url, 1,
                    (int) (SystemClock.elapsedRealtime() - start));
        }
    }
}
