/*
 * Result type of queryRefundProducts in PayServiceV2, which sends the current user and device ids;
 * getData returns the parsed list unchanged.
 */
package com.common.pay.response;

import androidx.annotation.Keep;

import com.common.pay.NetResultBean;

import java.util.List;
import java.util.Map;

/**
 * 已退款商品列表：每项含 orderNo、prodId、quantity 等
 */
@Keep
public class PayQryRefundProductOut extends NetResultBean {

    private List<Map<String, String>> data;

    public List<Map<String, String>> getData() {
        return data;
    }
}
