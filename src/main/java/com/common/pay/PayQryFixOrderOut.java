/*
 * Response body of the queryFixOrder request in PayServiceV2, whose getData returns the parsed
 * list of string maps as is.
 */
package com.common.pay;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

/**
 * 待补单订单列表：每项含 orderNo、prodId、quantity 等
 */
@Keep
public class PayQryFixOrderOut extends NetResultBean {

    private List<Map<String, String>> data;

    public List<Map<String, String>> getData() {
        return data;
    }
}
