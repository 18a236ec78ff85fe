/*
 * Result type for both queryPendingOrders and queryOrder in PayServiceV2; getData returns the
 * parsed list of string maps unchanged.
 */
package com.common.pay.bean;

import androidx.annotation.Keep;

import com.common.pay.NetResultBean;

import java.util.List;
import java.util.Map;

/**
 * 未完成订单列表：每项含 orderNo、prodId、quantity 等
 */
@Keep
public class PayQryPendingOrderOutV3 extends NetResultBean {

    private List<Map<String, String>> data;

    public List<Map<String, String>> getData() {
        return data;
    }
}
