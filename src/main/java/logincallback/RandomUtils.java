/*
 * Adds one no-argument notification to the dismissal callbacks of LoginCallback.
 */
package logincallback;

import logincore.LoginCallback;

/**
 * 异地登录（Token 失效）弹框的监听。
 */
public interface RandomUtils extends LoginCallback {
    void onOffsiteLogin();
}
