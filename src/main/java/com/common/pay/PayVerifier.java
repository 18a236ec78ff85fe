/*
 * Verifies an order by passing its details to PayFacade.verifyOrder and turning the
 * VerifyOrderCallback result into calls on the caller's VerifyCallback. On success it labels the
 * result "local" or "server" and picks which third-party order number to return. On failure it
 * passes the error code and message back with the order id. Callers reach it through getInstance.
 */
package com.common.pay;

import android.text.TextUtils;

import com.common.common.utils.AppLogger;

public class PayVerifier {


    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PayVerifier instance;


    private PayVerifier() {

    }

    private void log(String content) {

        AppLogger.log("PayModule-PayManagerCom", content);

    }


    /**
     * Returns the stored instance, creating it when none exists yet.
     */
    public static PayVerifier getInstance() {

        if (instance == null) {

            synchronized (PayVerifier.class) {
                instance = new PayVerifier();
            }

        }

        return instance;

    }


    /**
     * The argument order differs from PayFacade.verifyOrder: purchaseToken comes before
     * thirdOrderNo there, and channel follows orderType. Keep both in step when changing either
     * signature.
     */
    public void verifyOrder(String channel, final String orderID, String thirdOrderNo, final String productId, int orderType, String purchaseToken, final int quantity, String productDesc, String currency, final VerifyCallback callback) {

        log("verifyOrder---channel:" + channel + ",orderID:" + orderID + "" + productId + ",orderType:" + orderType + ",token:" + purchaseToken);


        PayFacade.verifyOrder(orderID, purchaseToken, thirdOrderNo, productId, orderType, channel, quantity, productDesc, currency,
                new VerifyOrderCallback<PayVerifyOrderNoResponse>() {
                    @Override
                    public void onSuccess(PayVerifyOrderNoResponse payVerifyOrderNoResponse) {

                        // A null response is labelled "local" and any non-null one "server"; the
                        // caller receives this label as the verify argument.
                        String payFlag = (payVerifyOrderNoResponse == null ? "local" : "server");

                        log("verifyOrder---onOrderSuccess---verify:" + payFlag);


                        // A non-empty thirdOrderNo from the caller always wins. Only when it is
                        // empty and the response data has a non-empty newest third order number is
                        // that number used. For example, "" with newest "X1" gives "X1", while
                        // "T9" stays "T9".
                        String trueOrderID = thirdOrderNo;

                        if(TextUtils.isEmpty(thirdOrderNo) && payVerifyOrderNoResponse != null && payVerifyOrderNoResponse.getData() != null){


                            if(!TextUtils.isEmpty(payVerifyOrderNoResponse.getData().getNewestThirdOrderNo())){

                                trueOrderID = payVerifyOrderNoResponse.getData().getNewestThirdOrderNo();

                            }

                        }

                        callback.onOrderSucceed(orderID,trueOrderID, payFlag);

                    }

                    @Override
                    public void onFailure(String errorCode, String msg) {
                        log("verifyOrder---onOrderFailed---code:" + errorCode + ",errorMsg:" + msg);

                        // Failures pass orderID back together with the code and message that
                        // PayFacade reported.
                        callback.onOrderFailed(orderID, errorCode, msg);

                    }
                });
    }


    /**
     * verifyOrder calls only onOrderSucceed and onOrderFailed; onOrderVerifying is not called
     * anywhere in this class.
     */
    public interface VerifyCallback {

        void onOrderSucceed(String orderID,String thirdOrderNo, String verify);

        void onOrderVerifying(String orderID, String thirdOrderNo);

        void onOrderFailed(String orderID, String errorCode, String errorMsg);

    }


    public interface VerifySucceedListener {
        void onVerifySucceed();
    }


}
