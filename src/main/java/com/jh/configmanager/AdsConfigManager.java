package com.jh.configmanager;

/**
 * 广告配置管理: rules of the ad configuration that adapters ask about.
 */
public class AdsConfigManager {

    private static final AdsConfigManager instance = new AdsConfigManager();
    private AdzConfig config = new AdzConfig();

    public static AdsConfigManager getInstance() {
        return instance;
    }

    public void setConfig(AdzConfig config) {
        this.config = config;
    }

    /** Whether the zone (cluster) follows the cluster request rule. */
    public boolean isClusterReqRule(int clusterId) {
        return config.clusterReqRules.contains(clusterId);
    }
}
