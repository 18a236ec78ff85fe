/*
 * Two-outcome callback that PayServiceV2.verifyOrder maps its PayCallback results onto.
 */
package com.common.pay;

/**
 * 校验订单回调
 */
public interface VerifyOrderCallback<T> {

    void onSuccess(T data);

    void onFailure(String errorCode, String msg);
}
