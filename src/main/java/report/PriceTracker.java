/*
 * Eager singleton whose one method sends a product_price analytics event that carries the given
 * float under the key price.
 */
package report;

import app.statistic.Analytics;

import java.util.HashMap;

/**
 * 商品单价上报
 */
public class PriceTracker {

    private static final PriceTracker instance = new PriceTracker();

    public static PriceTracker getInstance() {
        return instance;
    }

    public void trackPrice(float price) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("price", price);
        Analytics.reportEvent("product_price", properties);
    }
}
