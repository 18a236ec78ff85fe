/*
 * Counts impressions per cluster id in shared preferences under one tag: a lifetime integer and a
 * daily value stored as "yyyyMMdd,count". addShowNum reads both counts under the instance lock and
 * writes each back incremented by one.
 */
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

    private static final String TAG = "ad_cluster_show";
    private static final ClusterShowNumManager instance = new ClusterShowNumManager();

    public static ClusterShowNumManager getInstance() {
        return instance;
    }

    private static String today() {
        // Formats the device's local date, so the daily count rolls over at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public synchronized void addShowNum(String clusterId) {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        prefs.setIntWithTag(TAG, "life_" + clusterId, getClusterShowNumAllLife(clusterId) + 1);
        // A value stored on an earlier day reads as 0, so the first impression of a new day writes
        // today's date with count 1.
        prefs.setStringWithTag(TAG, "day_" + clusterId, today() + "," + (getClusterShowNumInDay(clusterId) + 1));
    }

    public int getClusterShowNumInDay(String clusterId) {
        String[] day = SharedPreferencesUtil.getInstance().getStringWithTag(TAG, "day_" + clusterId, "").split(",");
        // An empty or malformed value does not split into two parts and gives 0, while a
        // non-numeric count after today's date would throw NumberFormatException.
        return day.length == 2 && day[0].equals(today()) ? Integer.parseInt(day[1]) : 0;
    }

    public int getClusterShowNumAllLife(String clusterId) {
        // The lifetime count starts at 0 for a cluster never seen and is never reset here.
        return SharedPreferencesUtil.getInstance().getIntWithTag(TAG, "life_" + clusterId, 0);
    }
}
