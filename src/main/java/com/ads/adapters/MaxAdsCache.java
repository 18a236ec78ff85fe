/*
 * Keeps one MaxAdTimeoutWrapper per app id in a static, thread-safe map shared by the whole
 * process; calls with a null or empty id are ignored, and a null wrapper is never stored, so a
 * lookup returns null for both unknown and empty ids.
 */
package com.ads.adapters;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class MaxAdsCache {
    private static final ConcurrentHashMap<String, MaxAdTimeoutWrapper> maxAdsConcurrentHashMap = new ConcurrentHashMap<>();

     public static MaxAdTimeoutWrapper getMaxAds(String appid) {
        if (TextUtils.isEmpty(appid)) return null;
        return maxAdsConcurrentHashMap.get(appid);
    }

    public static void putMaxAds(String appid, MaxAdTimeoutWrapper maxAd) {
        if (TextUtils.isEmpty(appid) || maxAd == null) return;
        maxAdsConcurrentHashMap.put(appid, maxAd);
    }

    public static void removeMaxAds(String appid) {
        if (TextUtils.isEmpty(appid)) return;
        maxAdsConcurrentHashMap.remove(appid);
    }
}
