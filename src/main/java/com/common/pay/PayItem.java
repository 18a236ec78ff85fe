/*
 * Exposes a read-only SKU that starts as an empty string rather than null.
 */
package com.common.pay;

/**
 * 商品配置项
 */
public class PayItem {

    private String sku = "";

    public String getSku() {
        return sku;
    }
}
