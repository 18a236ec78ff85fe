/*
 * Handles the user center buttons. Exit opens the logout dialog and cancel opens the cancellation
 * page, both for the same callback. Done flags an account switch and reopens the login panel.
 */
package account.login;

import logincallback.AdVantaSdkManager;
import logincallback.UserCenterListener;

class UserCenterCallback implements UserCenterListener {
    final LoginViewProviderImpl owner;
    final AdVantaSdkManager callback;

    UserCenterCallback(LoginViewProviderImpl owner, AdVantaSdkManager callback) {
        this.owner    = owner;
        this.callback = callback;
    }

    /* ───────── 退出登录按钮 ───────── */
    @Override
    public void onExitLogin() {
        owner.logDebug(" 点击退出登录");
        owner.showExitDialog(callback);
    }

    /* ───────── 注销页面按钮 ───────── */
    @Override
    public void onCancelAccount() {
        owner.logDebug(" 点击注销页面");
        owner.showCancellationPage(callback);
    }

    @Override
    public void onUserCenterDone() {
        // The switch flag is set before the panel reopens, the same order
        // BindExistCallback.onBindDone uses.
        callback.setSwitchAccount(true);
        /* 重新显示登录主面板 */
        owner.showLoginChoice(callback);
    }

    /* ───────── 关闭用户中心 ───────── */
    @Override
    public void onDisMiss() {
        owner.logDebug(" 关闭用户中心");
        // Closing hands control back to the game callback instead of opening another page.
        callback.onUserCenterClosed();
    }

    @Override
    public void onNoUiMiss() {
        UserCenterListener.super.onNoUiMiss();
    }
}
