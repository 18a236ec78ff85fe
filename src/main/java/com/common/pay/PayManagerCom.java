/*
 * Resolves the pay channel from the build channel, looks up product prices, and queries
 * subscription state. querySubsStatus logs a statistic for each requested item, sends one query,
 * and turns the reply into per-subscription GameCallbackHelper.onSubscriptionResult calls.
 */
package com.common.pay;

import android.text.TextUtils;

import com.common.ad.googlepay.PayConstant$PayItem;
import com.common.ad.googlepay.QuerySubsRequest;
import com.common.ad.googlepay.SubscriptionStatusQuery;
import com.common.ad.googlepay.bean.QuerySubsResponseV3;
import com.common.common.Channel;
import com.common.common.utils.AppLogger;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.ConvertUtils;

import java.util.List;

import app.callback2.GameCallbackHelper;

/**
 * 支付管理：支付渠道、商品价格，订阅状态结果回调给游戏
 */
public class PayManagerCom {

    private static final String TAG = "PayModule-PayManagerCom";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile PayManagerCom instance;

    public static PayManagerCom getInstance() {
        if (instance == null) {
            synchronized (PayManagerCom.class) {
                if (instance == null) {
                    instance = new PayManagerCom();
                }
            }
        }
        return instance;
    }

    /**
     * 支付渠道：渠道号含 Google / Amazon 时为对应商店，否则为渠道号本身
     */
    public String getPayChannel(String productId) {
        String channel = ChannelUtil.getInstance().getChannelWithRegion();
        if (TextUtils.isEmpty(channel)) {
            return "";
        }
        // AMAZON is tested before GOOGLE, so a channel containing both maps to Channel.AMAZON; a
        // null or empty channel gives an empty string.
        if (channel.contains(Channel.AMAZON)) {
            return Channel.AMAZON;
        }
        if (channel.contains(Channel.GOOGLE)) {
            return Channel.GOOGLE;
        }
        return channel;
    }

    public static String getPayChannelStatic(String productId) {
        return getInstance().getPayChannel(productId);
    }

    /**
     * 商品价格，取自商品表；未知商品为 0
     */
    public float getProductPrice(String productId) {
        PayConstant$PayItem item = PayConstant$PayItem.getItemByPayId(productId);
        // An id missing from the table gives 0; otherwise the item's price goes through
        // ConvertUtils.toFloat with 0 as its second argument.
        return item == null ? 0 : ConvertUtils.toFloat(item.price, 0);
    }

    /**
     * 查询订阅状态，每个订阅的结果通过 GameCallbackHelper.onSubscriptionResult 回调给游戏（1 有效，0 无效）
     */
    public void querySubsStatus(final List<QuerySubsRequest.QueryItem> items) {
        // items must be non-null; a statistic event is recorded for each requested subscription
        // before the query is sent.
        for (QuerySubsRequest.QueryItem item : items) {
            PayStatisticUtil.querySubsEvent(item.getSubscriptionId());
        }
        SubscriptionStatusQuery.querySubsStatus(items, new PayCallback<QuerySubsResponseV3>() {
            @Override
            public void onSuccess(QuerySubsResponseV3 data) {
                List<QuerySubsResponseV3.DataDTO.PayOrderDtoListDTO> orders =
                        data.getData() == null ? null : data.getData().getPayOrderDtoList();
                // A reply without data or without an order list produces no game callback at all,
                // not even for the requested items.
                if (orders == null) {
                    return;
                }
                for (QuerySubsResponseV3.DataDTO.PayOrderDtoListDTO order : orders) {
                    // isExpired 0 maps to status 1; any other value, such as 1, maps to 0.
                    int status = order.getIsExpired() == 0 ? 1 : 0;
                    PayStatisticUtil.getInstance().querySubsCompleteEvent(order.getProdId(), order.getOrderNo(), status,
                            order.getEndTimeOfPeriod());
                    // Only subscriptions present in the reply are reported here, keyed by prodId,
                    // so a requested id missing from the reply gets no callback.
                    GameCallbackHelper.getInstance().onSubscriptionResult(order.getProdId(), status, order.getEndTimeOfPeriod());
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                AppLogger.log(TAG, "querySubsStatus failed, code:" + code + ",msg:" + msg);
                // On failure, every requested subscription is reported as inactive with an empty
                // end time, keyed by its subscriptionId.
                for (QuerySubsRequest.QueryItem item : items) {
                    GameCallbackHelper.getInstance().onSubscriptionResult(item.getSubscriptionId(), 0, "");
                }
            }
        });
    }
}
