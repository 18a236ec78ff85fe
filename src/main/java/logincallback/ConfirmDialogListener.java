/*
 * Adds one confirm call to the dismissal callbacks of LoginCallback.
 */
package logincallback;

import logincore.LoginCallback;

/**
 * 确认弹框（退出登录、注销）的监听。
 */
public interface ConfirmDialogListener extends LoginCallback {
    void onConfirm();
}
