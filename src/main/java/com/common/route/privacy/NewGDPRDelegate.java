/*
 * Receives the form, the result code and a message when the consent flow completes.
 */
package com.common.route.privacy;

/**
 * 隐私同意流程结束回调
 */
public interface NewGDPRDelegate {
    void onComplete(int form, int code, String msg);
}
