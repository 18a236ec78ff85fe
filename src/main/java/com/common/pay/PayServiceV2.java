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
        PayRequests.postWithParams(params, PayFacade.getPayUrl(), "/PayServer/api/v3/order/" + action, type, "3.0", "pver", callback);
    }

    private static Type resultType() {
        return new TypeToken<NetResultBean>() {
        }.getType();
    }

    @Override
    public void queryPayment(String tradeNo, PayCallback<NetResultBean> callback) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("tradeNo", tradeNo);
        send("queryPayment", params, resultType(), callback);
    }

    @Override
    public void queryFixOrder(Context context, PayCallback<PayQryFixOrderOut> callback) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("userId", PayFacade.getUserId(context));
        params.put("deviceId", PayFacade.getDeviceId());
        send("queryFixOrder", params, new TypeToken<PayQryFixOrderOut>() {
        }.getType(), callback);
    }

    @Override
    public void verifyOrder(String tradeNO, String purchaseToken, String amountStr, String payUserId, int checkSign,
                            String balances, int level, String extInfo, final VerifyOrderCallback<PayVerifyOrderNoResponse> callback) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("tradeNo", tradeNO);
        params.put("purchaseToken", purchaseToken);
        params.put("amount", amountStr);
        params.put("payUserId", payUserId);
        params.put("checkSign", checkSign);
        params.put("balances", balances);
        params.put("level", level);
        params.put("extInfo", extInfo);
        Map<String, String> verifyMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            verifyMap.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        VerifyInfoStore.putVerifyMap(tradeNO, verifyMap);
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
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("userId", PayFacade.getUserId(context));
        params.put("deviceId", PayFacade.getDeviceId());
        send("queryRefundProducts", params, new TypeToken<PayQryRefundProductOut>() {
        }.getType(), callback);
    }

    @Override
    public void queryOrderStatus(String payOrderNo, String orderNo, String userId, PayCallback<NetResultBean> callback) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("payOrderNo", payOrderNo);
        params.put("orderNo", orderNo);
        params.put("userId", userId);
        send("queryOrderStatus", params, resultType(), callback);
    }

    @Override
    public void submitRefund(String payOrderNo, String payUserId, String orderNo, String gameOrderIds, String refundMark,
                             PayCallback<NetResultBean> callback) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("payOrderNo", payOrderNo);
        params.put("payUserId", payUserId);
        params.put("orderNo", orderNo);
        params.put("gameOrderIds", gameOrderIds);
        params.put("refundMark", refundMark);
        send("submitRefund", params, resultType(), callback);
    }

    @Override
    public void submitOrder(String tradeNo, String serviceId, String productId, String userId, int payType, String roleId,
                            String roleName, float price, String serverName, String extFields, int purchaseExt,
                            PayCallback<NetResultBean> callback) {
        PaySqliteHelper.getInstance(UserAppHelper.getApplication()).saveOrder(tradeNo, productId, price, "");
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("tradeNo", tradeNo);
        params.put("serviceId", serviceId);
        params.put("productId", productId);
        params.put("userId", userId);
        params.put("payType", payType);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("price", price);
        params.put("serverName", serverName);
        params.put("extFields", extFields);
        params.put("purchaseExt", purchaseExt);
        send("submitOrder", params, resultType(), callback);
    }

    @Override
    public void submitOrderWithExtra(Context context, String tradeNo, String productId, String userId, float price,
                                     String productName, String extFields, String extra, PayCallback callback) {
        PaySqliteHelper.getInstance(context).saveOrder(tradeNo, productId, price, productName);
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("tradeNo", tradeNo);
        params.put("productId", productId);
        params.put("userId", userId);
        params.put("price", price);
        params.put("productName", productName);
        params.put("extFields", extFields);
        params.put("extra", extra);
        send("submitOrderWithExtra", params, resultType(), callback);
    }

    @Override
    public void queryPendingOrders(Context context, PayCallback<PayQryPendingOrderOutV3> callback) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("userId", PayFacade.getUserId(context));
        params.put("deviceId", PayFacade.getDeviceId());
        send("queryPendingOrders", params, new TypeToken<PayQryPendingOrderOutV3>() {
        }.getType(), callback);
    }

    @Override
    public void queryOrder(String productId, int type, PayCallback callback) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("productId", productId);
        params.put("type", type);
        send("queryOrder", params, new TypeToken<PayQryPendingOrderOutV3>() {
        }.getType(), callback);
    }
}
