/*
 * Drives PayFacade, PayVerifier, PayManagerCom and LegacyPayService against local pay endpoints
 * whose state lives in PayEndpoints: the paid switch and the list of called paths. Each
 * asynchronous call reports into an Answer, and awaitMain runs the main looper until that Answer
 * is done. The static switches a test changes are reset after each test. Analytics checks read the
 * events list of the FirebaseAnalytics instance.
 */
package com.common.pay;

import android.os.Bundle;

import com.common.ad.googlepay.QuerySubsRequest;
import com.common.common.utils.AesUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.GameActivity;
import com.common.game.GameTestBase;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.pay.PayPerformanceTracker;
import config.ServerConfig;
import legacypay.LegacyPayService;
import server.PayEndpoints;
import server.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Pay through PayFacade and the stand-in pay server. */
public class PayTest extends GameTestBase {

    /** One answer of the pay server. */
    static class Answer<T> implements PayCallback<T>, VerifyOrderCallback<T>, PayVerifier.VerifyCallback {
        /**
         * done becomes true on onSuccess, onFailed, onFailure, onOrderSucceed and onOrderFailed.
         * onOrderVerifying leaves it false, so await keeps waiting.
         */
        T data;
        String code;
        String msg;
        boolean done;

        /**
         * Returns itself for chaining; awaitMain fails after 15 s if no final callback arrives.
         */
        Answer<T> await() {
            Servers.awaitMain(() -> done);
            return this;
        }

        @Override
        public void onSuccess(T data) {
            this.data = data;
            // ok is the marker the tests compare for success; msg is left as it was.
            code = "ok";
            done = true;
        }

        @Override
        public void onFailed(String code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }

        @Override
        public void onFailure(String errorCode, String msg) {
            // Failures from either callback interface are recorded the same way.
            onFailed(errorCode, msg);
        }

        @Override
        public void onOrderSucceed(String orderID, String thirdOrderNo, String verify) {
            // Packs order id, third-party order number and verify value into msg, separated by
            // spaces; the paid test expects o2 GPA.o2 server.
            code = "ok";
            msg = orderID + " " + thirdOrderNo + " " + verify;
            done = true;
        }

        @Override
        public void onOrderVerifying(String orderID, String thirdOrderNo) {
        }

        @Override
        public void onOrderFailed(String orderID, String errorCode, String errorMsg) {
            // The order id is prefixed to msg, giving o1 order not paid for an unpaid order.
            onFailed(errorCode, orderID + " " + errorMsg);
        }
    }

    @After
    public void tearDown() {
        // These switches are static, so leaving them set would carry into the next test.
        PayEndpoints.paid = false;
        LegacyPayService.testEnv = false;
        PayFacade.setChannelType(-1);
    }

    private static void submit(String orderNo, String productId) {
        Answer<NetResultBean> submitted = new Answer<>();
        // Only orderNo and productId vary between tests; the user id u1 is reused by later refund
        // calls.
        PayFacade.submitOrder(orderNo, "s1", productId, "u1", 1, "r1", "hero", 1.99f, "server 1", "", 0, submitted);
        assertEquals("ok", submitted.await().code);
    }

    private static void verify(String orderNo, Answer<Object> answer) {
        // Verifies through the google channel with the token token-plus-order, then blocks until
        // the answer arrives.
        PayVerifier.getInstance().verifyOrder("google", orderNo, "", "gift1", 1, "token-" + orderNo, 1, "gift", "USD", answer);
        answer.await();
    }

    @Test
    public void unpaidOrderFailsVerification() {
        submit("o1", "gift1");
        Answer<Object> verified = new Answer<>();
        verify("o1", verified);
        // Without PayEndpoints.paid, the server answers code 2001 for the submitted order.
        assertEquals("2001", verified.code);
        assertEquals("o1 order not paid", verified.msg);
    }

    @Test
    public void paidOrderPassesVerificationOnlyWhenTheTestSaysPaid() {
        // The switch must be set before the order is verified.
        PayEndpoints.paid = true;
        submit("o2", "gift1");
        Answer<Object> verified = new Answer<>();
        verify("o2", verified);
        assertEquals("o2 GPA.o2 server", verified.msg);
    }

    @Test
    public void ordersAndRefundsAnswerFromWhatWasSubmitted() {
        submit("o3", "coin.a");
        Answer<NetResultBean> payment = new Answer<>();
        PayFacade.queryPayment("o3", payment);
        // A submitted but unverified order queries back as unpaid and shows among the pending
        // orders.
        assertEquals("unpaid", payment.await().data.getMsg());
        Answer<PayQryPendingOrderOutV3> pending = new Answer<>();
        PayFacade.queryPendingOrders(app(), pending);
        assertTrue(pending.await().data.getData().stream().anyMatch(o -> "o3".equals(o.get("orderNo"))));
        Answer<NetResultBean> refund = new Answer<>();
        PayFacade.submitRefund("o3", "u1", "o3", "o3", "", refund);
        // A refund before payment fails with the same 2001 code.
        assertEquals("2001", refund.await().code);

        // Once the order is paid and verified, it appears among the orders to fix and the refund
        // succeeds.
        PayEndpoints.paid = true;
        verify("o3", new Answer<>());
        Answer<PayQryFixOrderOut> fix = new Answer<>();
        PayFacade.queryFixOrder(app(), fix);
        assertTrue(fix.await().data.getData().stream().anyMatch(o -> "o3".equals(o.get("orderNo"))));
        Answer<NetResultBean> refunded = new Answer<>();
        PayFacade.submitRefund("o3", "u1", "o3", "o3", "", refunded);
        assertEquals("ok", refunded.await().code);
        Answer<PayQryRefundProductOut> refunds = new Answer<>();
        PayFacade.queryRefundProducts(app(), refunds);
        assertTrue(refunds.await().data.getData().stream().anyMatch(o -> "coin.a".equals(o.get("prodId"))));
        Answer<PayQryPendingOrderOutV3> byProduct = new Answer<>();
        PayFacade.queryOrder("coin.a", byProduct);
        // Querying by product finds exactly the one order submitted for coin.a.
        assertEquals(1, byProduct.await().data.getData().size());
    }

    private static Bundle lastEvent(String name) {
        // Keeps scanning to the end, so the latest matching event wins; null when none matched.
        Bundle found = null;
        for (Map.Entry<String, Bundle> event : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events) {
            if (event.getKey().equals(name)) {
                found = event.getValue();
            }
        }
        return found;
    }

    @Test
    public void purchaseEventsAndStepTimingsReachAnalytics() throws Exception {
        submit("o7", "gift1");
        PayPerformanceTracker.beginOrderVerify("o7");
        // Sleeping 5 ms makes the recorded verify duration at least 5.
        Thread.sleep(5);
        PayPerformanceTracker.reportOrderVerify(true, "o7");
        Bundle timing = lastEvent("pay_performance");
        assertEquals("order_verify", timing.getString("action"));
        assertEquals("success", timing.getString("result"));
        assertTrue(timing.getLong("duration_ms") >= 5);

        PayStatisticUtil.getInstance().buySucceedStatistic(app(), "o7", "GPA.o7", "USD", "server", "inapp", 2);
        Bundle purchase = lastEvent("in_app_purchase");
        assertEquals("complete", purchase.getString("action"));
        assertEquals("succeed", purchase.getString("result"));
        assertEquals("GPA.o7", purchase.getString("plat_orderID"));
        // The quantity 2 passed above reaches the pay_success event unchanged.
        assertEquals(2, lastEvent("pay_success").getInt("quantity"));
    }

    @Test
    public void subscriptionStatusReachesTheGameAsNotActive() {
        // The game is started so that subscription results can be read from its view.
        GameActivity game = startGame();
        PayManagerCom.getInstance().querySubsStatus(List.of(new QuerySubsRequest.QueryItem("vip.month", "tok-1")));
        Servers.awaitMain(() -> game.getGameGLSurfaceView().getText().toString().contains("29 "));
        String shown = game.getGameGLSurfaceView().getText().toString();
        // The status for the queried product reaches the game as 0.
        assertTrue(shown, shown.contains("pProductID=vip.month") && shown.contains("iStatue=0"));

        // With v3 off, the same query must go to the legacy querySubStatus path; finally restores
        // v3 for the other tests.
        ServerConfig.useV3 = false;
        try {
            PayManagerCom.getInstance().querySubsStatus(List.of(new QuerySubsRequest.QueryItem("vip.year", "tok-2")));
            Servers.awaitMain(() -> game.getGameGLSurfaceView().getText().toString().contains("pProductID=vip.year"));
            assertTrue(PayEndpoints.calls.get(PayEndpoints.calls.size() - 1).endsWith("/PayServer/publish/querySubStatus.do"));
        } finally {
            ServerConfig.useV3 = true;
        }
    }

    @Test
    public void payEnvironmentFollowsTestSwitchAndLogin() throws Exception {
        // The pay URL follows LegacyPayService.testEnv.
        assertEquals("https://pay.paydemo.example:8609", PayFacade.getPayUrl());
        LegacyPayService.testEnv = true;
        assertEquals("https://payverify.paydemo.example:8640", PayFacade.getPayUrl());
        PayFacade.setChannelType(-1);
        // -1 is passed in and 2 is read back.
        assertEquals(2, PayFacade.getChannelType());

        // With no stored login the user id is empty. After the encrypted JSON is stored under
        // login_user_info, the id is read from it.
        assertEquals("", PayFacade.getUserId(app()));
        String user = AesUtils.encryptAesWithIv("{\"userId\":\"u42\"}", "", "0000000000000000");
        SharedPreferencesUtil.getInstance().setString(app(), "login_user_info", user);
        assertEquals("u42", PayFacade.getUserId(app()));
    }

    @Test
    public void legacySwitchCodesAndNetworkError() {
        submit("o5", "gift2");
        Answer<PayVerifyOrderNoResponse> legacy = new Answer<>();
        PayFacade.verifyOrder("o5", "tok", "0.99", "u1", 0, "", 1, "", "1", legacy);
        legacy.await();
        // PayFacade.verifyOrder goes to the legacy verifyOrder path.
        assertTrue(PayEndpoints.calls.get(PayEndpoints.calls.size() - 1).endsWith("/PayServer/publish/verifyOrder.do"));

        Answer<NetResultBean> legacyOrder = new Answer<>();
        new LegacyPayService().submitOrder("o6", "s1", "gift3", "u1", 1, "", "", 0.99f, "", "", 0, legacyOrder);
        assertEquals("ok", legacyOrder.await().code);

        Answer<NetResultBean> lost = new Answer<>();
        Map<String, Object> params = new HashMap<>();
        // Posting to an unknown path gives NET_ERR and no data, rather than a parsed empty result.
        PayRequests.postJson(params, PayFacade.getPayUrl(), "/nowhere", new TypeToken<NetResultBean>() {
        }.getType(), lost);
        assertEquals(ErrorCode.NET_ERR.code, lost.await().code);
        assertNull(lost.data);
    }
}
