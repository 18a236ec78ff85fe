/*
 * Keeps auction data per child id in three maps guarded by the instance lock, and turns it into
 * analytics events. saveBiddingPrice records the prices and the losing platform. reportPrice later
 * attaches these to an ad_child_price event and remembers the creative id. getChildPrice and
 * getCreativeId read the saved values back. reportShowAd sends ad_child_show without touching the
 * maps.
 */
package com.jh.report;

import java.util.HashMap;
import java.util.Map;

import app.statistic.Analytics;

/**
 * 子平台上报: prices and shows of mediated (child) platforms, reported under the child's id.
 * Keeps each child's last auction prices and creative id for the reports that follow.
 */
public class AdReporter {

    private static final AdReporter instance = new AdReporter();
    /**
     * Two-element arrays per child id: index 0 holds the ad price and index 1 the losing price.
     */
    private final Map<String, double[]> biddingPrices = new HashMap<>();
    private final Map<String, String> losePlats = new HashMap<>();
    private final Map<String, String> creativeIds = new HashMap<>();

    public static AdReporter getInstance() {
        return instance;
    }

    public synchronized void saveBiddingPrice(String childPid, double adPrice, double losePrice, String losePlat) {
        if (childPid == null) {
            return;
        }
        // A later save for the same child id replaces the earlier prices and the losing platform.
        biddingPrices.put(childPid, new double[]{adPrice, losePrice});
        losePlats.put(childPid, losePlat);
    }

    /** The child's last auction price, 0 when none was saved. */
    public synchronized double getChildPrice(String childPid, String unionPid) {
        double[] prices = biddingPrices.get(childPid);
        return prices == null ? 0 : prices[0];
    }

    public synchronized String getCreativeId(String reportPid) {
        return creativeIds.get(reportPid);
    }

    /** Revenue of a child's impression, in millionths. */
    public void reportPrice(String reportPid, String priceMicros, String unitId, String creativeId) {
        HashMap<String, Object> params = new HashMap<>();
        // The maps are read and written under the lock, while the event itself is sent after the
        // lock is released.
        synchronized (this) {
            // A null creative id leaves any earlier id saved for this child in place.
            if (creativeId != null) {
                creativeIds.put(reportPid, creativeId);
            }
            double[] prices = biddingPrices.get(reportPid);
            // Without saved prices, the event carries only pid, price, unitId and creativeId, with
            // no adPrice, losePrice or losePlat.
            if (prices != null) {
                params.put("adPrice", prices[0]);
                params.put("losePrice", prices[1]);
                params.put("losePlat", losePlats.get(reportPid));
            }
        }
        params.put("pid", reportPid);
        params.put("price", priceMicros);
        params.put("unitId", unitId);
        params.put("creativeId", creativeId);
        Analytics.reportEvent("ad_child_price", params);
    }

    public void reportPrice(String reportPid, String priceMicros, String unionPid) {
        // Passes the unionPid as unitId with no creative id, so any creative id saved earlier for
        // this child is kept.
        reportPrice(reportPid, priceMicros, unionPid, null);
    }

    /**
     * No saved price data is attached here; only the three given values go into the event.
     */
    public void reportShowAd(String childPid, String creativeId, String unitId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pid", childPid);
        params.put("creativeId", creativeId);
        params.put("unitId", unitId);
        Analytics.reportEvent("ad_child_show", params);
    }
}
