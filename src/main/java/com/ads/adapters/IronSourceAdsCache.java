/*
 * Process-wide store of IronSourceAd objects by string key, held in a static ConcurrentHashMap.
 * All three methods ignore null or empty keys, and a null ad is never stored. So get returns null
 * both for an empty key and for a missing entry.
 */
package com.ads.adapters;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class IronSourceAdsCache {
    private static final ConcurrentHashMap<String, IronSourceAd> ironSourceAdsConcurrentHashMap = new ConcurrentHashMap<String, IronSourceAd>();

    public static IronSourceAd getIronSourceAds(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return ironSourceAdsConcurrentHashMap.get(key);
    }

    public static void putIronSourceAds(String key, IronSourceAd ads) {
        if (TextUtils.isEmpty(key) || ads == null) {
            return;
        }
        ironSourceAdsConcurrentHashMap.put(key, ads);
    }

    public static void removeIronSourceAds(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ironSourceAdsConcurrentHashMap.remove(key);
    }
}
