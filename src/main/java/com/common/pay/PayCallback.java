/*
 * Result callback for pay requests, typed by the success payload; failures carry a string code and
 * a message.
 */
package com.common.pay;

/**
 * 支付接口回调
 */
public interface PayCallback<T> {

    void onSuccess(T data);

    void onFailed(String code, String msg);
}
