/*
 * Plain mutable order record; productPrice is a boxed Float and may be null, which toString prints
 * as "null".
 */
package com.common.pay;

/**
 * 本地保存的订单信息
 */
public class PayData {

    public String orderId;

    public String productId;

    public Float productPrice;

    public String productDesc;

    @Override
    public String toString() {
        return "PayData{orderId='" + orderId + "', productId='" + productId + "', productPrice=" + productPrice
                + ", productDesc='" + productDesc + "'}";
    }
}
