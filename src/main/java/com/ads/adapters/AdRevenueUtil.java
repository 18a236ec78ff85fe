/*
 * Works out the placement id to report for an AppLovin MAX ad, and decides whether the ad's
 * revenue should be reported. getReportPid chooses a route by the ad's network name. For
 * "bidmachine" and "amazon" ads, two private lookups search the virtual-id configs from
 * AdSdkConfigManager. Those configs come from the ad unit's own map when it exists, and from
 * maxChildConfigs otherwise. Other networks use the ad's network placement, with the zone's ad
 * type appended for a few networks. The is* checks combine the revenue precision with the network
 * name, and needUpRevenue ORs them together.
 */
package com.ads.adapters;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.jh.sdk.AdSdkConfigManager;

import java.util.Map;

import config.AdzConfig2;
import config.VirtualIdConfig;

public class AdRevenueUtil {
    // 没有收益
    private static final String TYPE_UNDEFINED = "undefined";
    // 估计收益
    private static final String TYPE_ESTIMATED = "estimated";
    // 精准收益
    private static final String TYPE_EXACT = "exact";
    // 发布方自行定义（一般指代 Amazon 上报）
    private static final String TYPE_DEFINED = "publisher_defined";

    /**
     * Finds a config whose platformId is 820 or 820 followed by two digits, whose adzId equals the
     * zone's, and whose pPlatId is 859 (when highReportCpm) or 760, or one of those followed by
     * two digits; it returns the text after the first comma of that config's virId. For example,
     * platformId 82012 gives 82012 / 100 = 820, so it matches. The first match in map order wins,
     * and "" means nothing matched.
     */
    private static String getAmazonReportPid(MaxAd ad, AdzConfig2 adZoneConfig, boolean highReportCpm,
                                             String adUtid) {
        Map<String, VirtualIdConfig> maxSubConfigs;
        // A null per-ad-unit map falls back to the shared maxChildConfigs map. The ad argument is
        // not read by this lookup.
        Map<String, VirtualIdConfig> maxSubConfig = AdSdkConfigManager.getInstance().getVirIds(adUtid);
        if (maxSubConfig == null){
            maxSubConfigs = AdSdkConfigManager.getInstance().maxChildConfigs;
        }else {
            maxSubConfigs = maxSubConfig;
        }

        int plateId;
        if (highReportCpm) {
            plateId = 859;
        } else {
            plateId = 760;
        }
        for (Map.Entry<String, VirtualIdConfig> entry : maxSubConfigs.entrySet()) {
            VirtualIdConfig value = entry.getValue();
            int configPlateId = value.platformId;
            boolean b = configPlateId == 820 || configPlateId / 100 == 820;
            if (b) {
                String configAdzId = value.adzId;
                if (configAdzId.equals(adZoneConfig.adzId)) {
                    int configPPlateId = value.pPlatId;
                    boolean b1 = configPPlateId == plateId || configPPlateId / 100 == plateId;
                    if (b1) {
                        String configVirId = value.virId;
                        // A virId with no comma is skipped. For "111,222", split(",")[1] returns
                        // "222".
                        if (configVirId.contains(",")) {
                            return configVirId.split(",")[1];
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Same search as the Amazon lookup, but platformId must be 870 or 869 (or either followed by
     * two digits). It returns the text before the first comma, and only if that text ends with "0"
     * plus the zone's adzType. For example, virId "12302,999" with adzType 2 gives "12302", which
     * ends in "02", so it is returned.
     */
    private static String getBidMachineReportPid(MaxAd ad, AdzConfig2 adZoneConfig, boolean highReportCpm,
                                                 String adUtid) {
        Map<String, VirtualIdConfig> maxSubConfigs;
        Map<String, VirtualIdConfig> maxSubConfig = AdSdkConfigManager.getInstance().getVirIds(adUtid);
        if (maxSubConfig == null){
            maxSubConfigs = AdSdkConfigManager.getInstance().maxChildConfigs;
        }else {
            maxSubConfigs = maxSubConfig;
        }
        int plateId;
        if (highReportCpm) {
            plateId = 859;
        } else {
            plateId = 760;
        }
        for (Map.Entry<String, VirtualIdConfig> entry : maxSubConfigs.entrySet()) {
            VirtualIdConfig value = entry.getValue();
            int configPlateId = value.platformId;
            boolean b = configPlateId == 870 || configPlateId / 100 == 870 || configPlateId == 869 || configPlateId / 100 == 869;
            if (b) {
                String configAdzId = value.adzId;
                if (configAdzId.equals(adZoneConfig.adzId)) {
                    int configPPlateId = value.pPlatId;

                    boolean b1 = configPPlateId == plateId || configPPlateId / 100 == plateId;
                    if (b1) {
                        String configVirId = value.virId;
                        if (configVirId.contains(",")) {

                            String[] split = configVirId.split(",");
                            String s = split[0];

                            if (s.endsWith("0" + adZoneConfig.adzType)) {
                                return s;
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Network names are matched case-insensitively as substrings, and the checks run in order. A
     * name containing both "bidmachine" and "amazon" therefore takes the BidMachine route. Both
     * lookup routes can return "".
     */
    public static String getReportPid(MaxAd ad, AdzConfig2 adZoneConfig, boolean highReportCpm) {
        String networkName = ad.getNetworkName();
        String networkPlacement = ad.getNetworkPlacement();
        String adUnitId = ad.getAdUnitId();

        // 新竞价源 bidmachine
        if (networkName.toLowerCase().contains("bidmachine")) {
            return getBidMachineReportPid(ad, adZoneConfig, highReportCpm, adUnitId);
        }

        // 新竞价源 Amazon
        if (networkName.toLowerCase().contains("amazon")) {
            return getAmazonReportPid(ad, adZoneConfig, highReportCpm, adUnitId);
        }

        // 特殊竞价源：广告位ID后拼接广告类型
        if ((networkName.toLowerCase().contains("chartboost") || networkName.toLowerCase().contains("ironsource") || networkName.toLowerCase().contains("verve") || networkName.toLowerCase().contains("hybid"))
                && !TextUtils.isEmpty(networkPlacement)) {
            return networkPlacement + adZoneConfig.adzType;
        }
        return networkPlacement;
    }

    public static boolean isAdmob(MaxAd ad) {
        if (ad == null) {
            return false;
        }
        String networkName = ad.getNetworkName();
        // Any network name containing "google" counts, whatever the revenue precision.
        boolean isAdmob = networkName.toLowerCase().contains("google");
        return isAdmob;
    }

    public static boolean isAmazon(MaxAd ad) {
        if (ad == null) {
            return false;
        }
        String precision = ad.getRevenuePrecision(); // 精度类型
        String networkName = ad.getNetworkName(); // 中间人平台名称
        // Both conditions are needed: publisher-defined precision and a network name containing
        // "amazon".
        boolean isAMAZON = precision.equals(TYPE_DEFINED) && networkName.toLowerCase().contains("amazon");
        return isAMAZON;
    }

    public static boolean isFacebook(MaxAd ad) {
        if (ad == null) {
            return false;
        }
        String precision = ad.getRevenuePrecision(); // 精度类型
        String networkName = ad.getNetworkName(); // 中间人平台名称
        boolean isFacebook = precision.equals(TYPE_ESTIMATED) && networkName.toLowerCase().contains("facebook");
        return isFacebook;
    }

    /**
     * True for exact precision, or when the Facebook, Amazon or Google check matches. A null ad
     * gives false.
     */
    public static boolean needUpRevenue(MaxAd ad) {
        if (ad == null) {
            return false;
        }
        String revenuePrecision = ad.getRevenuePrecision();
        boolean isNeedUp = revenuePrecision.equals(TYPE_EXACT) || isFacebook(ad) || isAmazon(ad) || isAdmob(ad);
        return isNeedUp;
    }
}
