package com.jh.utils;

import android.text.TextUtils;

import com.jh.sdk.AdSdkConfigManager;

import java.util.Map;

import config.AdzConfig2;
import config.VirtualIdConfig;

/**
 * 竞价上报: maps a mediated network's placement (the child id) to its configured virtual id,
 * looked up in the mediation unit's child ids, else in the common ones.
 */
public class BiddingReportHelper {

    private static final BiddingReportHelper instance = new BiddingReportHelper();

    public static BiddingReportHelper getInstance() {
        return instance;
    }

    private Map<String, VirtualIdConfig> childConfigs(String unitId) {
        Map<String, VirtualIdConfig> configs = AdSdkConfigManager.getInstance().getVirIds(unitId);
        return configs != null ? configs : AdSdkConfigManager.getInstance().maxChildConfigs;
    }

    public VirtualIdConfig getMaxVirIdsByUnitid(String childPid, String unitId) {
        return TextUtils.isEmpty(childPid) ? null : childConfigs(unitId).get(childPid);
    }

    public VirtualIdConfig getTpVirIdsByUnionId(String childPid, String unionId) {
        return getMaxVirIdsByUnitid(childPid, unionId);
    }

    public VirtualIdConfig getPangleVirIdsByUnionId(String childPid, String unionId) {
        return getMaxVirIdsByUnitid(childPid, unionId);
    }

    /** The child id to report a mediated ad under: its placement when configured, else "". */
    public String getMaxBiddingReportPid(String networkName, String networkPlacement, AdzConfig2 adzConfig,
            String unitId, boolean bidding) {
        VirtualIdConfig config = getMaxVirIdsByUnitid(networkPlacement, unitId);
        if (config == null || (config.adzId != null && adzConfig != null && !config.adzId.equals(adzConfig.adzId))) {
            return "";
        }
        LogUtils.LogDByDebug("report pid " + networkName + " " + networkPlacement + " bidding " + bidding);
        return networkPlacement;
    }
}
