package com.jh.utils;

import android.content.res.Resources;

import com.applovin.mediation.MaxAd;
import com.jh.bean.MaxPriceBean;

import java.util.Map;

import app.mediation.AdNetworkIds;
import config.AdzConfig2;

/**
 * 价格工具: the share of a bid price that is ours, the purchase-report price filter and the
 * network id of a mediated network's name.
 */
public class MaxPriceUtils {

    private static final MaxPriceUtils instance = new MaxPriceUtils();

    /** Bottom margin of an AdMob banner, in dp. */
    private static final int ADMOB_BANNER_BOTTOM_MARGIN_DP = 8;

    public static MaxPriceUtils getInstance() {
        return instance;
    }

    /** Our price from a bid: the bid times the share (a percentage); the bid when no share is set. */
    public double getAdRealPrice(double bidPrice, double sharePercent) {
        return sharePercent > 0 ? bidPrice * sharePercent / 100 : bidPrice;
    }

    /** The bidder's own price, used in its win and loss notices. */
    public double getReceiveBidPrice(double bidPrice, double sharePercent) {
        return bidPrice;
    }

    /**
     * Who won a mediated auction: the given platform (the child's when a virtual id matched) and its
     * network id (by the ad's network name when not configured). MAX gives no second prices: 0.
     */
    public MaxPriceBean getMaxPriceBean(MaxAd ad, AdzConfig2 adzConfig, boolean bidding, int platId, int adzPlat,
            double revenue) {
        int network = adzPlat > 0 ? adzPlat : getAdzPlatByName(ad == null ? null : ad.getNetworkName());
        return new MaxPriceBean(platId, 0, 0, network);
    }

    /** False when the zone filters this network's revenue and the revenue is below the filter. */
    public static boolean canReportPurchase(double revenue, int adzPlat, Map<String, Double> priceFilterMap) {
        if (priceFilterMap == null) {
            return true;
        }
        Double filter = priceFilterMap.get(String.valueOf(adzPlat));
        return filter == null || revenue >= filter;
    }

    /** The network id of a mediated network's name, 0 when unknown. */
    public static int getAdzPlatByName(String networkName) {
        if (networkName == null) {
            return 0;
        }
        String name = networkName.toLowerCase();
        for (Map.Entry<String, String> entry : AdNetworkIds.NETWORK_IDS.entrySet()) {
            if (name.contains(entry.getKey())) {
                return Integer.parseInt(entry.getValue());
            }
        }
        return 0;
    }

    public static int getAdmobBannerBottomMargin() {
        return (int) (ADMOB_BANNER_BOTTOM_MARGIN_DP * Resources.getSystem().getDisplayMetrics().density);
    }
}
