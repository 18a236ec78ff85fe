/*
 * Listener for the logout confirmation dialog opened from the user center. Confirming shows
 * loading, sends the shared callback's result to onLogoutResult, and asks LoginProcessor to log
 * out. Cancelling goes back to the user center.
 */
package account.login;

import logincallback.AdVantaSdkManager;
import logincallback.ConfirmDialogListener;

class LogoutConfirmCallback implements ConfirmDialogListener {
    final LoginViewProviderImpl owner;
    final AdVantaSdkManager callback;

    LogoutConfirmCallback(LoginViewProviderImpl owner, AdVantaSdkManager callback) {
        this.owner    = owner;
        this.callback = callback;
    }

    /* —— 用户点击确认 —— */
    @Override
    public void onConfirm() {
        owner.logDebug("onConfirm");

        /* ① 显示 loading */
        owner.showLoading(true);

        /* ② 注册“登出完成”回调 */
        var cb = this;
        // The listener is installed before logout runs, so a result that arrives during that call
        // already reaches onLogoutResult.
        callback.setResultListener(status -> cb.onLogoutResult(status));

        /* ③ 执行登出 */
        owner.loginFlow.logout(callback);
    }

    /* —— 登出结果到达 —— */
    private void onLogoutResult(boolean success) {
        /* ① 关闭 loading */
        owner.showLoading(false);

        /* ② 成功时关闭对话框和用户中心 */
        if (success) {
            // On failure both the dialog and the user center stay open; only the loading panel is
            // closed.
            owner.viewManager.dismissViews(
                    "login_out_tag",
                    "user_security_tag"
            );
        }
    }

    /* —— 用户点“取消” —— */
    @Override
    public void onDisMiss() {
        owner.logDebug("onCancel");

        /* 回退到用户中心 */
        owner.showUserCenter(callback);
    }

    @Override public void onNoUiMiss() {
    ConfirmDialogListener.super.onNoUiMiss();
    }
}
