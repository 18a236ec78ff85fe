/*
 * Looks up a MaxAd's creative-info object by reflection and turns its fields into a report map.
 * fetch(unitId, upType) resolves the MaxAd through AdInfoUtils, and fetch(ad, upType, fallback)
 * calls fetch(ad), which runs four steps. Those steps read the ad's internal network name via c(),
 * map it through the manager's static q map, take the discovery object from adNetworkDiscoveries,
 * then filter the entries of its J map with matchReason. The top-ranked hit becomes a
 * CiBusinessFields snapshot that buildReportMap flattens. Any failed step yields null, and the
 * caller then delegates to MaxBseFetcher or reports default values.
 */
package com.ads.adapters;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.jh.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过反射 SafeDK 的 CreativeInfo，从 {@link MaxAd} 提取创意/广告主字段。
 * <p>
 * 对外入口：{@link #fetch(String, int)} 与 {@link #fetch(MaxAd)}。
 */
public final class MaxCreativeInfoFetcher {

    /** 日志使用的 TAG。 */
    private static final String TAG = "MaxCIFetcher";

    /**
     * 网络级包名常量(aa 字段的取值)。
     * <p>用于 {@link #matchReason} 判定 BidMachine / Amazon 以及命中原因的前缀。</p>
     */
    private static final String NETWORK_BIDMACHINE = "io.bidmachine";
    /**
     * A CI whose aa equals this value is labelled "amazon" on a format hit; a format hit on the
     * other constant is labelled "bidmachine".
     */
    private static final String NETWORK_AMAZON     = "com.amazon.device.ads";

    /**
     * Private, so the class is reached only through its static methods.
     */
    private MaxCreativeInfoFetcher() {}

    // ---------------- 解析链路 ----------------

    /**
     * 根据 CI 业务字段拼上报需要的 Map。
     * <ul>
     *   <li>upType=13：额外上报 ads_click_cnt / backend_count</li>
     *   <li>其它：只上报字符串字段</li>
     * </ul>
     */
    @NonNull
    private static HashMap<String, Object> buildReportMap(@Nullable CiBusinessFields fields, int upType) {
        // The same six string keys are always written, so a null fields argument still yields a
        // map with every key; each value then comes from nullSafeStr applied to null.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("click_url",
                AdInfoUtils.nullSafeStr(fields == null ? null : fields.clickUrl));
        map.put("creative_url",
                AdInfoUtils.nullSafeStr(fields == null ? null : fields.creativeUrl));
        map.put("creative_type",
                AdInfoUtils.nullSafeStr(fields == null ? null : fields.creativeType));
        map.put("redirect_appid",
                AdInfoUtils.nullSafeStr(fields == null ? null : fields.redirectAppid));
        map.put("dsp",
                AdInfoUtils.nullSafeStr(fields == null ? null : fields.dsp));
        map.put("redirect_type",
                AdInfoUtils.nullSafeStr(fields == null ? null : fields.redirectType));

        // Only upType 13 adds the two integer counters. With null fields both are 0, and
        // extractFields always sets them to 0 as well, so on the paths in this class they report 0
        // either way.
        if (upType == 13) {
            map.put("ads_click_cnt", fields == null ? 0 : fields.adsClickCnt);
            map.put("backend_count", fields == null ? 0 : fields.backendCount);
        }
        // The whole report map is logged before it is returned.
        log(TAG, map.toString());
        return map;
    }

    // ---------------- 平台格式归一 ----------------

    /**
     * MAX 平台格式归一化：REWARDED -> REWARD，LEADER -> BANNER。
     * <p>用于匹配时 aE 与 adFormat.getLabel() 的互认。</p>
     */
    private static String canonFormat(String s) {
        // Example: "rewarded" gives "REWARD" and "Leader" gives "BANNER"; any other value, null
        // included, comes back unchanged, which is why formatEquals checks for null first.
        if ("REWARDED".equalsIgnoreCase(s)) return "REWARD";
        if ("LEADER".equalsIgnoreCase(s))   return "BANNER";
        return s;
    }

    // ---------------- CI 基类反射 ----------------

    /** SafeDK CreativeInfo 基类名。 */
    private static final String CI_CLASS = "com.safedk.android.analytics.brandsafety.creatives.infos.CreativeInfo";
    /** 基类反射缓存；字段统一从基类读取。 */
    private static volatile Class<?> sCiBaseClass;

    /**
     * The class is loaded on first use and kept in the volatile field. A failed load stores null,
     * so the lookup is tried again on the next call rather than being remembered as missing.
     */
    private static Class<?> ciBaseClass() {
        Class<?> c = sCiBaseClass;
        if (c == null) {
            try { c = Class.forName(CI_CLASS); } catch (Throwable ignore) { c = null; }
            sCiBaseClass = c;
        }
        return c;
    }

    /**
     * When the base class loaded, the field is read as declared on that class; otherwise
     * readLongFieldChain is asked with only the object and the field name.
     */
    private static long ciLong(Object ci, String name) {
        Class<?> b = ciBaseClass();
        return b != null ? AdInfoUtils.readLongFieldFromBase(ci, b, name)
                         : AdInfoUtils.readLongFieldChain(ci, name);
    }

    /**
     * The same base-class-or-chain choice as ciLong, for strings; every match, sort and extraction
     * read in this class goes through here.
     */
    private static String ciStr(Object ci, String name) {
        Class<?> b = ciBaseClass();
        return b != null ? AdInfoUtils.readStringFieldFromBase(ci, b, name)
                         : AdInfoUtils.readStringFieldChain(ci, name);
    }

    // ---------------- 日志 ----------------

    private static void log(String msg) {
        log(TAG, msg);
    }

    private static void log(String tag, String msg) {
        // Every line carries its tag and " | " as a prefix and goes to LogUtils.LogDByDebug.
        LogUtils.LogDByDebug(tag + " | " + msg);
    }

    /** 业务字段快照。 */
    public static final class CiBusinessFields {
        /** from CI.ad */
        @Nullable public String clickUrl;
        /** from CI.ac：网络 creativeId */
        @Nullable public String creativeIdThird;
        /** from ad.getDspName() or CI.ar */
        @Nullable public String dsp;
        /** 点击链接里的 Play Store 包名；否则 CI.M；再否则点击链接的 host。 */
        @Nullable public String redirectAppid;
        /** 由点击链接判定；有 redirectAppid 时为 "1"。 */
        @Nullable public String redirectType;
        /** from CI.F：素材结构 */
        @Nullable public String creativeType;
        /** from CI.J：素材视频直链 */
        @Nullable public String creativeUrl;
        /** 累计点击数(此处为 0)。 */
        public int adsClickCnt;
        /** 后端计数(此处为 0)。 */
        public int backendCount;

        @Override
        public String toString() {
            // Lists every field under its report key name, including creative_id_third, which
            // buildReportMap does not put into the map.
            return "CiBusinessFields{click_url=" + clickUrl
                    + ", creative_id_third=" + creativeIdThird
                    + ", dsp=" + dsp
                    + ", redirect_appid=" + redirectAppid
                    + ", creative_type=" + creativeType
                    + ", creative_url=" + creativeUrl
                    + ", ads_click_cnt=" + adsClickCnt
                    + ", backend_count=" + backendCount
                    + ", redirect_type=" + redirectType
                    + "}";
        }
    }

    /**
     * 业务核心：MaxAd -> SafeDK 网络名 -> Discovery -> 命中的 CI -> 业务字段。
     *
     * @return 命中返回业务字段；任一步失败返回 {@code null}。
     */
    @Nullable
    public static CiBusinessFields fetch(@NonNull MaxAd ad) {
        // All four steps share one try, so any reflective or SDK exception ends in a logged null
        // instead of propagating to the caller.
        try {
            log("\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550 [fetch CIM for MaxAd | phase="
                    + ad
                    + "] \u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
            log("║  ad_unit_id      = " + ad.getAdUnitId());
            log("║  creative_id     = " + ad.getCreativeId() + "  (MAX 级)");
            log("║  network         = " + ad.getNetworkName());
            log("║  network_pid     = " + ad.getNetworkPlacement());
            log("║  MaxAdFormat     = " + ad.getFormat());
            // The timestamp is printed together with two tag names built from it, so this header
            // can be matched to log lines using those tags.
            long dumpTs = System.currentTimeMillis();
            log("║  dump_ts         = " + dumpTs
                    + "   ← dump 结构日志 TAG=MaxCIDumpSimple-" + dumpTs
                    + "，原始字段 TAG=MaxCIDump-" + dumpTs);
            log("\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");

            // Step 1：SafeDK 内部网络名
            String safedkName = getSafedkInternalName(ad);
            log("║  ▶ Step 1: ad.c() = " + safedkName);
            // getSafedkInternalName returns null when c() is missing, throws, or returns something
            // other than a String, and each of these stops the lookup here.
            if (safedkName == null) {
                log("║  ✗ Step 1 失败(不是 mediation 路径或 MAX SDK 版本不兼容)");
                return null;
            }
            // For the CUSTOM_NETWORK_SDK name, the MAX network name is converted by
            // AdInfoUtils.networkNameToSafedkEnum, and that converted value is what Step 2 looks
            // up.
            if (TextUtils.equals("CUSTOM_NETWORK_SDK", safedkName)) {
                safedkName = AdInfoUtils.networkNameToSafedkEnum(ad.getNetworkName());
                log("║  ▶ Step 1: CUSTOM_NETWORK_SDK = " + safedkName);
            }

            // Step 2：网络名 -> Discovery 键
            String discoveryKey = translateToPackage(safedkName);
            log("║  ▶ Step 2: q.get(\"" + safedkName + "\") = " + discoveryKey);
            // No entry in q means no discovery key, so Step 3 is not attempted.
            if (discoveryKey == null) {
                log("║  ✗ Step 2 失败(CIM.q 未注册此网络类型)");
                return null;
            }

            // Step 3：Discovery 实例
            Object discovery = getDiscovery(discoveryKey);
            log("║  ▶ Step 3: CIM.i(\"" + discoveryKey + "\") = "
                    + (discovery == null ? "null" : discovery.getClass().getName()));
            // A missing discovery object ends the lookup before any CI is read.
            if (discovery == null) {
                log("║  ✗ Step 3 失败(SafeDK 未 init 或此 SDK 未装)");
                return null;
            }

            // Step 4：收集并匹配 CI
            List<Object> hits = collectAndMatch(discovery, ad);
            log("║  ▶ Step 4: 命中 CI = " + hits.size() + " 条(按 prefetchTimestamp 降序)");
            // An empty list means matchReason rejected every candidate, or there were no
            // candidates at all.
            if (hits.isEmpty()) {
                log("║  ✗ 无 CI 命中(cid / zone_id+format 都不匹配)");
                return null;
            }
            // The list is already sorted, so index 0 is the newest-ab CI among those whose ac
            // equals the ad's creative id, or the newest-ab CI overall when none match.
            Object best = hits.get(0);
            log("║  ★ 最佳 CI = " + best.getClass().getSimpleName() + "@"
                    + Integer.toHexString(System.identityHashCode(best)));
            return extractFields(best, ad);
        } catch (Throwable t) {
            // Only the exception's class and message are logged; the caller sees the same null as
            // for an unmatched ad.
            log("✗ fetch FAILED: " + t.getClass().getSimpleName() + ": " + t.getMessage());
            return null;
        }
    }

    /**
     * Step 1：反射调用 MaxAd 的 {@code c()} 取 SafeDK 内部网络名；失败返回 {@code null}。
     */
    @Nullable
    private static String getSafedkInternalName(@NonNull MaxAd ad) {
        try {
            // getMethod finds only public methods, inherited ones included, so c() must be public
            // and take no arguments on the ad's runtime class.
            Method m = ad.getClass().getMethod("c");
            Object v = m.invoke(ad);
            // A non-String result makes this cast throw, and the catch turns that into null.
            return (String) v;
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * Step 2：反射 {@code CreativeInfoManager.q}(Map) 取该网络名对应的值。
     *
     * @param safedkEnum SafeDK 内部网络名。
     * @return 对应值的字符串形式；找不到返回 {@code null}。
     */
    @Nullable
    private static String translateToPackage(String safedkEnum) {
        // Null or empty names return null before any reflection is done.
        if (TextUtils.isEmpty(safedkEnum)) return null;
        try {
            // The manager class is looked up by name on every call; only the CreativeInfo class is
            // cached.
            Class<?> mgr = Class.forName("com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager");
            Field qField = mgr.getDeclaredField("q");
            qField.setAccessible(true);
            // get(null) reads q as a static field; any exception from this read, or a value that
            // is not a Map, gives null.
            Object q = qField.get(null);
            if (!(q instanceof Map)) return null;
            Object v = ((Map<?, ?>) q).get(safedkEnum);
            // The value is converted with toString, and that text becomes the adNetworkDiscoveries
            // key used in Step 3.
            return v == null ? null : v.toString();
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * Step 3：从 {@code CreativeInfoManager.adNetworkDiscoveries}(Map) 取 Discovery 实例。
     *
     * @param className Step 2 得到的键。
     * @return Discovery 实例 (Object)；未加载/取不到返回 {@code null}。
     */
    @Nullable
    private static Object getDiscovery(@NonNull String className) {
        try {
            Class<?> mgr = Class.forName("com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager");
            Field f = mgr.getDeclaredField("adNetworkDiscoveries");
            f.setAccessible(true);
            Object m = f.get(null);
            if (!(m instanceof Map)) return null;
            // A missing key gives null, which fetch reports as a Step 3 failure.
            return ((Map<?, ?>) m).get(className);
        } catch (Throwable ignore) {
            return null;
        }
    }

    /** 返回 CI 所属网络(CI 子类名前缀；否则用 aa 字段；再不行返回"未知")。 */
    @NonNull
    private static String networkOfCi(@NonNull Object ci) {
        String name = ci.getClass().getSimpleName();
        // Example: a class named FooCreativeInfo gives "Foo". The plain name CreativeInfo is
        // exactly 12 characters long, so the length check sends it to the aa fallback instead of
        // returning an empty string.
        if (name.endsWith("CreativeInfo") && name.length() > 12) {
            return name.substring(0, name.length() - "CreativeInfo".length());
        }
        String net = ciStr(ci, "aa");
        return TextUtils.isEmpty(net) ? "未知(基类CreativeInfo)" : net;
    }

    private static long prefetchTimestampOf(Object ci) {
        // Any failure reading ab counts as 0, which sorts that CI after hits with a positive ab.
        try { return ciLong(ci, "ab"); }
        catch (Throwable ignore) { return 0L; }
    }

    /**
     * Step 4：从 discovery 的基类字段 d.J (Map&lt;String, CreativeInfo&gt;，key = ad_id) 收集候选 CI，
     * 再用 {@link #matchReason} 过滤；命中结果按 cid 精确命中优先、prefetchTimestamp 降序排序。
     */
    @NonNull
    private static List<Object> collectAndMatch(@NonNull Object discovery, @NonNull MaxAd ad) {
        // CreativeInfo is loaded directly here and the cache is left untouched; without the class
        // no value can be recognized as a CI, so an empty list is returned.
        Class<?> cbClass = null;
        try { cbClass = Class.forName(CI_CLASS); } catch (Throwable ignore) { /* keep null */ }
        if (cbClass == null) return new ArrayList<Object>();

        // ── 4a. 只从基类 d 的 J 收集，按对象身份去重 ──
        log("║   ──── Step 4a: 只取基类 d.J (protected Map<String, CreativeInfo> J) ────");
        // The keys are identity hash codes, so one CI object stored under two ad ids is kept only
        // once.
        LinkedHashMap<Object, Object> all = new LinkedHashMap<Object, Object>();
        Map<?, ?> fromBase = collectFromBaseEMap(discovery, cbClass,
                discovery.getClass().getSimpleName(), TAG);
        // Candidates keep the iteration order of J, because collectFromBaseEMap copies its entries
        // into a LinkedHashMap in that order.
        for (Object ci : fromBase.values()) {
            all.put(System.identityHashCode(ci), ci);
        }
        log("║   ──── 候选 CI (来自 " + "d.J" + ") 总数 = " + all.size() + " ────");

        // ── 4b. 字段过滤 ──
        // tier0      (ci.aU 非空：adUnitId == ci.aU 且 pid == ci.K)
        // BM/AMAZON  (ci.aa 为 BidMachine / Amazon：ci.aE 与 format 一致)
        // 其它       (pid == ci.K，再看 cid / format)
        String unitId   = ad.getAdUnitId();
        String adCid    = ad.getCreativeId();
        String adPid    = ad.getNetworkPlacement();
        // A null format leaves adFormat null, and then every formatEquals check fails, so only
        // tier0, or the placement path with a CI that has no aE, can hit.
        String adFormat = ad.getFormat() != null ? ad.getFormat().getLabel() : null;
        log("║   ──── Step 4b: join 过滤 (adUnitId=" + unitId
                + " adCid=" + adCid
                + " adPid=" + adPid
                + " adFormat=" + adFormat + ") ────");
        List<Object> out = new ArrayList<Object>();
        // Every candidate is tested on its own; a hit is kept and its reason label is logged.
        for (Object ci : all.values()) {
            String reason = matchReason(ci, unitId, adCid, adPid, adFormat);
            if (reason != null) {
                out.add(ci);
                log("║     ✓ HIT    by=" + reason);
            } else {
                log("║     ✗ SKIP ");
            }
        }
        // The creative id is copied into a final local so the anonymous comparator can use it.
        final String finalCid = adCid;
        // Order: CIs whose ac equals the ad's creative id come first, then by ab descending.
        // Example: A(cid match, ab=100), B(no match, ab=500) and C(cid match, ab=300) sort to C,
        // A, B. With an empty creative id no CI counts as a match, so only ab decides.
        // Collections.sort is stable, so ties keep their candidate order.
        Collections.sort(out, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                // cid 精确命中优先——CI 的 ac == ad.getCreativeId() 者排前。
                boolean aCidMatch = !TextUtils.isEmpty(finalCid) && finalCid.equals(ciStr(a, "ac"));
                boolean bCidMatch = !TextUtils.isEmpty(finalCid) && finalCid.equals(ciStr(b, "ac"));
                // A cid match on exactly one side decides the order at once, before timestamps are
                // compared.
                if (aCidMatch != bCidMatch) return aCidMatch ? -1 : 1;
                // 再按 prefetchTimestamp ab 降序（最新预取优先）。
                return Long.compare(prefetchTimestampOf(b), prefetchTimestampOf(a));
            }
        });
        return out;
    }

    /**
     * 只从基类 {@code d} 的字段 {@code J} 反射收集 CI。
     * <p>
     * 先 {@code Class.forName("com.safedk....discoveries.d")} 拿基类，
     * 再 {@code getDeclaredField("J").get(discovery)}，只保留值为 CreativeInfo 的条目。
     *
     * @return 该发现器 {@code d.J} 里所有 CI 的 LinkedHashMap（保留 key 与 value=CI），
     *         取不到时返回空的 LinkedHashMap。
     */
    @NonNull
    private static LinkedHashMap<Object, Object> collectFromBaseEMap(
            @NonNull Object discovery, @NonNull Class<?> cbClass,
            @Nullable Object disLabel, @NonNull String tag) {
        // The empty map is returned on every failure path, so callers never receive null.
        LinkedHashMap<Object, Object> out = new LinkedHashMap<Object, Object>();
        Class<?> baseD;
        try {
            baseD = Class.forName("com.safedk.android.analytics.brandsafety.creatives.discoveries.d");
        } catch (Throwable t) {
            log(tag, "║   ┃    · 反射 " + disLabel + " @ d.J 跳过：基类 d 未加载("
                    + t.getClass().getSimpleName() + ")");
            return out;
        }
        // The type check comes before the field read: J is declared on d, and reading it from an
        // object that is not a d would throw.
        if (!baseD.isInstance(discovery)) {
            log(tag, "║   ┃    · 反射 " + disLabel + " @ d.J 跳过："
                    + discovery.getClass().getSimpleName() + " 非 d 子类(无 J)");
            return out;
        }
        try {
            // The field is looked up on d itself rather than on the discovery's runtime class,
            // because getDeclaredField does not search superclasses.
            Field mapField = baseD.getDeclaredField("J");
            mapField.setAccessible(true);
            Object cmap = mapField.get(discovery);
            // A null or non-Map J leaves the result empty.
            if (!(cmap instanceof Map)) {
                log(tag, "║   ┃    · 反射 " + disLabel + " @ d.J："
                        + "J 非 Map(实际 "
                        + (cmap == null ? "null" : cmap.getClass().getSimpleName()) + ")");
                return out;
            }
            Map<?, ?> m = (Map<?, ?>) cmap;
            int hitCount = 0;
            for (Map.Entry<?, ?> me : m.entrySet()) {
                Object v = me.getValue();
                // Values that are not CreativeInfo instances, null values included, are dropped;
                // keys are copied as they appear in J.
                if (cbClass.isInstance(v)) { out.put(me.getKey(), v); hitCount++; }
            }
            log(tag, "║   ┃    · 反射 " + disLabel + " @ d.J (getDeclaredField(\"J\")→get(discovery))"
                    + "  size=" + m.size() + "  ci_in_map=" + hitCount
                    + "  (key=ad_id, 已按 ad_id 去重+最新覆盖)");
        } catch (NoSuchFieldException nf) {
            // Both catches fall through to return whatever entries were already copied before the
            // failure.
            log(tag, "║   ┃    · 反射 " + disLabel + " @ d.J 失败：字段 J 不存在(R8 可能改名)");
        } catch (Throwable t) {
            log(tag, "║   ┃    · 反射 " + disLabel + " @ d.J 失败："
                    + t.getClass().getSimpleName() + ": " + t.getMessage());
        }
        return out;
    }

    // ---------------- matching helper ----------------

    /**
     * 判定某个 CI 是否与 MaxAd 匹配。
     *
     * @return 命中返回原因标签，否则 {@code null}。
     */
    @Nullable
    private static String matchReason(Object ci, String unitId, String adCid, String adPid, String adFormat) {
        // There are three exclusive paths, chosen in order by the CI's own fields: a non-empty aU,
        // then an aa equal to one of the two network constants, then all other CIs.
        try {
            String ciAu  = ciStr(ci, "aU");
            String ciPid = ciStr(ci, "K");
            String ciNet = ciStr(ci, "aa");
            // Example: with aU="u1" and K="z9", the CI hits only when the ad's unit id is "u1" and
            // its placement is "z9". A non-empty aU never reaches the later rules, even when
            // format or creative id would match.
            if (!TextUtils.isEmpty(ciAu)) {
                // ── tier0 ── 带 ad_unit 的 CI：必须 ad_unit==CI.aU 且 pid==CI.K。
                if (!TextUtils.isEmpty(unitId) && unitId.equals(ciAu)
                        && !TextUtils.isEmpty(adPid) && adPid.equals(ciPid)) return "tier0 adUnitId+zone_id";
                return null;
            }

            // BidMachine / Amazon：只比格式。
            if (NETWORK_BIDMACHINE.equals(ciNet) || NETWORK_AMAZON.equals(ciNet)) {
                String ciFmt = ciStr(ci, "aE");
                if (formatEquals(ciFmt, adFormat)) return (NETWORK_AMAZON.equals(ciNet) ? "amazon" : "bidmachine") + " aE+format";
                return null;
            }

            // 其它网络：先要求 pid==CI.K，再看 cid / format。
            if (!TextUtils.isEmpty(adPid) && adPid.equals(ciPid)) {
                String ciFmt = ciStr(ci, "aE");
                if (TextUtils.isEmpty(ciFmt)) return "zone_id (CI无format)";      // CI 无格式时只凭 zone_id 放行
                String ciCid = ciStr(ci, "ac");
                // cidOk needs a non-empty ad creative id equal to the CI's ac.
                boolean cidOk    = !TextUtils.isEmpty(adCid) && adCid.equals(ciCid);
                boolean formatOk = formatEquals(ciFmt, adFormat);
                if (cidOk && formatOk) return "zone_id+cid+format";
                if (cidOk)             return "zone_id+cid";
                // With a matching placement and a non-empty aE, at least one of cid or format must
                // agree; if both fail, the method falls through to null.
                if (formatOk)          return "zone_id+format";
            }
        } catch (Throwable ignore) { /* 局部反射失败视为未命中 */ }
        // Reached for every non-hit and after any reflection exception.
        return null;
    }

    private static boolean formatEquals(String ciFmt, String adFmt) {
        // Null on either side is never equal; otherwise both sides are normalized and compared
        // ignoring case, so "REWARDED" and "reward" both become REWARD and match.
        if (ciFmt == null || adFmt == null) return false;
        return canonFormat(ciFmt).equalsIgnoreCase(canonFormat(adFmt));
    }

    /**
     * 从命中的 CI 读取原始字段并整理成业务字段（各字段最后经 clip 处理）。
     */
    @NonNull
    private static CiBusinessFields extractFields(@NonNull Object ci, @NonNull MaxAd ad) {
        // Six string fields are read from the chosen CI, and each may come back null or empty.
        String clickUrl   = ciStr(ci, "ad");
        String videoUrl   = ciStr(ci, "J");
        String downstream = ciStr(ci, "F");
        String buyerId    = ciStr(ci, "ar");
        String appPackage = ciStr(ci, "M");
        String creativeId = ciStr(ci, "ac");
        log("║");
        log("║  ── 原始字段(CI 字段反射) ──");
        log("║    ad  (click_url)         = " + clickUrl);
        log("║    J   (video_url)         = " + videoUrl);
        log("║    F   (downstream_struct) = " + downstream);
        log("║    ar  (buyer_id)          = " + buyerId);
        log("║    M   (app_package_name)  = " + appPackage);
        log("║    ac  (creative_id)       = " + creativeId);
        CiBusinessFields fields = new CiBusinessFields();
        fields.clickUrl = clickUrl;
        fields.creativeIdThird = creativeId;
        // dsp prefers the DSP name reported by MAX; ar is used only when that is empty, and if
        // both are empty dsp stays null.
        if (!TextUtils.isEmpty(ad.getDspName())) {
            fields.dsp = ad.getDspName();
        } else if (!TextUtils.isEmpty(buyerId)) {
            fields.dsp = buyerId;
        }
        String storePackage = AdInfoUtils.extractPlayStorePackage(clickUrl);
        // redirectAppid is the Play Store package found in the click url when there is one,
        // otherwise the CI's M.
        fields.redirectAppid = !TextUtils.isEmpty(storePackage) ? storePackage : appPackage;
        fields.creativeType = downstream;
        fields.creativeUrl = videoUrl;
        fields.adsClickCnt = 0;
        fields.backendCount = 0;
        // redirectType is first derived from the click url and is later overwritten with "1"
        // whenever redirectAppid is non-empty.
        fields.redirectType = AdInfoUtils.mapRedirectType(clickUrl);
        // Example: a click url with no store package and an empty M fills redirectAppid with the
        // url's host and keeps the mapped redirectType. With M="x.y", redirectAppid is "x.y" and
        // redirectType becomes "1".
        if (TextUtils.isEmpty(fields.redirectAppid)) {
            // 无包名时回填点击链接的 host
            fields.redirectAppid = AdInfoUtils.getHttpHost(clickUrl);
        } else {
            fields.redirectType = "1";
        }
        // Clipping runs last, after every fallback has been applied, so each stored string passes
        // through clip exactly once.
        fields.clickUrl = AdInfoUtils.clip(fields.clickUrl);
        fields.creativeIdThird = AdInfoUtils.clip(fields.creativeIdThird);
        fields.dsp = AdInfoUtils.clip(fields.dsp);
        fields.redirectAppid = AdInfoUtils.clip(fields.redirectAppid);
        fields.creativeUrl = AdInfoUtils.clip(fields.creativeUrl);
        fields.redirectType = AdInfoUtils.clip(fields.redirectType);
        fields.creativeType = AdInfoUtils.clip(fields.creativeType);
        return fields;
    }

    // ==========================================================================
    // CI 字段 dump（诊断用）
    //
    // 沿 CI 类继承链 getDeclaredFields 打印所有非静态字段；
    // 基类 CreativeInfo 的字段在日志里带 "（…）" 中文标注，子类字段另行标明，
    // 未列出的字段名原样印出，注解文字为空。
    // ==========================================================================

    /**
     * CI 基类字段名 → 业务含义注解。
     * <p>未列出的字段返回空串（日志里原样印出字段名）。
     */
    @NonNull
    private static String ciBaseFieldLabel(@NonNull String fieldName) {
        // Only used to annotate field dumps; unknown names return an empty string, and the dump
        // then prints the field with no note.
        switch (fieldName) {
            case "Y":  return "ad_id SafeDK内部素材ID = 本条在 J 表的 key(getter L())";
            case "ab": return "prefetchTimestamp 预取时间戳(long) ★排序";
            case "aZ": return "lastAccessTime 最近访问时间(long，getter ac())";
            case "bf": return "预取标记+时间(尾部 |pre 表示预取)";
            case "aY": return "HashSet(6.12.8 起；6.8.0 这里曾是 adUnitId)";
            case "bb": return "内部 bool(6.12.8 起；6.8.0 这里曾是 ad_domain String)";
            case "Q":  return "投放 SDK 版本号";
            case "az": return "关联的广告 View(transient，预取期为 null)";
            case "R":  return "过期时间 expirationTimestamp(java.sql.Timestamp，getter ab())";


            case "ai": return "匹配/调试串(记录匹配来源、时间、渲染对象)";
            case "ah": return "匹配方式(exact_resource/exact_ad_object 等)";
            case "aW": return "渲染对象类名(com.inmobi.media.Ya/J7 等)";
            case "aV": return "渲染对象短 hash(与 ai 里 o=…;hash 一致)";
            case "ae": return "contentHashCode 内容哈希(getter S())";
            case "N":  return "追踪/上报事件URL集合(VAST: impression/click/complete/quartile 等；或 rtb iurl)";
            case "P":  return "素材资源/资产集合(图片/JS/CSS URL + native 文本资产 text:标题/副标题/CTA，HashSet)";



            case "ad": return "click_url 点击链接 ★提取";
            case "M":  return "app_package_name 被导量包名 → redirect_appid 兜底 ★提取";
            case "ar": return "buyer_id 买方ID → dsp 兜底 ★提取";
            case "ac": return "网络级 creative_id → creative_id_third ★提取+匹配";
            case "J":  return "video_url 素材视频直链 → creative_url ★提取";
            case "F":  return "downstream_struct 素材结构 → creative_type ★提取";

            case "E":  return "广告类型 AdType(BANNER/INTERSTITIAL/REWARD…)";
            case "aE": return "ad_format_type 广告格式 ★匹配";
            case "aa": return "network/SDK 包名 ★匹配(BidMachine/Amazon 判定)";
            case "aX": return "ad_domain 广告主域名 ☆隐性映射(当前未启用)";
            case "aU": return "adUnitId 聚合ID(仅 AppLovin 自家写) ★匹配 tier0";
            case "K":  return "zone_id 子平台广告位ID ★匹配";

            case "aB": return "视频贴片类型/位置(如 preroll；仅视频素材)";
            case "aD": return "event_id 本次曝光事件ID";
            default:   return "";
        }
    }

    /**
     * One multi-line log entry is built per CI, walking from its runtime class up to, but not
     * including, Object.
     */
    private static void dumpCreativeInfoAllFields(@Nullable Object cid, @Nullable Object ci, @NonNull String tag) {
        try {
            // A null CI logs only its key and returns.
            if (ci == null) { log(tag, "║   ┃    · [字段DUMP] key(ad_id)=" + cid + "  ci=null"); return; }
            StringBuilder sb = new StringBuilder();
            sb.append("║   ┃    · [字段DUMP] key(ad_id)=").append(cid)
                    .append("  网络=").append(networkOfCi(ci))
                    .append("  类=").append(ci.getClass().getSimpleName());
            Class<?> c = ci.getClass();
            while (c != null && c != Object.class) {
                // getDeclaredFields returns only one class's own fields, so each superclass is
                // read in turn; static and synthetic fields are skipped.
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
                    String val;
                    try {
                        // A field that cannot be read records its exception class in its line
                        // instead of stopping the dump.
                        f.setAccessible(true);
                        Object v = f.get(ci);
                        val = (v == null) ? "null" : String.valueOf(v);
                        // Example: a 1000-character value prints its first 300 characters followed
                        // by len=1000.
                        if (val.length() > 300) val = val.substring(0, 300) + "…(len=" + val.length() + ")";
                    } catch (Throwable e) { val = "<读取失败:" + e.getClass().getSimpleName() + ">"; }
                    String cls = c.getSimpleName();
                    // Fields declared on CreativeInfo itself get a note from ciBaseFieldLabel,
                    // fields on classes whose name ends in CreativeInfo get a fixed subclass note,
                    // and other classes get none.
                    String label = "CreativeInfo".equals(cls)
                            ? ciBaseFieldLabel(f.getName())
                            : (cls.endsWith("CreativeInfo") ? "子类自有字段(我们读基类,不读此)" : "");
                    sb.append("\n║   ┃        ").append(cls).append('.').append(f.getName());
                    if (!label.isEmpty()) sb.append('（').append(label).append('）');
                    sb.append(" = ").append(val);
                }
                c = c.getSuperclass();
            }
            // The whole dump goes out as one log call, so its lines stay together.
            log(tag, sb.toString());
        } catch (Throwable t) {
            log(tag, "║   ┃    · [字段DUMP] 失败：" + t.getClass().getSimpleName() + ": " + t.getMessage());
        }
    }

// ==========================================================================
    // 对外入口
    // ==========================================================================
    /**
     * fetch(unitId, upType)
     * 拿 MaxAd 实例 -> fetch(ad, upType, true)；未注册 MaxAd 时返回默认值。
     *
     */
    @NonNull
    public static HashMap<String, Object> fetch(@Nullable String unitId, int upType) {
        // A null MaxAd skips all reflection and returns the map built from null fields.
        MaxAd ad = AdInfoUtils.getMaxAd(unitId);
        if (ad == null) {
            // 拿不到 MaxAd：不抛，返回默认值 map。
            log(">>> [CI fetch(unitId, upType)] 聚合ID=" + unitId + " 未注册 MaxAd，回传默认值");
            return buildReportMap(null, upType);
        }
        // fallback is true here, so an unmatched ad is handed on to MaxBseFetcher.
        return fetch(ad, upType, /*useBseFallback=*/ true);
    }

    /**
     * fetch(ad, upType, fallback)
     * 拿 CI 业务字段 -> 未命中时按 fallback 走 MaxBseFetcher -> buildReportMap。
     *
     */
    @NonNull
    static HashMap<String, Object> fetch(@NonNull MaxAd ad, int upType, boolean fallback) {
        log(">>> >>> >>> [CI fetch(ad, upType)] upType = " + upType + " <<< <<< <<<");
        CiBusinessFields ci = null;
        // fetch(ad) already catches Throwable, so this outer catch only matters if its own catch
        // block throws.
        try {
            ci = fetch(ad);
        } catch (Throwable ignore) {
            // fetch 内部已 catch + logged，这里兜层防御
        }
        // Null covers both a failed lookup and a thrown error. With fallback, MaxBseFetcher.fetch
        // is called with false as its last argument and its map is returned; without fallback, the
        // default map is returned.
        if (ci == null) {
            // CI 命中不到 → MaxBseFetcher 兜底
            if (fallback) return MaxBseFetcher.fetch(ad, upType, false);
            // 不兜底：返回默认值 map
            return buildReportMap(null, upType);
        }
        // A matched CI fills the report values.
        return buildReportMap(ci, upType);
    }
}
