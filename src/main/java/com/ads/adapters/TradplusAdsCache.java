/*
 * Holds a process-wide, thread-safe map from placement id to TradplusAdCache behind static
 * methods. A null or empty id makes lookups return null and puts or removes do nothing, and a null
 * cache is never stored.
 */
package com.ads.adapters;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class TradplusAdsCache {
    private static final ConcurrentHashMap<String, TradplusAdCache> tpAdsConcurrentHashMap = new ConcurrentHashMap<>();

    public static TradplusAdCache getTradplusAds(String pid) {

        if (TextUtils.isEmpty(pid)) {
            return null;
        }

        return tpAdsConcurrentHashMap.get(pid);
    }

    public static void putTradplusAds(String pid, TradplusAdCache tradplusAdCache) {
        if (TextUtils.isEmpty(pid) || tradplusAdCache == null) {
            return;
        }
        // A second put for the same id replaces the earlier cache.
        tpAdsConcurrentHashMap.put(pid, tradplusAdCache);
    }

    public static void removeTradplusAds(String pid) {
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        tpAdsConcurrentHashMap.remove(pid);
    }
}
