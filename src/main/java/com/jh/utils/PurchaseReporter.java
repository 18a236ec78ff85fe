/*
 * Collects one impression's revenue details into a key-value map through PurchaseReportData's
 * setters, then sends them as an ad_purchase analytics event tagged with the mediation name. Each
 * public report method goes through report, which drops impressions whose revenue is zero or
 * negative.
 */
package com.jh.utils;

import java.util.HashMap;

import app.statistic.Analytics;

/**
 * 收益上报: the revenue of one impression of a mediated ad (MAX, TradPlus, Pangle).
 */
public class PurchaseReporter {

    /** One impression's revenue and where it came from. */
    public static class PurchaseReportData {
        private final HashMap<String, Object> values = new HashMap<>();
        /**
         * Kept apart from the map so report can check it without a cast.
         */
        private final double revenue;

        public PurchaseReportData(double revenue, int platId, String adzCode, String network) {
            this.revenue = revenue;
            values.put("revenue", revenue);
            values.put("platId", platId);
            values.put("adzCode", adzCode);
            values.put("network", network);
        }

        /**
         * The setters write fixed keys, so calling one twice keeps only the last value.
         */
        public void setInvalidRevenue(boolean invalid) { values.put("invalidRevenue", invalid); }

        public void setPrecisionTypeStr(String precision) { values.put("precision", precision); }

        public void setCreativeIdPrimary(String creativeId) { values.put("creativeIdPrimary", creativeId); }

        public void setCreativeId(String creativeId) { values.put("creativeId", creativeId); }

        public void setCreativeIdSdk(String creativeId) { values.put("creativeIdSdk", creativeId); }

        public void setRotaMessage(String setId, String flowGroupId, String rotaId) {
            values.put("setId", setId);
            values.put("flowGroupId", flowGroupId);
            values.put("rotaId", rotaId);
        }

        public void setSecond_price_max(double price) { values.put("secondPriceMax", price); }

        public void setSecond_price_backup(double price) { values.put("secondPriceBackup", price); }

        public void setShowType(int showType) { values.put("showType", showType); }

        public void setJhAdzCode(String adzCode) { values.put("jhAdzCode", adzCode); }
    }

    private static final PurchaseReporter instance = new PurchaseReporter();

    public static PurchaseReporter getInstance() {
        return instance;
    }

    /** Reports when allowed and there is revenue. */
    public void reportMaxAppPurchase(PurchaseReportData data, boolean canReport) {
        // MAX impressions also need the caller's verdict, such as the result of
        // MaxPriceUtils.canReportPurchase; false drops the report.
        if (canReport) {
            report("max", data);
        }
    }

    public void reportTradplusAppPurchase(PurchaseReportData data) {
        report("tradplus", data);
    }

    public void reportPangleAppPurchase(PurchaseReportData data) {
        report("pangle", data);
    }

    private void report(String mediation, PurchaseReportData data) {
        // For example a revenue of 0.0 sends nothing, while 0.0004 is sent.
        if (data.revenue <= 0) {
            return;
        }
        // The copy keeps the mediation key out of the data object's own map.
        HashMap<String, Object> params = new HashMap<>(data.values);
        params.put("mediation", mediation);
        Analytics.reportEvent("ad_purchase", params);
    }
}
