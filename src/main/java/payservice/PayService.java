/*
 * Contract for the payment server calls: orders are submitted, verified with a purchase token,
 * queried by trade or order number, and refunded. Each result arrives asynchronously through a
 * PayCallback or VerifyOrderCallback typed to its response.
 */
package payservice;

import android.content.Context;

import com.common.pay.NetResultBean;
import com.common.pay.PayCallback;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.VerifyOrderCallback;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;

/**
 * 支付服务端接口，由 {@link com.common.pay.PayFacade} 调用
 */
public interface PayService {

    void queryPayment(String tradeNo, PayCallback<NetResultBean> callback);

    void queryFixOrder(Context context, PayCallback<PayQryFixOrderOut> callback);

    /**
     * The amount arrives here as a string, while submitOrder takes the price as a float.
     */
    void verifyOrder(String tradeNO, String purchaseToken, String amountStr, String payUserId, int checkSign,
                     String balances, int level, String extInfo, VerifyOrderCallback<PayVerifyOrderNoResponse> callback);

    void queryRefundProducts(Context context, PayCallback<PayQryRefundProductOut> callback);

    void queryOrderStatus(String payOrderNo, String orderNo, String userId, PayCallback<NetResultBean> callback);

    void submitRefund(String payOrderNo, String payUserId, String orderNo, String gameOrderIds, String refundMark,
                      PayCallback<NetResultBean> callback);

    void submitOrder(String tradeNo, String serviceId, String productId, String userId, int payType, String roleId,
                     String roleName, float price, String serverName, String extFields, int purchaseExt,
                     PayCallback<NetResultBean> callback);

    /**
     * Takes a raw PayCallback, so this signature doesn't fix the response type.
     */
    void submitOrderWithExtra(Context context, String tradeNo, String productId, String userId, float price,
                              String productName, String extFields, String extra, PayCallback callback);

    void queryPendingOrders(Context context, PayCallback<PayQryPendingOrderOutV3> callback);

    /**
     * Also takes a raw PayCallback; the response type depends on the implementation.
     */
    void queryOrder(String productId, int type, PayCallback callback);
}
