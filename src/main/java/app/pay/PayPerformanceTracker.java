/*
 * Times the stages of a payment flow and reports each stage as a performance event. Each begin
 * call stores a start time in startTimes under the stage's event name. The matching report call
 * builds result fields and passes them to finishTiming, which sends the elapsed milliseconds to
 * PayStatisticUtil.payPerformanceEvent and drops the start time. The pending id fields tie most
 * reports to the order named when that stage began, so reports for other orders are ignored. All
 * timing is switched off when the online flag read at class load is not 1.
 */
package app.pay;

import android.text.TextUtils;

import com.common.common.AppFlags;
import com.common.common.utils.ConvertUtils;
import com.common.pay.PayStatisticUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import codec.StringDecoder;

public class PayPerformanceTracker {

    // 事件名称
    public static String payResultEvent = "pay_result";
    /**
     * Each event name is used both as the startTimes key and as the action value in the sent
     * event.
     */
    public static String createOrderEvent = "create_order";
    public static String beforePayEvent = "before_pay";
    public static String allSceneEvent = "all_scene";
    public static String callPaySdkApiEvent = "call_pay_sdk_api";
    /**
     * Online config key whose value decides enabled.
     */
    private static String enablePerformanceKey = "enable_pay_performance";
    public static String afterPayEvent = "after_pay";
    public static String orderVerifyEvent = "order_verify";
    public static String sendPropertyEvent = "send_property";
    public static String createOrderPreEvent = "create_order_pre";

    // 存储各环节开始时间（毫秒）
    private static ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();

    /**
     * Read once when the class loads, so a later config change has no effect on this process; only
     * a converted value of 1 turns timing on.
     */
    private static boolean enabled = ConvertUtils.toInt(AppFlags.getOnlineConfigParams(enablePerformanceKey), 1) == 1;

    /**
     * Set by a successful reportCreateOrder and cleared by reportAllScene; the other pending ids
     * are set by their begin call and cleared by their report call. Because there is one slot per
     * stage, a second begin before the report replaces the first order's start time and id.
     */
    private static String pendingPayOrder = "";
    private static String pendingPayResultId = "";
    private static String pendingOrderVerifyId = "";
    private static String pendingSendPropertyId = "";
    private static String pendingAfterPayId = "";

    /**
     * Starts three timers at once: all_scene ends in reportAllScene, before_pay in reportBeforePay
     * and create_order_pre in reportCreateOrderPre.
     */
    public static void beginPaymentFlow() {
        startTiming(allSceneEvent);
        startTiming(beforePayEvent);
        startTiming(createOrderPreEvent);
    }

    /**
     * No pending-id check here; the failure reason goes under fail_scene, and the order id is
     * added only when it is non-empty.
     */
    public static void reportBeforePay(boolean success, String orderId, String reason) {
        Map<String, Object> data = new HashMap<>();
        if (success) {
            data.put("result", "success");
        } else {
            data.put("result", "failed");
            data.put("fail_scene", reason);
        }
        if (!TextUtils.isEmpty(orderId)) {
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        }
        finishTiming(beforePayEvent, data);
    }

    public static void reportCreateOrderPre() {
        finishTiming(createOrderPreEvent, new HashMap<>());
    }

    public static void beginCreateOrder() {
        startTiming(createOrderEvent);
    }

    /**
     * On success the order id becomes pendingPayOrder, which reportAllScene needs in order to
     * accept that order; a failure leaves pendingPayOrder as it was.
     */
    public static void reportCreateOrder(boolean success, String orderId) {
        Map<String, Object> data = new HashMap<>();
        if (success) {
            data.put("result", "success");
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
            pendingPayOrder = orderId;
        } else {
            data.put("result", "failed");
        }
        finishTiming(createOrderEvent, data);
    }

    public static void beginCallPaySdkApi() {
        startTiming(callPaySdkApiEvent);
    }

    /**
     * No order check is made, and the order id is put even when it is null, which HashMap accepts.
     */
    public static void reportCallPaySdkApi(boolean success, String orderId) {
        Map<String, Object> data = new HashMap<>();
        if (success) {
            data.put("result", "success");
        } else {
            data.put("result", "failed");
        }
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        finishTiming(callPaySdkApiEvent, data);
    }


    public static void beginPayResult(String orderId) {
        pendingPayResultId = orderId;
        startTiming(payResultEvent);
    }

    public static void reportPayResult(boolean success, String orderId) {
        // A null or mismatched id returns early and leaves the timer running. For example, after
        // beginPayResult("A"), reportPayResult(true, "B") sends nothing, and a later
        // reportPayResult(true, "A") still measures from the begin call.
        if (orderId == null || !TextUtils.equals(orderId, pendingPayResultId)) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        if (success) {
            data.put("result", "success");
        } else {
            data.put("result", "failed");
        }
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        finishTiming(payResultEvent, data);
        // Clearing the id makes a repeated report for the same order return early.
        pendingPayResultId = "";
    }

    public static void beginOrderVerify(String orderId) {
        pendingOrderVerifyId = orderId;
        startTiming(orderVerifyEvent);
    }

    public static void reportOrderVerify(boolean success, String orderId) {
        // Same order guard as reportPayResult.
        if (orderId == null || !TextUtils.equals(orderId, pendingOrderVerifyId)) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        if (success) {
            data.put("result", "success");
        } else {
            data.put("result", "failed");
        }
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        finishTiming(orderVerifyEvent, data);
        pendingOrderVerifyId = "";
    }

    public static void beginSendProperty(String orderId) {
        pendingSendPropertyId = orderId;
        startTiming(sendPropertyEvent);
    }

    public static void reportSendProperty(boolean success, String orderId) {
        // Same order guard as reportPayResult.
        if (orderId == null || !TextUtils.equals(orderId, pendingSendPropertyId)) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        if (success) {
            data.put("result", "success");
        } else {
            data.put("result", "failed");
        }
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        finishTiming(sendPropertyEvent, data);
        pendingSendPropertyId = "";
    }

    public static void beginAfterPay(String orderId) {
        pendingAfterPayId = orderId;
        startTiming(afterPayEvent);
    }

    public static void reportAfterPay(boolean success, String orderId) {
        // Same order guard as reportPayResult.
        if (orderId == null || !TextUtils.equals(orderId, pendingAfterPayId)) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        if (success) {
            data.put("result", "success");
        } else {
            data.put("result", "failed");
        }
        data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        finishTiming(afterPayEvent, data);
        pendingAfterPayId = "";
    }


    public static void reportAllScene(boolean success, String orderId, String reason) {
        // TextUtils.equals treats two nulls as equal but null and "" as different. Before any
        // successful reportCreateOrder, pendingPayOrder is "", so only an empty orderId passes,
        // and then no order id is added to the event.
        if (!TextUtils.equals(orderId, pendingPayOrder)) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        if (success) {
            data.put("result", "success");
        } else {
            data.put("result", "failed");
            data.put("fail_scene", reason);
        }
        if (!TextUtils.isEmpty(orderId)) {
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
        }
        finishTiming(allSceneEvent, data);
        pendingPayOrder = "";
    }

    private static void startTiming(String eventKey) {
        if (!enabled) return;
        // A repeated start replaces the earlier time, so the duration runs from the latest begin
        // call.
        startTimes.put(eventKey, System.currentTimeMillis());
    }

    private static void finishTiming(String eventKey, Map<String, Object> data) {
        if (!enabled) return;

        // Nothing is sent if the stage was never started, was started while timing was off, or has
        // already been finished.
        if (!startTimes.containsKey(eventKey)) {
            return;
        }

        long startTime = startTimes.get(eventKey);
        long duration = System.currentTimeMillis() - startTime;

        // A duration of zero or less is dropped, but the start time is still removed. For example,
        // a start at 1000 and a finish at 1000 gives 0, and no event is sent.
        if (duration > 0) {
            HashMap<String, Object> eventData = new HashMap<>();
            eventData.put("action", eventKey);
            eventData.put("_duration_ms", duration);
            // The data is added last, so a field named action or _duration_ms would replace the
            // value set above.
            eventData.putAll(data);

            PayStatisticUtil.payPerformanceEvent(eventData);
        }

        // Removing the key limits each begin call to at most one event.
        startTimes.remove(eventKey);
    }
}
