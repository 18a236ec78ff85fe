/*
 * Eager singleton that sends purchase analytics events. Both methods build the same five base
 * properties through purchase and send them under the event name purchase; the detailed method
 * also adds quantity, content id and order type.
 */
package report;

import app.statistic.Analytics;

import java.util.HashMap;

/**
 * 购买事件上报（金额单位为分）
 */
public class PurchaseEventTracker {

    private static final PurchaseEventTracker instance = new PurchaseEventTracker();

    public static PurchaseEventTracker getInstance() {
        return instance;
    }

    /**
     * amountCents is passed on as an int with no conversion, for example 199 for 1.99 of a
     * two-decimal currency.
     */
    public void trackPurchase(int amountCents, String currency, String orderId, String productId, String channel) {
        Analytics.reportEvent("purchase", purchase(amountCents, currency, orderId, productId, channel));
    }

    public void trackPurchaseDetail(int amountCents, String currency, String orderId, String productId, String channel,
                                    int quantity, String contentId, String orderType) {
        HashMap<String, Object> properties = purchase(amountCents, currency, orderId, productId, channel);
        properties.put("quantity", quantity);
        properties.put("content_id", contentId);
        properties.put("order_type", orderType);
        Analytics.reportEvent("purchase", properties);
    }

    private static HashMap<String, Object> purchase(int amountCents, String currency, String orderId, String productId,
                                                    String channel) {
        // Builds a new map on each call, so the detailed variant can add keys without affecting
        // other events.
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("amount", amountCents);
        properties.put("currency", currency);
        properties.put("order_id", orderId);
        properties.put("product_id", productId);
        properties.put("pay_channel", channel);
        return properties;
    }
}
