/*
 * Builds and sends analytics events for each stage of a purchase: order creation, platform
 * readiness and success, verification, completion, failure, order fixing, refunds, subscriptions,
 * resumes and ad removal. Most methods fill a HashMap with an "action" value and product or order
 * ids, may merge in recent-network details from getRecentPaymentDetails, and pass the map to
 * Analytics.reportEvent or reportEventWithFlag under the name "in_app_purchase". Per-product
 * funnel events such as pay_click, pay_fail and pay_success instead go through the private
 * payEvent, which uses the event id itself as the event name. The success and failure paths load
 * the stored order through a PaySqliteHelper query callback before reporting, and they call
 * StatisticsManager.flush. Instance methods are reached through the lazily created singleton; the
 * static ones need no instance.
 */
package com.common.pay;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.android.volley.RequestStatusRecord;
import com.android.volley.toolbox.Volley;
import com.common.common.Channel;
import com.common.common.ReflectConfig;
import com.common.common.utils.AppLogger;
import com.common.common.utils.ChannelUtil;
import com.common.newstatistic.StatisticsManager;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import codec.StringDecoder;
import report.PriceTracker;
import report.PurchaseEventTracker;
import report.PurchaseRecorder;
import app.statistic.Analytics;
import app.statistic.StatisticFilter;
import verify.VerifyInfoStore;

/**
 * The Keep annotation stops code shrinking from removing or renaming the class. Apart from the
 * shared Gson, the tag and the singleton, it holds no state between calls.
 */
@Keep
public class PayStatisticUtil {

    /**
     * One Gson instance is shared across calls; only startVerifyOrderStatistic uses it, to turn
     * the verify map into the msg property.
     */
    private static final Gson GSON = new Gson();

    private static String TAG = "PayModule-PayStatisticUtil";

    /**
     * The field is volatile so that the double-checked locking in getInstance hands other threads
     * a fully constructed instance.
     */
    private static volatile PayStatisticUtil instance;

    private PayStatisticUtil() {

    }

    /**
     * The first null test avoids taking the lock once the instance exists. The second test, inside
     * the lock, stops two threads that both saw null from each creating an instance.
     */
    public static PayStatisticUtil getInstance() {

        if (instance == null) {

            synchronized (PayStatisticUtil.class) {

                if (instance == null) {
                    instance = new PayStatisticUtil();
                }
            }

        }

        return instance;
    }

    /**
     * 构造recent时间相关信息
     * @param flag true 构造全部; false 构造部分信息
     */
    private static HashMap<String, Object> getRecentPaymentDetails(boolean flag) {

        // The result is empty unless the pay channel is GOOGLE or AMAZON and a recent request
        // record exists. Otherwise it always holds recent_pay_type, and with flag true it also
        // holds recent_net_status and recent_net_bizname. Callers merge it with putAll, so an
        // empty map adds nothing, and the capacity of 3 matches the largest result.
        HashMap<String, Object> properties = new HashMap<>(3);

        String payChannel = PayManagerCom.getInstance().getPayChannel("");

        if (!TextUtils.equals(Channel.GOOGLE, payChannel) && !TextUtils.equals(Channel.AMAZON, payChannel)) {
            return properties;
        }

        RequestStatusRecord.RecentStatus recentRequestInfo = Volley.getRecentRequestInfo();
        // A null record returns the empty map, so no recent_* keys are sent for this event.
        if (recentRequestInfo == null) {
            return properties;
        }


        // 网络成功的flag
        boolean recentRequestSuccess = recentRequestInfo.getRequestSuccess();

        // 请求的API名称
        String bizName = recentRequestInfo.getBizName();

        // 支付种类
        String channelType = String.valueOf(PayFacade.getChannelType());

        // recent_pay_type is the only key added in partial mode; for example, flag false on the
        // AMAZON channel gives a map holding just recent_pay_type.
        properties.put("recent_pay_type", channelType);

        if (!flag){
            return properties;
        }

        properties.put("recent_net_status", recentRequestSuccess);

        properties.put("recent_net_bizname", bizName);

        AppLogger.log(TAG, "支付成功事件_recent_request_status_" + bizName + ":" + recentRequestSuccess);


        return properties;
    }

    private void log(String content) {

        AppLogger.log(TAG, content);

    }

    /**
     * Sends the in_app_purchase event whose action is subKey, with the full recent details.
     * payType only appears in the log and is not sent, and msg is added only when str is
     * non-empty.
     */
    private void newOrderEvent(String productId, String subKey,int payType, String str){

        log("buyProductEvent---sku:" + productId + ",action:"+ subKey + ",payType:" + payType);

        HashMap<String,Object> properties = new HashMap<>();

        properties.put("action", subKey);
        properties.put("", productId);

        if (!TextUtils.isEmpty(str)){
            properties.put("msg", str);
        }

        properties.putAll(getRecentPaymentDetails(true));

        Analytics.reportEvent("in_app_purchase",properties);

    }

    /**
     * Each of the four static ad events reports with flag 1 through reportEventWithFlag; only this
     * one merges the partial recent details, while the other three send just the action.
     */
    public static void onRemoveAdsStatic() {

        AppLogger.log(TAG, "onRemoveAdsStatic");

        HashMap<String,Object> properties = new HashMap<>();

        properties.put("action", "remove_ads");

        properties.putAll(getRecentPaymentDetails(false));

        Analytics.reportEventWithFlag("in_app_purchase",properties,1);

    }

    public static void onRemoveVideoAdsStatic() {

        AppLogger.log(TAG, "onRemoveVideoAdsStatic");

        HashMap<String,Object> properties = new HashMap<>();

        properties.put("action", "remove_video_ads");


        Analytics.reportEventWithFlag("in_app_purchase",properties,1);

    }


    public static void onRestoreAdsStatic() {

        AppLogger.log(TAG, "onRestoreAdsStatic");

        HashMap<String,Object> properties = new HashMap<>();

        properties.put("action", "restore_ads");


        Analytics.reportEventWithFlag("in_app_purchase",properties,1);

    }

    public static void onRestoreVideoAdsStatic() {

        AppLogger.log(TAG, "onRestoreVideoAdsStatic");

        HashMap<String,Object> properties = new HashMap<>();

        properties.put("action", "restore_video_ads");


        Analytics.reportEventWithFlag("in_app_purchase",properties,1);

    }


    /**
     * Reports a completed purchase in four steps, in this order: revenue tracking, the
     * complete/succeed in_app_purchase event with full recent details, purchase tracking on one of
     * two paths, and then the unit price for regional channels that contain GOOGLE.
     */
    public static void onSucceedEvent(String orderID, String platOrderID, Float amount, String contentType, String contentId, String currency, String verify, String orderType, int quantity) {

        AppLogger.log(TAG, "onSucceedEvent---orderID:" + orderID + ",platOrderID:" + platOrderID
                + ",amount:" + amount + ",contentType:" + contentType + ",contentId:" + contentId
                + ",currency:" + currency + ",verify:" + verify + ",orderType:" + orderType);

        // The Float is turned into a decimal through its string form, so amount 0.99 and quantity
        // 3 multiply exactly as 0.99 × 3 = 2.97 before floatValue. A null amount becomes the text
        // "null", which BigDecimal rejects with NumberFormatException, so amount must be non-null.
        BigDecimal price = new BigDecimal(amount + "");
        BigDecimal quantityBigDecimal = new BigDecimal(quantity);

        float totalPrice = price.multiply(quantityBigDecimal).floatValue();

        AppLogger.log(TAG, "totalPrice:" + totalPrice);

        Analytics.trackRevenue(totalPrice, contentType, contentId, currency);

        HashMap<String, Object> properties = new HashMap<>();

        properties.put("action", "complete");

        properties.put("result", "succeed");

        properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderID);

        properties.put("plat_orderID", platOrderID);

        properties.put("price", amount);

        properties.put("_desc", contentType);

        properties.put("", contentId);

        properties.put("currency", currency);

        properties.put("verify", verify);

        properties.put("order_type", orderType);

        properties.put("quantity", quantity);

        properties.putAll(getRecentPaymentDetails(true));

        Analytics.reportEventWithFlag("in_app_purchase",properties,1);


        // The dry-run config flag, false by default, chooses the tracking path. When it is true,
        // only trackPurchaseDetail runs, and it also gets quantity and orderType. Otherwise
        // recordPurchase runs first and trackPurchase follows. Both trackers get the total in
        // hundredths through an int cast that truncates toward zero, so 2.97 becomes 297.
        if (ReflectConfig.getConfigBoolean("isGravityEngineDryRunMode", false)) {

            PurchaseEventTracker.getInstance().trackPurchaseDetail(
                (int) (totalPrice * 100),
                currency,
                orderID,
                contentId,
                PayManagerCom.getPayChannelStatic(contentId),
                quantity,
                contentId,
                orderType);
        }
        else {
            PurchaseRecorder.getInstance().recordPurchase(
                orderType,
                contentId,
                orderID,
                quantity,
                PayManagerCom.getPayChannelStatic(contentId),
                true,
                totalPrice
            );

            PurchaseEventTracker.getInstance().trackPurchase(
                (int) (totalPrice * 100),
                currency,
                orderID,
                contentId,
                PayManagerCom.getPayChannelStatic(contentId));
        }


        // The unit price is sent only when the region channel contains the GOOGLE constant and the
        // product price is non-zero; an empty or null channel skips it.
        String localChannel = ChannelUtil.getInstance().getChannelWithRegion();
        float productPrice = PayManagerCom.getInstance().getProductPrice(contentId);

        // 谷歌渠道且产品价格不为0时上报单价
        if (productPrice != 0 && !TextUtils.isEmpty(localChannel) && localChannel.contains(Channel.GOOGLE)) {
            PriceTracker.getInstance().trackPrice(productPrice);
        }

    }

    /**
     * Sends the complete/failed event with full recent details, then reports pay_fail for the
     * product. When productID is empty, the product is read from the first stored row for orderID
     * inside the query callback, and an empty result sends no pay_fail.
     */
    public void buyFailedStatistic(Context context ,final String orderID, final String productID, int errorCode, String errorMsg){

        //购买失败，将失败信息也打印出来
        log("buyFailedStatistic---orderID:" + orderID + ",errorMsg:" + errorMsg);

        HashMap<String, Object> properties = new HashMap<>();
        properties.putAll(getRecentPaymentDetails(true));

        properties.put("action", "complete");
        properties.put("result", "failed");
        properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderID);
        properties.put("", productID);
        properties.put("error_code", errorCode);
        properties.put("msg", errorMsg);

        Analytics.reportEvent("in_app_purchase", properties);
        
        if (!TextUtils.isEmpty(productID)) {
            payFailEvent(productID);
        } else {

            PaySqliteHelper.getInstance(context).queryOrder(orderID, new PaySqliteHelper.QueryCallback() {
                @Override
                public void onQuerySuccess(List<PayData> data) {
                    if (data.size() > 0) {
                        PayData payData = data.get(0);

                        payFailEvent(payData.productId);
                    }
                }
            });

        }

        // flush is requested after the failed event is reported and either pay_fail is sent or the
        // order lookup is started.
        StatisticsManager.getInstance().flush();

    }

    /**
     * Works like newOrderEvent but sends no recent details and no msg; subKey becomes the action.
     */
    public void buyProductEvent(String productId, String subKey){

        AppLogger.log(TAG, "buyProductEvent---sku:" + productId + ",action:"+ subKey);

        HashMap<String,Object> properties = new HashMap<>();

        properties.put("action", subKey);
        properties.put("", productId);

        Analytics.reportEvent("in_app_purchase",properties);

    }

    /**
     * Sends the platform_buy action with the partial recent details.
     */
    public void buyProductStatistic(String productID, String orderID){

        log("buyProductStatistic---productID:" + productID + ",orderID:" + orderID);

        HashMap<String, Object> properties = new HashMap<>();

        properties.put("action", "platform_buy");
        properties.put("", productID);
        properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderID);
        properties.putAll(getRecentPaymentDetails(false));

        Analytics.reportEvent("in_app_purchase",properties);

    }

    /**
     * Price, description and product id come from the stored order row, not from the caller.
     * onSucceedEvent and then paySuccessEvent run only inside the query callback and use the first
     * row only. With no row, nothing is reported apart from the flush below.
     */
    public void buySucceedStatistic(Context context, final String orderID, String platOrderID, final String currency, String verify, String orderType, int quantity){

        log("buySucceedStatistic---orderID:" + orderID + ",platOrderID:" + platOrderID
                + ",verify:" + verify + ",orderType:" + orderType + ",quantity:"+quantity);

        PaySqliteHelper.getInstance(context).queryOrder(orderID, new PaySqliteHelper.QueryCallback() {
            @Override
            public void onQuerySuccess(List<PayData> data) {
                if (data.size() > 0) {
                    AppLogger.log("COM-AppsFlyer", "" + data.toString());
                    PayData payData = data.get(0);
                    AppLogger.log("COM-AppsFlyer", "" + payData.toString());
                    onSucceedEvent(orderID, platOrderID, payData.productPrice, payData.productDesc,payData.productId, currency, verify, orderType, quantity);
                    paySuccessEvent(payData.productId, quantity);

                }
            }
        });


        StatisticsManager.getInstance().flush();

    }

    /**
     * Calls the four-argument overload with an empty purchaseType and with errorCode as the
     * result.
     */
    public void doOnPurchaseResultStatistic(String productID, String orderID, String errorCode) {

        log("doOnPurchasesUpdatedStatistic---productID:" + productID + ",orderID:" + orderID);

        doOnPurchasesUpdatedStatistic(productID, orderID, "", errorCode);
    }

    /**
     * Calls the four-argument overload with an empty result.
     */
    public void doOnPurchasesUpdatedStatistic(String productID, String orderID, String purchaseType) {

        log("doOnPurchasesUpdatedStatistic---productID:" + productID + ",orderID:" + orderID + ",purchaseType:" + purchaseType);

        doOnPurchasesUpdatedStatistic(productID, orderID, purchaseType, "");


    }

    /**
     * Sends the fix_order_result action with the order status and message.
     */
    public void fixOrderResultStatistic(String orderNO, String orderStats, String msg){

        AppLogger.log(TAG, "fixOrderResultStatistic---orderNO:" + orderNO + ",orderStats:" + orderStats + ",msg:" + msg);

        HashMap<String, Object> properties = new HashMap<>();

        properties.put("action", "fix_order_result");
        properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderNO);
        properties.put("status", orderStats);
        properties.put("msg", msg);

        Analytics.reportEvent("in_app_purchase", properties);

    }

    /**
     * resultCode is sent as a string under status, with flag 1.
     */
    public void inAppMessagingSubsEvent(int resultCode) {

        AppLogger.log(TAG, "inAppMessagingSubsEvent start.");

        HashMap<String,Object> properties = new HashMap<>();

        properties.put("status", resultCode + "");
        properties.put("action", "in_app_messaging_subscription");

        Analytics.reportEventWithFlag("in_app_purchase",properties,1);

    }


    /**
     * Sends the platform_ready action with the partial recent details.
     */
    public void initiatePurchaseFlowStatistic(String productID, String orderID){


        log("initiatePurchaseFlowStatistic---productID:" + productID + ",orderID:" + orderID);

        HashMap<String, Object> properties = new HashMap<>();

        properties.put("action", "platform_ready");
        properties.put("", productID);
        properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderID);
        properties.putAll(getRecentPaymentDetails(false));
        Analytics.reportEvent("in_app_purchase",properties);
    }

    /**
     * Order of events: the pay_click funnel event comes first, then the create_order
     * in_app_purchase event.
     */
    public void newOrderStatistic(String productID, int payType, String str){
        log("newOrderStatistic---productID:" + productID + ",payType:" + payType);
        payClickEvent(productID);
        newOrderEvent(productID, "create_order", payType, str);

    }

    public void payClickEvent(String productId) {

        AppLogger.log(TAG, "payClickEvent---sku:" + productId);

        payEvent( "pay_click", productId);
    }


    public void payFailEvent(String productId) {

        AppLogger.log(TAG, "payFailEvent---sku:" + productId);

        payEvent("pay_fail", productId);
    }


    public void payShowEvent(String productId) {

        AppLogger.log(TAG, "payShowEvent---sku:" + productId);

        payEvent("pay_show", productId);
    }


    /**
     * 支付成功事件
     *
     * @param productId 商品ID
     * @param quantity  购买数量
     */
    public void paySuccessEvent(String productId, int quantity) {
        // Passes a subscriptionsCount of 0, so subscriptions_count is left out; a quantity of 0
        // would be left out as well.
        AppLogger.log(TAG, "paySuccessEvent---sku:" + productId);
        payEvent("pay_success", productId, 0, quantity);
    }

    /**
     * A null or empty list returns without reporting; otherwise each map becomes one
     * fix_order_query event, in list order.
     */
    public void queryFixOrderStatistic(List<Map<String, String>> list) {

        AppLogger.log(TAG, "queryFixOrderStatistic");

        if (list == null || list.size() <= 0) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {

            Map<String, String> map = list.get(i);

            queryFixOrderEvent(map);

        }

    }

    private void queryFixOrderEvent(Map<String, String> map) {

        AppLogger.log(TAG, "queryFixOrderEvent");

        String orderNo = map.get("orderNo");
        String prodId = map.get("prodId");
        String action = map.get("action");
        String quantityStr = map.get("quantity");

        // quantity stays 1 when the map has no quantity entry or it is empty; otherwise the text
        // is parsed.
        int quantity = 1;

        if (quantityStr != null && !TextUtils.isEmpty(quantityStr)) {
            quantity = Integer.parseInt(quantityStr);
        }

        HashMap<String, Object> properties = new HashMap<>();

        properties.put("action", "fix_order_query");
        properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderNo);
        properties.put("", prodId);
        // The map's own action value is sent as result, because action is fixed to
        // fix_order_query.
        properties.put("result", action);
        properties.put("quantity", quantity);

        Analytics.reportEventWithFlag("in_app_purchase",properties,1);
    }


    /**
     * Sends the caller's map unchanged as a pay_performance event with flag 1.
     */
    public static void payPerformanceEvent(HashMap<String,Object> properties){

        Analytics.reportEventWithFlag("pay_performance",properties,1);

    }


    /**
     * Sends the query_pay_status action with the product, order and status, with flag 1.
     */
    public void queryPayStatusEvent(String productId, String orderId, String status) {

        AppLogger.log(TAG, "querySubsCompleteEvent---sku:" + productId + ",orderId:" + orderId + ",status:" + status);

        HashMap<String, Object> properties = new HashMap<>(4);

        properties.put("", productId);
        properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        properties.put("status", status);
        properties.put("action", "query_pay_status");

        Analytics.reportEventWithFlag("in_app_purchase", properties, 1);

    }

    /**
     * Works like queryFixOrderStatistic: a null or empty list is ignored, and each map becomes one
     * refund_product_query event.
     */
    public void queryRefundProductStatistic(List<Map<String, String>> list) {

        AppLogger.log(TAG, "queryRefundProductStatistic");

        if (list == null || list.size() <= 0) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {

            Map<String, String> map = list.get(i);

            queryRefundProductEvent(map);

        }

    }


    /**
     * The int status is sent as a string, and expiryTime is sent under result.
     */
    public void querySubsCompleteEvent(String productId, String orderId, int status, String expiryTime) {
        AppLogger.log(TAG, "querySubsCompleteEvent---sku:" + productId + ",orderId:" + orderId + ",status:" + status + ",expiryTimeStr:" + expiryTime);

        HashMap<String, Object> properties = new HashMap<>();

        properties.put("", productId);
        properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        properties.put("status", status + "");
        properties.put("result", expiryTime);
        properties.put("action", "query_subscription_complete");

        Analytics.reportEventWithFlag("in_app_purchase", properties, 1);
    }

    /**
     * Same properties as querySubsCompleteEvent, with the action query_subscription_retry.
     */
    public void querySubsRetryEvent(String productId, String orderId, int status, String expiryTime) {

        AppLogger.log(TAG, "querySubsRetryEvent---sku:" + productId + ",orderId:" + orderId + ",status:" + status + ",expiryTimeStr:" + expiryTime);

        HashMap<String, Object> properties = new HashMap<>();

        properties.put("", productId);
        properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        properties.put("status", status + "");
        properties.put("result", expiryTime);
        properties.put("action", "query_subscription_retry");

        Analytics.reportEventWithFlag("in_app_purchase", properties, 1);

    }

    /**
     * Static, so it can be called without the singleton; it sends only the product and the
     * query_subscription action.
     */
    public static void querySubsEvent(String productId) {

        AppLogger.log(TAG, "querySubsEvent---sku:" + productId);

        HashMap<String, Object> properties = new HashMap<>();

        properties.put("", productId);
        properties.put("action", "query_subscription");

        Analytics.reportEventWithFlag("in_app_purchase", properties, 1);

    }


    /**
     * Sends only the reconnect_billing_service action, with flag 1.
     */
    public void reconnectBillingServiceEvent() {

        AppLogger.log(TAG, "reconnectBillingServiceEvent");

        HashMap<String, Object> properties = new HashMap<>();

        properties.put("action", "reconnect_billing_service");

        Analytics.reportEventWithFlag("in_app_purchase", properties, 1);
    }

    /**
     * Sends the refund_product_result action with only the order number; it has no flag argument.
     */
    public void refundProductFinishStatistic(String orderNo) {

        AppLogger.log(TAG, "fixOrderResultStatistic---orderNo:" + orderNo);

        HashMap<String, Object> properties = new HashMap<>();

        properties.put("action", "refund_product_result");
        properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderNo);

        Analytics.reportEvent("in_app_purchase", properties);
    }


    private void queryRefundProductEvent(Map<String, String> map) {

        AppLogger.log(TAG, "queryRefundProductEvent");

        String orderNo = map.get("orderNo");
        String prodId = map.get("prodId");
        String quantityStr = map.get("quantity");

        // quantity stays 1 when the entry is missing or empty. A parse failure is caught and
        // printed, so text such as "two" still reports 1.
        int quantity = 1;

        if (quantityStr != null && !TextUtils.isEmpty(quantityStr)) {
            try {
                quantity = Integer.parseInt(quantityStr);
            } catch (Exception e) {

                e.printStackTrace();

            }
        }

        HashMap<String, Object> properties = new HashMap<>();

        properties.put("action", "refund_product_query");
        properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderNo);
        properties.put("", prodId);
        properties.put("quantity", quantity);

        Analytics.reportEventWithFlag("in_app_purchase", properties, 1);

    }

    /**
     * Goes through the two-argument payEvent, so neither subscriptions_count nor quantity is sent.
     */
    public void resumeRequestEvent(String productId) {

        AppLogger.log(TAG, "resumeRequestEvent---sku:" + productId);

        payEvent("resume_request", productId);
    }


    public void resumeSuccessEvent(String productId) {

        AppLogger.log(TAG, "resumeSuccessEvent---sku:" + productId);

        payEvent("resume_success", productId);
    }

    /**
     * Sends the send_property action with both order ids, the status, the message and the partial
     * recent details.
     */
    public void sendPropertyStatistic(String orderId, String platOrder, String status, String msg){

        AppLogger.log(TAG, "sendDaoJuStatistic---orderID:" + orderId + ",pltOrderNum:" + platOrder
                + ",status:" + status + ",resMsg:" + msg);

        HashMap<String, Object> properties = new HashMap<>();

        properties.put("action", "send_property");
        properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        properties.put("plat_orderID", platOrder);
        properties.put("status", status);
        properties.put("msg", msg);
        properties.putAll(getRecentPaymentDetails(false));

        Analytics.reportEvent("in_app_purchase",properties);

    }

    public void startVerifyOrderStatistic(String productID, String orderID, String platOrderID) {

        log("startVerifyOrderStatistic---productID:" + productID + ",orderID:" + orderID);

        HashMap<String, Object> properties = new HashMap<>();

        properties.put("action", "platform_verify");
        properties.put("", productID);
        properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderID);
        properties.put("plat_orderID", platOrderID);

        // msg is added only when VerifyInfoStore holds a non-empty map for this order. Gson turns
        // it into JSON, so a map {code=0} becomes {"code":"0"}.
        Map<String, String> veryMap = VerifyInfoStore.getVerifyMap(orderID);

        if (veryMap != null && !veryMap.isEmpty()) {

            String msg = GSON.toJson(veryMap);

            properties.put("msg", msg);

        }

        properties.putAll(getRecentPaymentDetails(false));

        Analytics.reportEvent("in_app_purchase", properties);

    }

    public void subscriptionOverEvent(String productId) {

        AppLogger.log(TAG, "subscriptionOverEvent---sku:" + productId);

        payEvent("subscriptions_over", productId);
    }

    /**
     * renewCount is sent as subscriptions_count when it is non-zero; quantity 0 is left out.
     */
    public void subscriptionRenewEvent(String productId, int renewCount) {

        AppLogger.log(TAG, "subscriptionRenewEvent---sku:" + productId + ",count:" + renewCount);

        payEvent("subscriptions_renew", productId, renewCount, 0);
    }

    /**
     * The two-argument form passes zeros, so neither count nor quantity reaches the event.
     */
    private void payEvent(String eventId, String productId){
        AppLogger.log(TAG, "payEvent---eventId:" + eventId + "" + productId);
        payEvent(eventId, productId, 0, 0);
    }


    /**
     * 支付事件
     *
     * @param eventId            事件
     * @param productId          商品ID
     * @param subscriptionsCount 订阅周期数
     * @param quantity           购买数量
     */
    private void payEvent(String eventId, String productId, int subscriptionsCount, int quantity) {
        AppLogger.log(TAG, "payEvent---eventId:" + eventId + "" + productId + ",quantity:" + quantity + ",subscriptions_count:" + subscriptionsCount);
        // A null or empty eventId returns before anything is built or sent.
        if (eventId == null || eventId.isEmpty()) {
            return;
        }

        String gameName = StatisticFilter.getInstance().getGameName();

        AppLogger.log(TAG, "payEvent---sku:" + productId + ",gameName:" + gameName);

        HashMap<String, Object> properties = new HashMap<>();

        // Zero counts are treated as absent and left out, not sent as 0.
        if (subscriptionsCount != 0) {
            properties.put("subscriptions_count", subscriptionsCount);
        }

        properties.put("game_name", gameName);

        properties.put("", productId);

        if (quantity != 0) {
            properties.put("quantity", quantity);
        }

        // pay_success adds the mode name, the game level and the partial recent details. pay_click
        // and pay_fail add only the partial recent details, while other ids such as pay_show,
        // resume_* and subscriptions_* get none.
        if (TextUtils.equals("pay_success", eventId)) {
            properties.put("mode_name", StatisticFilter.getInstance().getModeName());
            properties.put("mode_level", StatisticFilter.getInstance().getGameLevel());
            properties.putAll(getRecentPaymentDetails(false));
        }

        if(TextUtils.equals("pay_click", eventId) || TextUtils.equals("pay_fail", eventId)) {
            properties.putAll(getRecentPaymentDetails(false));
        }

        // eventId is used as the event name, whereas most other methods here report under
        // in_app_purchase.
        Analytics.reportEvent(eventId, properties);

    }

    /**
     * Sends the platform_success action with purchase_type, result and the partial recent details;
     * both shorter overloads call this one.
     */
    public void doOnPurchasesUpdatedStatistic(String productID, String orderID, String purchaseType, String result) {

        log("doOnPurchasesUpdatedStatistic---productID:" + productID + ",orderID:" + orderID + ",purchaseType:" + purchaseType);

        HashMap<String, Object> properties = new HashMap<>();

        properties.put("action", "platform_success");
        properties.put("", productID);
        properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderID);
        properties.put("purchase_type", purchaseType);
        properties.put("result", result);
        properties.putAll(getRecentPaymentDetails(false));

        Analytics.reportEvent("in_app_purchase", properties);

    }


}
