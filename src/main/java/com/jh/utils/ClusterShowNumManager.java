package com.jh.utils;

import com.common.common.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 展示次数: impressions per zone (cluster), today and since install. The ads manager counts each
 * impression.
 */
public class ClusterShowNumManager {

    private static final ClusterShowNumManager instance = new ClusterShowNumManager();

    public static ClusterShowNumManager getInstance() {
        return instance;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public synchronized void addShowNum(String clusterId) {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        prefs.setInt("cluster_show_life_" + clusterId, getClusterShowNumAllLife(clusterId) + 1);
        prefs.setInt("cluster_show_" + today() + "_" + clusterId, getClusterShowNumInDay(clusterId) + 1);
    }

    public int getClusterShowNumInDay(String clusterId) {
        return SharedPreferencesUtil.getInstance().getInt("cluster_show_" + today() + "_" + clusterId, 0);
    }

    public int getClusterShowNumAllLife(String clusterId) {
        return SharedPreferencesUtil.getInstance().getInt("cluster_show_life_" + clusterId, 0);
    }
}
