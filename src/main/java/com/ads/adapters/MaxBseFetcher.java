/*
 * Reads ad-attribution data for a MAX ad out of the SafeDK stats collector by reflection and turns
 * it into a report map. The unit-id entry looks up the registered MaxAd. The three-argument fetch
 * calls fetch(MaxAd), which takes the collector singleton and finds its event map. It then picks
 * the newest BrandSafetyEvent whose unit id and network placement match the ad, and extractFields
 * turns that event's click URL, impression log and info Bundle into a BseBusinessFields.
 * buildReportMap flattens those fields into string keys, adding the two counters only for upType
 * 13. When nothing matches, the three-argument fetch either hands off to MaxCreativeInfoFetcher
 * with retry off or builds a map from null fields.
 */
package com.ads.adapters;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.jh.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p><b>MaxBse 获取器</b></p>
 * <blockquote><pre>
 * >>>  目标：反射获取 {@value #BSE_CLASS} 中以下业务字段
 *    1) 对应 MAX 统计中的 click_url                -> {@value #FIELD_CLICK_URL}
 *    2) 对应 MAX 统计中的 creative_id_third        -> MaxAd#getCreativeId()
 *    3) 对应 MAX 统计中的 dsp                      -> MaxAd#getDspName(), 其次 {@value #FIELD_DSP_NAME}
 *    4) 对应 MAX 统计中的 redirect_appid           -> {@value #FIELD_CLICK_URL}, 其次 {@value #FIELD_CI_BUNDLE}#app_package_name
 *    5) 对应 MAX 统计中的 creative_type            -> {@value #FIELD_CI_BUNDLE}#downstream_struct
 *    6) 对应 MAX 统计中的 creative_url             -> {@value #FIELD_CI_BUNDLE}#video_url
 *    7) 对应 MAX 统计中的 ads_click_cnt            -> {@value #FIELD_IMPRESSION_LOG}mck结果
 *    8) 对应 MAX 统计中的 backend_count            -> {@value #FIELD_IMPRESSION_LOG}bgr结果
 *    9) 对应 MAX 统计中的 redirect_type            -> {@value #FIELD_CLICK_URL}结果
 *
 * * BSE 队列匹配规则:
 *  {@value #FIELD_AD_UNIT_ID} == MaxAd.adUnitId && {@value #FIELD_THIRD_PARTY_PID} == MaxAd.networkPlacement
 *  (BidMachine / Amazon 不校验后者), 多条命中时取 {@value #FIELD_TIMESTAMP} 最新的一条
 * </pre></blockquote>
 *
 * @see MaxCreativeInfoFetcher
 */
@SuppressWarnings("unused")
public final class MaxBseFetcher {

    //  =========================================================
    //  =========================================================
    //  公开业务字段承载体
    //  避免直接读取 field{O|bj|aC|S|M}
    //  =========================================================
    //  =========================================================

    /** MAX 业务字段的全量容器, 数据来自{@linkplain MaxBseFetcher#fetch(MaxAd)} */
    public static final class BseBusinessFields {
        
        /** 0-click_url 点击链接, 数据来源: BSE.{field_M} */
        @Nullable
        public String clickUrl;

        /** 1-creative_id_third, 数据来源: MaxAd.getCreativeId*/
        @Nullable
        public String creativeIdThird;

        /** 2-dsp, 数据来源: {@link MaxAd#getDspName()} 覆盖 BSE.field_dsp */
        @Nullable
        public String dsp;

        /** 3-redirect_appid, 数据来源: BSE.field_M.extract_app_id, 其次 Bundle#app_package_name, 最后 BSE.field_M 的 host */
        @Nullable
        public String redirectAppid;

        /** 4-creative_type, 数据来源: Bundle#downstream_struct */
        public String creativeType;

        /** 5-creative_url, 数据来源: Bundle#video_url */
        @Nullable
        public String creativeUrl;

        /** 6-ads_click_cnt, 数据来源: BSE.field_bj mck 统计 */
        public int adsClickCnt;

        /** 7-backend_count, 数据来源: BSE.field_bj bgr 统计 */
        public int backendCount;

        /** 8-redirect_type, 数据来源: BSE.field_M 映射, 有 redirect_appid 时为 "1" */
        public String redirectType;

        /** 全量字符格式化输出 */
        @Override
        public String toString() {
            // Labels use the report key names, so log lines line up with buildReportMap's keys;
            // creative_id_third appears here although the report map built from these fields has
            // no such key.
            return "BseBusinessFields{"
                + "click_url=" + clickUrl
                + ", creative_id_third=" + creativeIdThird
                + ", dsp=" + dsp
                + ", redirect_appid=" + redirectAppid
                + ", creative_type=" + creativeType
                + ", creative_url=" + creativeUrl
                + ", ads_click_cnt=" + adsClickCnt
                + ", backend_count=" + backendCount
                + ", redirect_type=" + redirectType
                + '}';
        }
    }

    /**
     * Pairs one matched event object with the ad it was matched for and that event's info Bundle.
     * filterAndMatch only builds one after a non-null Bundle was read, and extractFields reads the
     * bundle and bse fields directly, relying on that.
     */
    public final static class BseHookEntity {
        /** 当前任务绑定的{@link MaxAd} */
        @Nullable
        private MaxAd maxAd;

        /** 当前任务绑定的{@link Bundle} */
        @Nullable
        private Bundle bundle;

        /** 当前任务绑定的{@linkplain #BSE_CLASS BSE} */
        @Nullable
        private Object bse;

        private BseHookEntity() {
        }

        /**
         * Any of the three may be null here; only the path through filterAndMatch guarantees a
         * non-null bundle and event.
         */
        public BseHookEntity(@Nullable MaxAd maxAd, @Nullable Bundle bundle, @Nullable Object bse) {
            this.maxAd = maxAd;
            this.bundle = bundle;
            this.bse = bse;
        }

        @Nullable
        public Object getBse() {
            return bse;
        }

        @Nullable
        public Bundle getBundle() {
            return bundle;
        }

        @Nullable
        public MaxAd getMaxAd() {
            return maxAd;
        }

        public void setBse(@Nullable Object bse) {
            this.bse = bse;
        }

        public void setBundle(@Nullable Bundle mBundle) {
            this.bundle = mBundle;
        }

        public void setMaxAd(@Nullable MaxAd maxAd) {
            this.maxAd = maxAd;
        }

        @Override
        public String
        toString() {
            // Describes the ad by unit, network, placement and creative ids, and the event only by
            // simple class name plus identity hash, so the event's own toString is never called.
            return "BseHookEntity{" +
                "maxAd=" + (maxAd == null ? "null" : ("{unit=" + maxAd.getAdUnitId() + ", net=" + maxAd.getNetworkName() + ", pid=" + maxAd.getNetworkPlacement() + ", cid=" + maxAd.getCreativeId() + '}')) +
                ", bundle=" + (bundle == null ? "null" : ("size=" + bundle.size() + ":" + bundle)) +
                ", bse=" + (bse == null ? "null" : (bse.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(bse)))) +
                '}';
        }
    }


    //  =========================================================
    //  =========================================================
    //  反射字段名常量
    //  BSE 原字段: M/aC/bj/n/o/aA/aB/S/U/G/L/m/bm/O
    //  =========================================================
    //  =========================================================
    private static final String TAG = "MaxBseFetcher";
    /**
     * Loaded by name with Class.forName in filterAndMatch, so if the class is absent that lookup
     * throws and matching returns null instead of failing at class load.
     */
    private static final String BSE_CLASS = "com.safedk.android.analytics.events.BrandSafetyEvent";
    /**
     * Holds the collector singleton in its static field e, which getStatsCollector reads.
     */
    private static final String SC_CLASS = "com.safedk.android.analytics.StatsCollector";

    /**
     * Compared with MaxAd.getAdUnitId() in filterAndMatch; an event whose value differs is never
     * chosen.
     */
    private static final String FIELD_AD_UNIT_ID = "S";

    /**
     * Read as a long; among matching events the largest value wins.
     */
    private static final String FIELD_TIMESTAMP = "G";
    private static final String FIELD_SLOT_NUMBER = "L";
    private static final String FIELD_NETWORK_NAME = "aA";
    private static final String FIELD_MAX_CREATIVE_ID = "aB";
    private static final String FIELD_REDIRECT_URL = "m";
    private static final String FIELD_REDIRECT_REQ = "n";
    private static final String FIELD_REDIRECT_TYPE = "o";
    /**
     * Read as a Bundle; events where it reads as null are skipped during matching, and its
     * video_url, app_package_name and downstream_struct keys feed the business fields.
     */
    private static final String FIELD_CI_BUNDLE = "O";         // Bundle
    private static final String FIELD_DSP_NAME = "aC";
    /**
     * The raw click URL, which feeds click_url, the store-package lookup, the redirect type and
     * the host fallback for redirect_appid.
     */
    private static final String FIELD_CLICK_URL = "M";
    private static final String FIELD_REDIRECT_DATA = "bm";

    /** 解析 impressionLog 中 mck/bgr 等参数 */
    private static final String FIELD_IMPRESSION_LOG = "bj";

    /**
     * Compared with MaxAd.getNetworkPlacement() unless isNoThirdPartyPidNetwork is true for the
     * ad.
     */
    private static final String FIELD_THIRD_PARTY_PID = "U";

    @SuppressWarnings("unused")
    private MaxBseFetcher() {

    }

    /**
     * Every call puts the same six string keys, passing null input or null fields through
     * AdInfoUtils.nullSafeStr. For example, a miss with upType 13 gives those six plus
     * ads_click_cnt 0 and backend_count 0, while any other upType gives the six keys only.
     */
    @NonNull
    private static HashMap<String, Object>
    buildReportMap(@Nullable BseBusinessFields bse, int upType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("click_url", AdInfoUtils.nullSafeStr(bse == null ? null : bse.clickUrl));
        map.put("creative_url", AdInfoUtils.nullSafeStr(bse == null ? null : bse.creativeUrl));
        map.put("creative_type", AdInfoUtils.nullSafeStr(bse == null ? null : bse.creativeType));
        map.put("redirect_appid", AdInfoUtils.nullSafeStr(bse == null ? null : bse.redirectAppid));
        map.put("dsp", AdInfoUtils.nullSafeStr(bse == null ? null : bse.dsp));
        map.put("redirect_type", AdInfoUtils.nullSafeStr(bse == null ? null : bse.redirectType));
        if (upType == 13) {
            map.put("ads_click_cnt", bse == null ? 0 : bse.adsClickCnt);
            map.put("backend_count", bse == null ? 0 : bse.backendCount);
        }
        log(map.toString());
        return map;
    }

    /** 全量透明化输出单个字段 */
    @NonNull
    private static BseBusinessFields
    extractFields(@NonNull BseHookEntity entity, @NonNull MaxAd phase) {
        // Reads the raw values first so both log blocks can show them. It then derives each report
        // field in its fallback order and finally clips every string field through
        // AdInfoUtils.clip; the two int counters are not clipped.
        BseBusinessFields fields;
        //  提取确保后续所有日志均能够访问到
        String dspName = AdInfoUtils.readStringFieldChain(entity.bse, FIELD_DSP_NAME);
        String clickUrlOrg = AdInfoUtils.readStringFieldChain(entity.bse, FIELD_CLICK_URL);
        //  impressionLog
        String impressionLog = AdInfoUtils.readStringFieldChain(entity.bse, FIELD_IMPRESSION_LOG);
        // entity.bundle is non-null because filterAndMatch skips events whose bundle read as null;
        // each key may still be absent and then yields null.
        String videoUrl = entity.bundle.getString("video_url");
        String appPackageName = entity.bundle.getString("app_package_name");
        String downstreamStruct = entity.bundle.getString("downstream_struct");

        int mckCnt = 0;
        int bgrCnt = 0;
        if (!TextUtils.isEmpty(impressionLog)) {
            // 按 "||" 分割为多组, 每组中第一个与第二个 "|" 之间为类型
            String[] groups = impressionLog.split("\\|\\|", -1);
            for (String group : groups) {
                int p1 = group.indexOf('|');
                if (p1 < 0) {
                    continue;
                }
                int p2 = group.indexOf('|', p1 + 1);
                String type;
                if (p2 < 0) {
                    type = group.substring(p1 + 1);
                } else {
                    type = group.substring(p1 + 1, p2);
                }
                // Matching is case-sensitive and any other type string is ignored.
                if ("mck".equals(type)) {
                    //  mck(点击)
                    mckCnt++;
                } else if ("bgr".equals(type)) {
                    //  bgr(后端计数)
                    bgrCnt++;
                }
            }
        }
        log("║");
        log("║  ── 原始字段(BSE 反射 + Bundle 读取) ──");
        log("║    M  (clickUrl)            = " + clickUrlOrg);
        log("║    aC (dspName)             = " + dspName);
        log("║    bj (impressionLog)       = " + impressionLog);
        log("║    Bundle.video_url         = " + videoUrl);
        log("║    Bundle.app_package_name  = " + appPackageName);
        log("║    Bundle.downstream_struct = " + downstreamStruct);
        log("║    impressionLog.mck count  = " + mckCnt);
        log("║    impressionLog.bgr count  = " + bgrCnt);
        fields = new BseBusinessFields();
        //  1-click_url
        fields.clickUrl = clickUrlOrg;
        //  2-dsp
        if (!TextUtils.isEmpty(phase.getDspName())) {
            // The ad's own DSP name wins; the event value is used only when the ad's is empty, and
            // dsp stays null when both are empty.
            fields.dsp = phase.getDspName();
        } else if (!TextUtils.isEmpty(dspName)) {
            fields.dsp = dspName;
        }
        //  3-redirect_appid
        String appid = AdInfoUtils.extractPlayStorePackage(clickUrlOrg);
        if (!TextUtils.isEmpty(appid)) {
            fields.redirectAppid = appid;
        } else {
            fields.redirectAppid = appPackageName;
        }
        fields.creativeType = downstreamStruct;
        //  5-creative_url
        fields.creativeUrl = videoUrl;
        //  6-ads_click_cnt
        //  7-backend_count
        fields.adsClickCnt = mckCnt;
        fields.backendCount = bgrCnt;
        //  8-redirect_type
        fields.redirectType = AdInfoUtils.mapRedirectType(clickUrlOrg);
        // Runs after mapRedirectType, so a found app id overrides its result with 1. Without an
        // app id, redirectAppid falls back to the click URL's host and redirectType keeps the
        // mapped value. Example: a click URL with no store package plus an empty app_package_name
        // gives the host as redirect_appid.
        if (TextUtils.isEmpty(fields.redirectAppid)) {
            //  3-redirect_appid
            fields.redirectAppid = AdInfoUtils.getHttpHost(clickUrlOrg);
        } else {
            // 8-redirect_type: 1
            fields.redirectType = "1";
        }
        //  1-creative_id_third
        fields.creativeIdThird = phase.getCreativeId();
        //  长度最终处理
        fields.clickUrl = AdInfoUtils.clip(fields.clickUrl);
        fields.creativeIdThird = AdInfoUtils.clip(fields.creativeIdThird);
        fields.dsp = AdInfoUtils.clip(fields.dsp);
        fields.redirectAppid = AdInfoUtils.clip(fields.redirectAppid);
        fields.creativeUrl = AdInfoUtils.clip(fields.creativeUrl);
        fields.redirectType = AdInfoUtils.clip(fields.redirectType);
        fields.creativeType = AdInfoUtils.clip(fields.creativeType);
        //  输出
        log("║");
        log("║  ── 业务字段(最终输出) ──");
        log("║    click_url        = " + fields.clickUrl);
        log("║    dsp              = " + fields.dsp);
        log("║    redirect_appid   = " + fields.redirectAppid);
        log("║    creative_type    = " + fields.creativeType);
        log("║    creative_url     = " + fields.creativeUrl);
        log("║    ads_click_cnt    = " + fields.adsClickCnt);
        log("║    backend_count    = " + fields.backendCount);
        log("║    redirect_type    = " + fields.redirectType);
        return fields;
    }

    // ==================== 内部反射实现 ====================
    /**
     * MaxAd版本:直接根据 MaxAd.adUnitId + networkPlacement 在 BSE 队列中强匹配
     */
    @Nullable
    @SuppressWarnings("all")
    public static BseBusinessFields
    fetch(@NonNull MaxAd mMaxAd) {
        // Each failure point logs and returns null: no collector, a null or empty event map, or no
        // matching event. Any Throwable, including reflection errors inside extractFields, also
        // becomes null, so callers need only a null check.
        try {
            log("╔══════════════════ [fetch BSE for MaxAd | phase=" + mMaxAd + "] ══════════════════");
            log("║  ad_unit_id      = " + mMaxAd.getAdUnitId());
            log("║  creative_id     = " + mMaxAd.getCreativeId() + "  (MAX 级)");
            log("║  network         = " + mMaxAd.getNetworkName());
            log("║  network_pid     = " + mMaxAd.getNetworkPlacement());
            log("║  MaxAdFormat     = " + mMaxAd.getFormat());
            log("╚══════════════════════════════════════════════════════════════════════");

            // Step 1: 拿 StatsCollector 实例
            Object collector = getStatsCollector();
            log("║  ▶ Step 1: StatsCollector = " + (collector == null ? "null" : collector.getClass().getSimpleName()));
            if (collector == null) {
                log("║  ✗ SafeDK 未启动或单例拿不到");
                return null;
            }

            // Step 2: 拿 f 字段(事件 Map)
            Map<?, ?> eventsMap = findEventsMap(collector);
            log("║  ▶ Step 2: events Map size = " + (eventsMap == null ? "(null)" : eventsMap.size()));
            if (eventsMap == null || eventsMap.isEmpty()) {
                log("║  ✗ 队列为空(BSE 未入队或已 flush)");
                return null;
            }

            //  Step 3: 遍历 Map, 按 S/U 强匹配并取 G 最新的一条
            BseHookEntity entity = filterAndMatch(eventsMap, mMaxAd);
            if (entity == null) {
                log("║  ✗ 未匹配到当前 MaxAd 对应的 BSE ");
                return null;
            }

            //  输出结果集body
            BseBusinessFields fields = extractFields(entity, mMaxAd);
            return fields;
        } catch (Throwable e) {
            log("✗ fetch FAILED: " + e.getClass().getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    /** 内匹配{@linkplain #BSE_CLASS BSE}, 返回 S/U 命中且 G 最新的条目供业务后续使用 */
    @Nullable
    @SuppressWarnings({"unchecked", "all"})
    private static BseHookEntity
    filterAndMatch(@NonNull Map<?, ?> eventsMap, @NonNull MaxAd mMaxAd) {
        // Returns null both when nothing matches and on any exception.
        BseHookEntity result = null;
        try {
            // Used with isInstance, so map values of other types, and null values, are skipped
            // rather than cast.
            Class<?> bseClass = Class.forName(BSE_CLASS);
            String targetUnitId = mMaxAd.getAdUnitId();
            String targetPid = mMaxAd.getNetworkPlacement();
            //  adUnitId 与 networkPlacement 均需配置(无第三方 pid 的聚合除外)
            if (TextUtils.isEmpty(targetUnitId)
                || (TextUtils.isEmpty(targetPid) && !isNoThirdPartyPidNetwork(mMaxAd))) {
                log("║   ✗ 跳过匹配: MaxAd.adUnitId(" + targetUnitId +
                    ") / networkPlacement(" + targetPid + ") 任一未配置");
                return result;
            }

            log("║   ──── Step 3: 遍历 " + eventsMap.size() + " 条事件 ────");
            log("║   ──── 强匹配规则: BSE.S==[" + targetUnitId + "] AND BSE.U==["
                + targetPid + "] ────");
            // Starting from Long.MIN_VALUE lets the first matching event win whatever its
            // timestamp. Later events replace it only with a strictly larger value, so on a tie
            // the one reached first in map iteration order is kept.
            long bestTs = Long.MIN_VALUE;
            Object bestBse = null;
            Bundle bestBundle = null;

            for (Map.Entry<?, ?> entry : eventsMap.entrySet()) {
                Object bse = entry.getValue();
                if (!bseClass.isInstance(bse)) {
                    log("║     · skip non-BSE: " + (bse == null ? "null" : bse.getClass().getSimpleName()));
                    continue;
                }
                String evUnitId = AdInfoUtils.readStringFieldChain(bse, FIELD_AD_UNIT_ID);
                String evNetPid = AdInfoUtils.readStringFieldChain(bse, FIELD_THIRD_PARTY_PID);
                long evTs = AdInfoUtils.readLongFieldChain(bse, FIELD_TIMESTAMP);

                // The guard above makes targetUnitId non-empty, so equals runs on a non-null
                // string; a null evUnitId simply fails to match.
                if (!targetUnitId.equals(evUnitId)) continue;
                // When this check runs, targetPid is non-empty, so an event with a null or
                // different placement is skipped.
                if (!isNoThirdPartyPidNetwork(mMaxAd) && !TextUtils.equals(targetPid, evNetPid)) continue;

                // 读取对应事件的Bundle
                Bundle evBundle = AdInfoUtils.readBundleField(bse, FIELD_CI_BUNDLE);
                // The bundle is required because extractFields reads it unguarded; an event
                // without one is skipped even if it would have been the newest.
                if (evBundle == null) {
                    log("║     ⚠ S/U 命中但 BSE.O 为空, 视为 hook 失败, 跳过本条 evUnitId " + evUnitId + " evNetPid " + evNetPid
                            + " evTs " + evTs);
                    continue;
                }
                if (evTs > bestTs) {
                    bestTs = evTs;
                    bestBse = bse;
                    bestBundle = evBundle;
                }
            }
            if (bestBse != null) {
                result = new BseHookEntity(mMaxAd, bestBundle, bestBse);
                log("║   ──── ✓ 按 G 取最新 ts=" + bestTs + ") ──── " + result);
            } else {
                log("║   ──── ✗ 无 BSE 满足强匹配规则 ────");
            }
        } catch (Throwable e) {
            log("║   ✗ filterAndMatch FAILED: " + e.getMessage());
            return null;
        }
        return result;
    }

    /**
     * 获取SDK内置事件 Map: 优先取名为 f 的 Map 字段
     * @return 没有名为 f 的字段时返回首个 Map 类型字段, 都没有则返回 null
     */
    @Nullable
    @SuppressWarnings("unchecked")
    private static Map<?, ?> findEventsMap(@NonNull Object collector) {
        // Walks the collector's class and its superclasses, excluding Object, so a field named f
        // in a subclass is found before one in a superclass.
        Class<?> cls = collector.getClass();
        Map<?, ?> fallback = null;
        while (cls != null && cls != Object.class) {
            Field[] fs = cls.getDeclaredFields();
            for (Field f : fs) {
                // Only fields whose declared type is a Map are considered; a Map held in a field
                // declared as Object is not seen.
                if (!Map.class.isAssignableFrom(f.getType())) continue;
                try {
                    // Fields that cannot be made accessible or read are passed over by the empty
                    // catch rather than ending the search.
                    f.setAccessible(true);
                    Object v = f.get(collector);
                    if (!(v instanceof Map)) continue;
                    Map<?, ?> m = (Map<?, ?>) v;
                    // A field named f returns at once; otherwise the first non-null Map field met
                    // is kept as the fallback.
                    if ("f".equals(f.getName())) return m;
                    if (fallback == null) fallback = m;
                } catch (Throwable ignored) {
                }
            }
            cls = cls.getSuperclass();
        }
        return fallback;
    }

    /** 拿 StatsCollector 单例({@value #SC_CLASS}.e) */
    @Nullable
    private static Object getStatsCollector() {
        // Reads static field e with get(null). A missing class or field, or an instance field
        // there, throws and yields null, which fetch treats as the collector being unavailable.
        try {
            Class<?> scClass = Class.forName(SC_CLASS);
            Field instanceField = scClass.getDeclaredField("e");
            instanceField.setAccessible(true);
            return instanceField.get(null);
        } catch (Throwable t) {
            return null;
        }
    }

    /** 是否为无第三方pid的聚合: BidMachine、Amazon */
    private static boolean isNoThirdPartyPidNetwork(@NonNull MaxAd mMaxAd) {
        // The first name must match exactly, including case. The second test lowercases the name
        // and looks for a substring, so any name containing it in any case qualifies; a null name
        // returns false.
        final String networkName = mMaxAd.getNetworkName();
        return TextUtils.equals(networkName, "BidMachine") || (networkName != null && networkName.toLowerCase().contains("amazon"));
    }

    private static void log(String msg) {
        LogUtils.LogDByDebug(TAG + " | " + msg);
    }

    // ============================================================
    //   上报入口
    // ============================================================
    /**
     * 外部上报入口
     *
     * @param unitId  聚合 ad_unit_id
     * @param upType 上报类型
     * @return 命中 MaxAd 时返回真实业务字段, 未命中时返回 fallback 或者全默认值
     */
    @NonNull
    public static HashMap<String, Object>
    fetch(@Nullable String unitId, int upType) {
        // An unknown unit id still yields a full default map rather than null. A known one takes
        // the event path with retry on, so a miss there falls back to MaxCreativeInfoFetcher.
        MaxAd mMaxAd = AdInfoUtils.getMaxAd(unitId);
        if (mMaxAd == null) {
            log(">>> [BSE fetch(unitId, upType)] 聚合ID=" + unitId + " 未注册 MaxAd，回传默认值");
            return buildReportMap(null, upType);
        }
        return fetch(mMaxAd, upType, true);
    }

    /**
     * 外部上报入口
     *
     * @param phase  {@link MaxAd}类型的广告
     * @param upType 上报类型
     * @param retry  BSE无法正确的映射时切换使用{@link MaxCreativeInfoFetcher#fetch(MaxAd, int, boolean)}进行容灾补充
     * @return 命中 MaxAd 时返回真实业务字段, 未命中回退到{@link MaxCreativeInfoFetcher}时返回 fallback 或者全默认值
     */
    @NonNull
    static HashMap<String, Object>
    fetch(@NonNull MaxAd phase, int upType, boolean retry) {
        log(">>> >>> >>> [BSE fetch(ad, upType)] upType = " + upType + " <<< <<< <<<");
        //  1. 匹配 BSE, 尝试获取 BrandSafetyEvent
        BseBusinessFields fields = null;
        // The try makes anything fetch(MaxAd) still throws count as a miss.
        try {
            fields = MaxBseFetcher.fetch(phase);
        } catch (Throwable ignored) {
        }
        if (fields == null) {
            //  2. 未命中 BSE 时回退到 MaxCreativeInfoFetcher
            if (retry) {
                // retry is passed as false; a call arriving here with retry false builds the
                // default map instead of falling back again.
                return MaxCreativeInfoFetcher.fetch(phase, upType, false);
            } else {
                return buildReportMap(null, upType);
            }
        }
        //  命中 BSE 时返回真实业务字段
        return buildReportMap(fields, upType);
    }
}
