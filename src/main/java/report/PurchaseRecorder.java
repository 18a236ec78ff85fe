/*
 * Reports one purchase attempt as a single analytics event. recordPurchase copies its seven
 * arguments into a property map under fixed keys and hands the map to Analytics under the
 * "purchase_record" event name. One shared instance is built eagerly when the class loads.
 */
package report;

import app.statistic.Analytics;

import java.util.HashMap;

/**
 * 购买记录上报
 */
public class PurchaseRecorder {

    private static final PurchaseRecorder instance = new PurchaseRecorder();

    public static PurchaseRecorder getInstance() {
        return instance;
    }

    public void recordPurchase(String orderType, String productId, String orderId, int quantity, String channel,
                               boolean success, float totalPrice) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("order_type", orderType);
        properties.put("product_id", productId);
        properties.put("order_id", orderId);
        properties.put("quantity", quantity);
        properties.put("pay_channel", channel);
        properties.put("success", success);
        properties.put("total_price", totalPrice);
        Analytics.reportEvent("purchase_record", properties);
    }
}
