/*
 * Static entry point for payment work that forwards order, payment, refund and pending-order calls
 * to one shared PayService taken from PayServiceFactory. Only verifyOrder can route elsewhere:
 * selectChannel swaps in a LegacyPayService for purchase type "1". The class also reads the
 * logged-in user from shared preferences, decrypting the stored JSON before parsing it. It picks
 * the pay host by the legacy test-environment flag, and it keeps a channel type that is defaulted
 * lazily unless setChannelType has set it.
 */
package com.common.pay;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.login.UserInfo;
import com.common.common.utils.AesUtils;
import com.common.common.utils.AppLogger;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;
import com.google.gson.Gson;

import legacypay.LegacyPayService;
import payfactory.PayServiceFactory;
import payservice.PayService;

/**
 * 通用支付管理类
 */
public class PayFacade {

    /**
     * Created once when the class loads; every delegating method below uses this same instance.
     */
    private static PayService payService = PayServiceFactory.getInstance();

    /**
     * -1 marks "not set yet", so getChannelType fills in an environment default on first read.
     */
    private static int channelType = -1;

    private static final String aesKey = codec.StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Returns null when nothing is stored, when decryption fails or when parsing throws, because
     * the catch block swallows the exception. Callers such as getUserId must therefore handle
     * null.
     */
    private static UserInfo readLoginUser(Context context) {
        String userInfoJson = SharedPreferencesUtil.getInstance().getString(context, "login_user_info", "");
        if (!TextUtils.isEmpty(userInfoJson)) {
            try {
                userInfoJson = AesUtils.aesDecryptBase64(userInfoJson, aesKey, "0000000000000000");
                return new Gson().fromJson(userInfoJson, UserInfo.class);
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static void queryPayment(String tradeNo, PayCallback<NetResultBean> callback) {
        payService.queryPayment(tradeNo, callback);
    }


    public static String getPayUrl() {
        // The test flag on LegacyPayService picks the verification host and port. Otherwise the
        // production host is used.
        if (LegacyPayService.testEnv) {
            return "https://payverify.paydemo.example:8640";
        }
        return "https://pay.paydemo.example:8609";
    }

    /**
     * Yields "" rather than null when no user is stored or the stored user has no userId.
     */
    public static String getUserId(Context context) {
        UserInfo userInfo = readLoginUser(context);

        if (userInfo != null && !TextUtils.isEmpty(userInfo.userId)) {
            return userInfo.userId;
        }
        return "";
    }

    public static void queryFixOrder(Context context, PayCallback<PayQryFixOrderOut> callback) {
        payService.queryFixOrder(context, callback);
    }

    /**
     * 检验订单是否成功
     *
     * @param purchaseType 为"1"时可切换到另一套支付服务
     */
    public static void verifyOrder(String tradeNO, String purchaseToken, String amountStr, String payUserId, int checkSign,
                                   String balances, int level, String extInfo, String purchaseType, VerifyOrderCallback<PayVerifyOrderNoResponse> callback) {
        AppLogger.log("PayModule-PayManagerCom", "COMPayUtil---verifyOrder purchaseType: " + purchaseType);
        // Logs the purchase type first, then verifies through whichever service selectChannel
        // returns for it.
        selectChannel(purchaseType).verifyOrder(tradeNO, purchaseToken, amountStr, payUserId, checkSign, balances, level, extInfo, callback);
    }

    /**
     * 未设置时按环境取默认渠道类型
     */
    public static int getChannelType() {
        // Example: with nothing set, testEnv true gives 2 and false gives 1. The result is cached,
        // so later flips of testEnv are ignored, and calling setChannelType(-1) brings the default
        // back on the next read.
        if (channelType == -1) {
            channelType = LegacyPayService.testEnv ? 2 : 1;
        }
        return channelType;
    }


    public static void queryRefundProducts(Context context, PayCallback<PayQryRefundProductOut> callback) {
        payService.queryRefundProducts(context, callback);
    }


    /**
     * 查询订单状态
     */
    public static void queryOrderStatus(String payOrderNo, String orderNo, String userId, PayCallback<NetResultBean> callback) {
        payService.queryOrderStatus(payOrderNo, orderNo, userId, callback);
    }


    public static void submitRefund(String payOrderNo, String payUserId, String orderNo, String gameOrderIds, String refundMark, PayCallback<NetResultBean> callback) {
        payService.submitRefund(payOrderNo, payUserId, orderNo, gameOrderIds, refundMark, callback);
    }

    /**
     * 提交充值订单
     */
    public static void submitOrder(String tradeNo, String serviceId, String productId, String userId, int payType, String roleId, String roleName, float price,
                                   String serverName, String extFields, int purchaseExt, PayCallback<NetResultBean> callback) {
        payService.submitOrder(tradeNo, serviceId, productId, userId, payType, roleId, roleName, price, serverName, extFields, purchaseExt, callback);
    }

    public static void submitOrderWithExtra(Context context, String tradeNo, String productId, String userId, float price, String productName, String extFields, String extra, PayCallback callback) {
        payService.submitOrderWithExtra(context, tradeNo, productId, userId, price, productName, extFields, extra, callback);
    }


    public static void queryPendingOrders(Context context, PayCallback<PayQryPendingOrderOutV3> callback) {
        payService.queryPendingOrders(context, callback);
    }

    /**
     * 查询订单详情
     */
    public static void queryOrder(String productId, PayCallback callback) {
        // Always passes 0 as the second argument to the service's queryOrder.
        payService.queryOrder(productId, 0, callback);
    }

    /**
     * 支付入口
     */
    public static void submitPay(Context context, String tradeNo, String productId, String userId, float price, String productName, String extField, PayCallback callback) {
        // Same as submitOrderWithExtra with an empty extra string.
        submitOrderWithExtra(context, tradeNo, productId, userId, price, productName, extField, "", callback);
    }


    public static void setChannelType(int channelType) {
        PayFacade.channelType = channelType;
    }

    /**
     * Falls back to "0" when CommonUtil returns an empty or null id.
     */
    public static String getDeviceId() {
        String androidId = CommonUtil.getGameId(UserAppHelper.getApplication());
        return TextUtils.isEmpty(androidId) ? "0" : androidId;
    }

    /**
     * Example: purchaseType "1" while payService is a PayServiceV2 gives a new LegacyPayService
     * built per call. Any other type, or a different service implementation, gives the shared
     * payService.
     */
    private static PayService selectChannel(String purchaseType) {
        if (TextUtils.equals("1", purchaseType) && payService instanceof PayServiceV2) {
            return new LegacyPayService();
        } else {
            return payService;
        }
    }
}
