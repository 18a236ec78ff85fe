/*
 * Helpers for reporting ad details. They cut long report fields, pull a package or host out of
 * store and web URLs, and sort redirect targets into codes. They also map network names to enum
 * names and read private fields by reflection, giving null or 0 when a read fails. Two concurrent
 * maps keep state between calls. registerMaxAd stores the latest MaxAd for each ad unit, and
 * getMaxAd reads it back. putExtraCreativeInfo stores fetch results for adType 3 or 4 per unit,
 * and a later adType 13 call for the same unit removes and uses that entry, so each stored entry
 * is used at most once.
 */
package com.ads.adapters;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static helpers for MAX ad info and reflective field reads.
 */
public final class AdInfoUtils {

    /**
     * Maximum length of a report string, including the "..." that clip adds.
     */
    public static final int MAX_REPORT_FIELD_LEN = 2000;

    /** AppLovin/MAX 网络名 → SafeDK 枚举名 */
    private static final String[][] NETWORK_ENUM_TABLE = {
        {"APPLOVIN_EXCHANGE", "APPLOVIN_EXCHANGE"},
        {"APPLOVIN EXCHANGE", "APPLOVIN_EXCHANGE"},
        {"APPLOVIN", "APPLOVIN_NETWORK"},
        {"GOOGLE AD MANAGER", "GOOGLE_AD_MANAGER_NETWORK"},
        {"GOOGLE_AD_MANAGER", "GOOGLE_AD_MANAGER_NETWORK"},
        {"AD MANAGER", "GOOGLE_AD_MANAGER_NETWORK"},
        {"ADMANAGER", "GOOGLE_AD_MANAGER_NETWORK"},
        {"ADMOB", "ADMOB_NETWORK"},
        {"GOOGLE", "ADMOB_NETWORK"},
        {"MINTEGRAL", "MINTEGRAL_NETWORK"},
        {"IRONSOURCE", "IRONSOURCE_NETWORK"},
        {"LIFTOFF", "VUNGLE_NETWORK"},
        {"VUNGLE", "VUNGLE_NETWORK"},
        {"UNITY", "UNITY_NETWORK"},
        {"INMOBI", "INMOBI_NETWORK"},
        {"INNERACTIVE", "INNERACTIVE_BIDDING"},
        {"FYBER", "FYBER_NETWORK"},
        {"ADCOLONY", "ADCOLONY_NETWORK"},
        {"CHARTBOOST", "CHARTBOOST_NETWORK"},
        {"PANGLE", "TIKTOK_NETWORK"},
        {"TIKTOK", "TIKTOK_NETWORK"},
        {"BYTEDANCE", "TIKTOK_NETWORK"},
        {"MAIO", "MAIO_NETWORK"},
        {"MY TARGET", "MYTARGET_NETWORK"},
        {"MYTARGET", "MYTARGET_NETWORK"},
        {"NEND", "NEND_NETWORK"},
        {"OGURY", "OGURY_NETWORK"},
        {"SMAATO", "SMAATO_NETWORK"},
        {"SNAP", "SNAP_NETWORK"},
        {"TAPJOY", "TAPJOY_NETWORK"},
        {"VERIZON", "VERIZON_NETWORK"},
        {"YANDEX", "YANDEX_NETWORK"},
        {"AMAZON", "AMAZON_NETWORK"},
        {"VERVE", "VERVE_NETWORK"},
        {"BIDMACHINE", "BIDMACHINE_BIDDING"},
        {"MOLOCO", "MOLOCO_BIDDING"},
        {"MOBILEFUSE", "MOBILEFUSE_BIDDING"},
        {"LINE", "LINE_NETWORK"},
    };

    private AdInfoUtils() {
    }

    /** 按 {@link #MAX_REPORT_FIELD_LEN} 截断摘要字段 */
    @Nullable
    public static String clip(@Nullable String s) {
        // Null and strings of 2000 chars or fewer are returned as they are. A 2500-char string
        // becomes its first 1997 chars plus "...", which is exactly 2000.
        return s == null || s.length() <= MAX_REPORT_FIELD_LEN ? s : s.substring(0, MAX_REPORT_FIELD_LEN - 3) + "...";
    }

    @Nullable
    public static String extractPlayStorePackage(@Nullable String storeUrl) {
        if (TextUtils.isEmpty(storeUrl)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(storeUrl);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            // The host test is a substring match on the lowercased host, so any host that contains
            // play.google.com passes.
            if ("market".equalsIgnoreCase(scheme)
                    || (host != null && host.toLowerCase().contains("play.google.com"))) {
                String appId = uri.getQueryParameter("id");
                if (!TextUtils.isEmpty(appId)) {
                    return appId;
                }
            }
        } catch (Throwable t) {
            return null;
        }
        return null;
    }

    public static String getHttpHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String u = url.trim();
        int start;
        if (u.regionMatches(true, 0, "https://", 0, 8)) {
            start = 8;
        } else if (u.regionMatches(true, 0, "http://", 0, 7)) {
            start = 7;
        } else {
            return null;
        }
        int end = u.length();
        // The authority ends at the first '/', '?' or '#', or at the end of the string if none
        // occurs.
        for (int i = start; i < u.length(); i++) {
            char c = u.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                end = i;
                break;
            }
        }
        String hostPort = u.substring(start, end);
        int at = hostPort.lastIndexOf('@');
        if (at >= 0) {
            hostPort = hostPort.substring(at + 1);
        }
        String host;
        // Bracketed IPv6 literals keep their brackets and lose any port after ']'. Without a
        // closing bracket, the whole text is kept.
        if (hostPort.startsWith("[")) {
            int close = hostPort.indexOf(']');
            if (close >= 0) {
                host = hostPort.substring(0, close + 1);
            } else {
                host = hostPort;
            }
        } else {
            int colon = hostPort.indexOf(':');
            if (colon >= 0) {
                host = hostPort.substring(0, colon);
            } else {
                host = hostPort;
            }
        }
        return host.isEmpty() ? null : host.toLowerCase(Locale.ROOT);
    }

    /** 根据 adUnitId 取回最近一次登记的 {@code MaxAd}（可为 null） */
    @Nullable
    public static MaxAd getMaxAd(@Nullable String adUnitId) {
        // Empty ids return before the lookup, since ConcurrentHashMap throws on a null key.
        if (TextUtils.isEmpty(adUnitId)) {
            return null;
        }
        return LATEST_AD_BY_UNIT.get(adUnitId);
    }

    @NonNull
    public static String mapRedirectType(@Nullable String finalStoreUrl) {
        if (TextUtils.isEmpty(finalStoreUrl)) {
            return "0";
        }
        if (finalStoreUrl.startsWith("market://")
                || finalStoreUrl.contains("play.google.com/store")
                || finalStoreUrl.startsWith("itms-apps://")) {
            return "1";
        }
        if (finalStoreUrl.startsWith("http://") || finalStoreUrl.startsWith("https://")) {
            return "2";
        }
        return "0";
    }

    /** 从指定 adType 拉取 BSE 相关摘要字段（见 {@link MaxBseFetcher}） */
    public static HashMap<String, Object> maxBseInfoFetch(@Nullable String adUnitId, int adType) {
        return MaxBseFetcher.fetch(adUnitId, adType);
    }

    /** 按 adType 与 adUnitId 拉取 creative / SDK 字段（见 {@link MaxCreativeInfoFetcher}） */
    public static HashMap<String, Object> maxCreativeInfoFetch(@Nullable String adUnitId, int adType) {
        return MaxCreativeInfoFetcher.fetch(adUnitId, adType);
    }

    /** 将 SDK network_name 映射为 SafeDK 枚举名：先全等匹配，再包含匹配 */
    @Nullable
    public static String networkNameToSafedkEnum(@Nullable String networkName) {
        if (TextUtils.isEmpty(networkName)) {
            return null;
        }
        // Uppercasing with Locale.US keeps the match independent of the device locale.
        final String n = networkName.trim().toUpperCase(Locale.US);
        if (n.isEmpty()) {
            return null;
        }
        // Exact pass: "APPLOVIN EXCHANGE" maps straight to APPLOVIN_EXCHANGE.
        for (String[] row : NETWORK_ENUM_TABLE) {
            if (row[0].equals(n)) {
                return row[1];
            }
        }
        // The substring pass returns the first row whose key appears in the name, so table order
        // decides ties. The APPLOVIN_EXCHANGE rows come before APPLOVIN, and the ad manager rows
        // before GOOGLE. "Google AdMob" becomes "GOOGLE ADMOB" and reaches the ADMOB row before
        // GOOGLE, giving ADMOB_NETWORK.
        for (String[] row : NETWORK_ENUM_TABLE) {
            if (n.contains(row[0])) {
                return row[1];
            }
        }
        return null;
    }

    @NonNull
    public static String nullSafeStr(@Nullable String value) {
        // "UNKNOWN" is the marker that redirectAppid and putExtraCreativeInfo compare against to
        // tell whether a redirect app id exists.
        return TextUtils.isEmpty(value) ? "UNKNOWN" : value;
    }

    /**
     * adType 2/3/4/13/22/26 时合并 creative / bse 拉取结果。
     * 所有异常吞掉。
     */
    public static void putExtraCreativeInfo(HashMap<String, Object> map, String adUnitId, int adType) {
        // A null map or an empty unit id leaves everything unchanged.
        if (map == null || TextUtils.isEmpty(adUnitId)) {
            return;
        }
        // Only these six adType values do anything; for any other value the map is left as it is.
        if (adType != 2
                && adType != 3
                && adType != 4
                && adType != 13
                && adType != 22
                && adType != 26) {
            return;
        }
        try {
            HashMap<String, Object> extra;
            // adType 2 uses the creative fetcher; 3, 4, 13, 22 and 26 use the BSE fetcher.
            if (adType == 2) {
                extra = maxCreativeInfoFetch(adUnitId, adType);
            } else {
                extra = maxBseInfoFetch(adUnitId, adType);
            }
            // For 3 and 4, a copy is stored for the unit only when it has a redirect_appid, and it
            // replaces any earlier entry. The result is still merged into map below.
            if (adType == 3 || adType == 4) {
                if (extra != null && !"UNKNOWN".equals(redirectAppid(extra))) {
                    SHOW_INFO_BY_UNIT.put(adUnitId, new HashMap<>(extra));
                }
            } else if (adType == 13) {
                // 与暂存的展示信息跳转应用不同时，改用暂存信息，计数取本次拉取结果
                HashMap<String, Object> showInfo = SHOW_INFO_BY_UNIT.remove(adUnitId);
                // remove ensures a stored entry is used once. With no entry, showInfo is null,
                // redirectAppid gives "UNKNOWN", and the swap is skipped.
                String appidShow = redirectAppid(showInfo);
                // Example: stored redirect_appid "a" and fetched "b", or fetched missing. The
                // stored info is merged instead, but ads_click_cnt and backend_count come from the
                // current fetch, or 0 when absent. If both ids are "a", the fetched result is
                // used.
                if (!"UNKNOWN".equals(appidShow) && !appidShow.equals(redirectAppid(extra))) {
                    Object ac = extra == null ? null : extra.get("ads_click_cnt");
                    showInfo.put("ads_click_cnt", ac == null ? Integer.valueOf(0) : ac);
                    Object bc = extra == null ? null : extra.get("backend_count");
                    showInfo.put("backend_count", bc == null ? Integer.valueOf(0) : bc);
                    extra = showInfo;
                }
            }
            // putAll overwrites keys that map already holds.
            if (extra != null) {
                map.putAll(extra);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Looks only at a field declared on the runtime class itself, not an inherited one. A missing
     * field, a value that is not a Bundle, or any access failure gives null.
     */
    @Nullable
    public static Bundle readBundleField(@NonNull Object host, @NonNull String fieldName) {
        Bundle b = null;
        try {
            Field f = host.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);
            Object o = f.get(host);
            if (o instanceof Bundle) {
                b = (Bundle) o;
            }
        } catch (Throwable ignore) {
            b = null;
        }
        return b;
    }

    /**
     * Walks from the runtime class up through its superclasses, stopping before Object. The first
     * class that declares the name ends the search. If that value is not a String, the result is
     * null and no further classes are searched.
     */
    @Nullable
    public static String readStringFieldChain(@NonNull Object obj, @NonNull String fieldName) {
        Class<?> c = obj.getClass();
        while (c != null && c != Object.class) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                Object v = f.get(obj);
                String result;
                if (v instanceof String) {
                    result = (String) v;
                } else {
                    result = null;
                }

                return result;
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            } catch (Throwable ignore) {
                return null;
            }
        }
        return null;
    }

    /**
     * Does the same walk for numbers. Any Number is converted with longValue, so a Double is
     * truncated. A missing field, a value that is not a Number, or a failure gives 0, so a 0
     * result cannot be told apart from an error.
     */
    public static long readLongFieldChain(@NonNull Object obj, @NonNull String fieldName) {
        Class<?> c = obj.getClass();
        while (c != null && c != Object.class) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                Object v = f.get(obj);
                return v instanceof Number ? ((Number) v).longValue() : 0L;
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            } catch (Throwable ignore) {
                return 0L;
            }
        }
        return 0L;
    }

    /**
     * The search starts at baseClass rather than child's class, so fields declared below baseClass
     * are not seen. If child is not an instance of the declaring class, f.get throws and the
     * result is null.
     */
    @Nullable
    public static String readStringFieldFromBase(@NonNull Object child, @NonNull Class<?> baseClass,
                                                 @NonNull String fieldName) {
        Class<?> c = baseClass;
        while (c != null && c != Object.class) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                Object v = f.get(child);
                String result;
                if (v instanceof String) {
                    result = (String) v;
                } else {
                    result = null;
                }
                return result;
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            } catch (Throwable ignore) {
                return null;
            }
        }
        return null;
    }

    /**
     * Long version of readStringFieldFromBase, with the same 0 fallback as readLongFieldChain.
     */
    public static long readLongFieldFromBase(@NonNull Object child, @NonNull Class<?> baseClass, @NonNull String fieldName) {
        Class<?> c = baseClass;
        while (c != null && c != Object.class) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                Object v = f.get(child);
                return v instanceof Number ? ((Number) v).longValue() : 0L;
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            } catch (Throwable ignore) {
                return 0L;
            }
        }
        return 0L;
    }

    @Nullable
    private static String redirectAppid(@Nullable HashMap<String, Object> m) {
        // A missing map, a missing key, or a value whose string form is empty gives "UNKNOWN".
        Object ra = m == null ? null : m.get("redirect_appid");
        return nullSafeStr(ra == null ? null : String.valueOf(ra));
    }

    /** 登记 {@code MaxAd}，按 adUnitId 保存最近一次 */
    public static void registerMaxAd(Object maxAd) {
        // Arguments that are not a MaxAd, and ads without a unit id, are ignored. A later ad for
        // the same unit replaces the earlier one.
        if (!(maxAd instanceof MaxAd)) return;
        MaxAd ad = (MaxAd) maxAd;
        String adUnitId = ad.getAdUnitId();
        if (TextUtils.isEmpty(adUnitId)) return;
        LATEST_AD_BY_UNIT.put(adUnitId, ad);
    }

    /**
     * Written by registerMaxAd and read by getMaxAd; this class never removes an entry.
     */
    private static final ConcurrentHashMap<String, MaxAd> LATEST_AD_BY_UNIT = new ConcurrentHashMap<>();

    /**
     * 按 adUnitId 暂存 adType 3/4 拉取到的信息，供 adType 13 时读取。
     */
    private static final ConcurrentHashMap<String, HashMap<String, Object>> SHOW_INFO_BY_UNIT = new ConcurrentHashMap<>();
}
