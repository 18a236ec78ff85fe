/*
 * Turns each PayService call into a POST to the pay server URL under /PayServer/api/v3/order/ plus
 * an action name, tagged pver 3.0. Each public method picks the action, builds an ordered
 * name/value map with params or userParams, chooses a result Type, and hands the caller's callback
 * to send. The two submit methods first save the order in the local PaySqliteHelper store.
 * verifyOrder first stores a string copy of its parameters in VerifyInfoStore under the trade
 * number, then adapts the PayCallback result onto a VerifyOrderCallback.
 */
package com.common.pay;

import android.content.Context;

import com.common.common.UserAppHelper;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import payservice.PayService;
import verify.VerifyInfoStore;

/**
 * v3 支付服务：JSON 参数（pver 3.0）提交到 /PayServer/api/v3/order/
 */
public class PayServiceV2 implements PayService {

    /**
     * 发送请求，接口名为 action
     */
    protected <T extends NetResultBean> void send(String action, Map<String, Object> params, Type type, PayCallback<T> callback) {
        // The path is the fixed prefix plus the action, so send("queryPayment", ...) posts to
        // /PayServer/api/v3/order/queryPayment on the URL PayFacade returns at the time of the
        // call.
        PayRequests.postWithParams(params, PayFacade.getPayUrl(), "/PayServer/api/v3/order/" + action, type, "3.0", "pver", callback);
    }

    /**
     * 参数表：依次为参数名、参数值
     */
    private static Map<String, Object> params(Object... namesAndValues) {
        // LinkedHashMap keeps parameters in the order given, so params("a", 1, "b", 2) yields a
        // then b.
        Map<String, Object> params = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // Arguments must come in pairs with a String name at each even index. An odd count
            // throws ArrayIndexOutOfBoundsException, and a non-String name throws
            // ClassCastException. A repeated name keeps its first position but takes the later
            // value.
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    /**
     * 当前用户与设备
     */
    private static Map<String, Object> userParams(Context context) {
        // Shared parameter set for the three per-user queries: fix orders, refund products and
        // pending orders.
        return params("userId", PayFacade.getUserId(context), "deviceId", PayFacade.getDeviceId());
    }

    /**
     * Result type for calls that need only the base result fields; a new TypeToken subclass
     * instance is built on each call.
     */
    private static Type resultType() {
        return new TypeToken<NetResultBean>() {
        }.getType();
    }

    @Override
    public void queryPayment(String tradeNo, PayCallback<NetResultBean> callback) {
        send("queryPayment", params("tradeNo", tradeNo), resultType(), callback);
    }

    @Override
    public void queryFixOrder(Context context, PayCallback<PayQryFixOrderOut> callback) {
        send("queryFixOrder", userParams(context),
                new TypeToken<PayQryFixOrderOut>() {
        }.getType(), callback);
    }

    @Override
    public void verifyOrder(String tradeNO, String purchaseToken, String amountStr, String payUserId, int checkSign,
                            String balances, int level, String extInfo, final VerifyOrderCallback<PayVerifyOrderNoResponse> callback) {
        // The int arguments checkSign and level go into the map boxed as Integers, next to the
        // string values.
        Map<String, Object> params = params("tradeNo", tradeNO, "purchaseToken", purchaseToken, "amount", amountStr,
                "payUserId", payUserId, "checkSign", checkSign, "balances", balances, "level", level,
                "extInfo", extInfo);
        // Every value is converted with String.valueOf, so ints become decimal text and a null
        // argument is stored as the text "null".
        Map<String, String> verifyMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            verifyMap.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // The copy is stored before the request is sent, so the entry exists whether or not the
        // request later succeeds.
        VerifyInfoStore.putVerifyMap(tradeNO, verifyMap);
        // The anonymous PayCallback maps onSuccess to onSuccess and onFailed to onFailure, passing
        // the code and message through unchanged.
        send("verifyOrder", params, new TypeToken<PayVerifyOrderNoResponse>() {
        }.getType(), new PayCallback<PayVerifyOrderNoResponse>() {
            @Override
            public void onSuccess(PayVerifyOrderNoResponse data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(String code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    @Override
    public void queryRefundProducts(Context context, PayCallback<PayQryRefundProductOut> callback) {
        send("queryRefundProducts", userParams(context),
                new TypeToken<PayQryRefundProductOut>() {
        }.getType(), callback);
    }

    @Override
    public void queryOrderStatus(String payOrderNo, String orderNo, String userId, PayCallback<NetResultBean> callback) {
        // Unlike userParams, the user id here comes from the caller rather than from PayFacade.
        send("queryOrderStatus", params("payOrderNo", payOrderNo, "orderNo", orderNo, "userId", userId), resultType(),
                callback);
    }

    @Override
    public void submitRefund(String payOrderNo, String payUserId, String orderNo, String gameOrderIds, String refundMark,
                             PayCallback<NetResultBean> callback) {
        send("submitRefund", params("payOrderNo", payOrderNo, "payUserId", payUserId, "orderNo", orderNo,
                "gameOrderIds", gameOrderIds, "refundMark", refundMark), resultType(), callback);
    }

    @Override
    public void submitOrder(String tradeNo, String serviceId, String productId, String userId, int payType, String roleId,
                            String roleName, float price, String serverName, String extFields, int purchaseExt,
                            PayCallback<NetResultBean> callback) {
        // Saves the order with the application context and an empty description before sending. A
        // later save with the same tradeNo replaces the row.
        PaySqliteHelper.getInstance(UserAppHelper.getApplication()).saveOrder(tradeNo, productId, price, "");
        send("submitOrder", params("tradeNo", tradeNo, "serviceId", serviceId, "productId", productId,
                "userId", userId, "payType", payType, "roleId", roleId, "roleName", roleName, "price", price,
                "serverName", serverName, "extFields", extFields, "purchaseExt", purchaseExt), resultType(), callback);
    }

    @Override
    public void submitOrderWithExtra(Context context, String tradeNo, String productId, String userId, float price,
                                     String productName, String extFields, String extra, PayCallback callback) {
        // Unlike submitOrder, this uses the caller's context and keeps the product name as the
        // stored description.
        PaySqliteHelper.getInstance(context).saveOrder(tradeNo, productId, price, productName);
        send("submitOrderWithExtra", params("tradeNo", tradeNo, "productId", productId, "userId", userId,
                "price", price, "productName", productName, "extFields", extFields, "extra", extra), resultType(),
                callback);
    }

    @Override
    public void queryPendingOrders(Context context, PayCallback<PayQryPendingOrderOutV3> callback) {
        send("queryPendingOrders", userParams(context),
                new TypeToken<PayQryPendingOrderOutV3>() {
        }.getType(), callback);
    }

    @Override
    public void queryOrder(String productId, int type, PayCallback callback) {
        // The result is read as PayQryPendingOrderOutV3, the same type queryPendingOrders uses,
        // and the raw PayCallback is passed through untyped.
        send("queryOrder", params("productId", productId, "type", type), new TypeToken<PayQryPendingOrderOutV3>() {
        }.getType(), callback);
    }
}
