package com.jh.sdk;

import com.jh.configmanager.AdzConfig;

import java.util.HashMap;
import java.util.Map;

import config.VirtualIdConfig;

/**
 * 广告SDK配置: the store URL and the child (virtual) ids of mediated networks.
 */
public class AdSdkConfigManager {

    private static final AdSdkConfigManager instance = new AdSdkConfigManager();

    public String storeUrl;
    public Map<String, VirtualIdConfig> maxChildConfigs = new HashMap<>();
    private Map<String, Map<String, VirtualIdConfig>> virIds = new HashMap<>();

    public static AdSdkConfigManager getInstance() {
        return instance;
    }

    public void setConfig(AdzConfig config) {
        storeUrl = config.storeUrl;
        maxChildConfigs = config.maxChildConfigs;
        virIds = config.virIds;
    }

    /** The child ids of a mediation unit, or null when it has none of its own. */
    public Map<String, VirtualIdConfig> getVirIds(String unitId) {
        return unitId == null ? null : virIds.get(unitId);
    }
}
