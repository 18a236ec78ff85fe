package com.jh.configmanager;

import android.content.Context;

import com.google.gson.Gson;
import com.jh.utils.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AdPlatConfig;
import config.AdzConfig2;
import config.VirtualIdConfig;

/**
 * 广告配置: the ad configuration shipped in assets ({@link #ADZ_CONFIG_FILE}): the app id, the
 * SDKs to start (platform id and ids), the zones with their platforms in request order, the child
 * (virtual) ids of mediated networks and the zones under the cluster request rule.
 */
public class AdzConfig {

    public static final String ADZ_CONFIG_FILE = "adzConfig.json";

    public String appId;
    public String storeUrl;
    public List<AdPlatConfig> sdks = new ArrayList<>();
    public List<AdzConfig2> zones = new ArrayList<>();
    /** Child ids per mediation unit id, keyed by the child placement id. */
    public Map<String, Map<String, VirtualIdConfig>> virIds = new HashMap<>();
    /** Child ids used when a unit has none of its own. */
    public Map<String, VirtualIdConfig> maxChildConfigs = new HashMap<>();
    public List<Integer> clusterReqRules = new ArrayList<>();

    private static AdzConfig config;

    /** Reads the configuration once; an unreadable file gives an empty one. */
    public static synchronized AdzConfig load(Context context) {
        if (config == null) {
            try (InputStream in = context.getAssets().open(ADZ_CONFIG_FILE)) {
                config = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), AdzConfig.class);
            } catch (Exception e) {
                LogUtils.LogE("ad config not read: " + e);
            }
            if (config == null) {
                config = new AdzConfig();
            }
        }
        return config;
    }

    /** The app id of the ad configuration (read by name through reflection), "" when none. */
    public static String getAdzConfigAppId(Context context) {
        String appId = load(context).appId;
        return appId == null ? "" : appId;
    }
}
