/*
 * Adds confirm and done calls to the dismissal callbacks of LoginCallback.
 */
package logincallback;

import logincore.LoginCallback;

/**
 * 绑定账号已存在弹框的监听。
 */
public interface BindExistListener extends LoginCallback {
    void onBindConfirm();

    void onBindDone();
}
