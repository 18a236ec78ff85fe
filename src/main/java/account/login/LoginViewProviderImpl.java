/*
 * Drives the account UI by mapping each show or dismiss call to LoginViewManager panels named by
 * string tags. Most calls are posted to the main thread through AccountUtils.runOnMainThread.
 * showPhoneLoginPage, showEmailLoginPage and showCancellationPage run on the caller's thread.
 * Dialog buttons are handled by small listener classes in this package, which hold this instance
 * as owner and call its package-level methods. Every page works with the game's AdVantaSdkManager
 * callback. Each one sets the callback's result listener to decide what a login, logout,
 * cancellation or refresh result does on that page.
 */
package account.login;

import app.login.AccountProcessor;
import app.login.LoginProcessor;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.adapter.LoginAdapterManager;
import com.common.account.utils.AccountUtils;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginStatsReporter;
import com.common.account.view.LoginViewCallback;
import com.common.account.view.LoginViewManager;

import logincallback.AdVantaSdkManager;
import logincallback.ConfirmDialogListener;
import logincore.LoginCallback;
import loginview.LoginView;
import codec.StringDecoder;

public class LoginViewProviderImpl implements LoginViewCallback {

    /**
     * Both singletons are captured per instance. The listener classes reach them through
     * owner.viewManager and owner.loginFlow.
     */
    final LoginViewManager viewManager = LoginViewManager.getInstance();
    final LoginProcessor loginFlow = LoginProcessor.getInstance();

    /* ---------- 登录交互面板 ---------- */

    @Override public void showLoginChoice(AdVantaSdkManager callback) { AccountUtils.runOnMainThread(() -> enterMainPage(callback)); }

    /**
     * Reached only through showLoginChoice, so it already runs on the main thread. The UI is
     * marked as showing before the panel opens.
     */
    private void enterMainPage(AdVantaSdkManager callback) {
        callback.setLoginUiShowing(true);
        // 登录有结果后关闭加载页面
        callback.setResultListener(status -> dismissLoginLoading(status));

        // 用户选择登录方式后由 LoginTypeCallback 处理
        viewManager.showViewWithCallback("loading_main_tag", null,new LoginTypeCallback(this, callback));

        logDebug("");
        LoginStatsReporter.reportMessage(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /* ---------- 关闭页面 ---------- */
    @Override public void dismissLoginView() {
        // dismissLoginView closes the phone page and clearLoginViews closes the email page. Both
        // also close the login loading and status panels, posted to the main thread.
        dismissTags("phone_login_tag", "loading_login_tag", "login_status_tag");
    }
    @Override public void clearLoginViews() {
        dismissTags("email_login_tag", "loading_login_tag", "login_status_tag");
    }

    @Override
    public void showLoading(boolean isShow) { AccountUtils.runOnMainThread(() -> updateLoading(isShow)); }

    /**
     * True shows the login loading panel with empty text and no callback. False closes it together
     * with the status panel and leaves the main panel open.
     */
    private void updateLoading(boolean isShow) {
        if (isShow) {
            viewManager.showViewWithCallback("loading_login_tag","",null);
        } else {
            viewManager.dismissViews("loading_login_tag","login_status_tag");
        }
    }

    /**
     * Unlike showLoading(false), this also closes the main loading panel.
     */
    @Override public void hideLoading() {
        dismissTags("loading_main_tag", "loading_login_tag", "login_status_tag");
    }

    @Override public void showLoginState(String message, LoginCallback callback) {
        AccountUtils.runOnMainThread(() -> showStatus(message, callback));
    }

    private void showStatus(String message, LoginCallback callback) {
        viewManager.showViewWithCallback("login_status_tag", message, callback);
    }

    /* ---------- 离线 / 绑定提示 ---------- */
    @Override public void showOfflineView(AdVantaSdkManager callback) {
        logDebug(" 显示Token过期弹框");
        AccountUtils.runOnMainThread(() -> showTokenExpiredDialog(callback));
    }

    private void showTokenExpiredDialog(AdVantaSdkManager callback) {
        viewManager.showViewWithCallback("login_offsite_tag", "", new OffsiteTokenCallback(this, callback));
    }

    @Override public void showLogin(AdVantaSdkManager callback) {
        logDebug(" 显示绑定账号已存在弹框");
        // The user center is closed at once on the calling thread, while the dialog itself is
        // posted to the main thread.
        viewManager.dismissViews("user_security_tag");
        AccountUtils.runOnMainThread(() -> showBindExistDialog(callback));
    }
    private void showBindExistDialog(AdVantaSdkManager callback) {
        viewManager.showViewWithCallback("bind_fail_exist_account", "", new BindExistCallback(this, callback));
    }

    /* ---------- 登出 / 注销 ---------- */
    final void showExitDialog(AdVantaSdkManager callback) {
        logDebug(" 显示退出弹框");
        AccountUtils.runOnMainThread(() -> showLogoutDialog(callback));
    }
    private void showLogoutDialog(AdVantaSdkManager callback) {
        viewManager.showViewWithCallback("login_out_tag", "", new LogoutConfirmCallback(this, callback));
    }

    final void showCancellationPage(AdVantaSdkManager callback) {
        logDebug(" 显示注销页面");
        // Until the user confirms, any result only hides the loading panel. onConfirm then
        // installs its own listener.
        callback.setResultListener(status -> showLoading(false));
        viewManager.showViewWithCallback("Cancellation_out_tag", "", new ConfirmDialogListener() {
            @Override public void onConfirm() {
                logDebug(" 用户确认注销");
                showLoading(true);
                // Declaring it with var keeps the anonymous class type, so the lambda can call the
                // private onCancellationResult.
                var listener = this;
                callback.setResultListener(status -> listener.onCancellationResult(status));
                loginFlow.cancelAccount(callback);
            }
            @Override public void onDisMiss() {
                logDebug(" 用户取消注销");
                viewManager.dismissViews("Cancellation_out_tag");
                showUserCenter(callback);
            }
            @Override public void onNoUiMiss() { ConfirmDialogListener.super.onNoUiMiss(); }
            private void onCancellationResult(boolean status) {
                showLoading(false);
                // On failure only the loading panel closes and the cancellation dialog stays up.
                // On success three panels close and the success view appears.
                if (status) {
                    viewManager.dismissViews("Cancellation_Check_tag",
                            "Cancellation_out_tag",
                            "user_security_tag");
                    viewManager.showViewByTag("cancellation_success_tag");
                }
            }
        });
    }

    /* ---------- 登录方式入口 ---------- */
    final void showPhoneLoginPage(AdVantaSdkManager callback) {
        logDebug(" 显示手机号登录页面");
        LoginView loginView = viewManager.showView("phone_login_tag", "0");
        // A null view ends the call. Otherwise the phone adapter receives the game callback and is
        // attached to the view.
        if (loginView == null) return;
        AbstractLoginAdapter adapter = LoginAdapterManager.getInstance().getAdapter(LoginFormat.PHONE.getLoginType());
        adapter.setGameCallback(callback);
        loginView.setLoginAdapter(adapter);
    }

    final void showEmailLoginPage(AdVantaSdkManager callback) {
        logDebug(" 显示邮箱登录页面");
        LoginView loginView = viewManager.showView("email_login_tag", "0");
        // Same steps as the phone page, using the email tag and adapter.
        if (loginView == null) return;
        AbstractLoginAdapter adapter = LoginAdapterManager.getInstance().getAdapter(LoginFormat.EMAIL.getLoginType());
        adapter.setGameCallback(callback);
        loginView.setLoginAdapter(adapter);
    }

    /* ---------- 用户中心 ---------- */
    @Override public void showUserCenter(AdVantaSdkManager callback) {
        // Login state 1 is the only value that opens the user center; any other state only logs.
        if (AccountProcessor.getInstance().getLoginState() == 1) {
            AccountUtils.runOnMainThread(() -> showUserCenterPage(callback));
        } else {
            logDebug(" 显示用户中心，用户未登录！");
        }
    }
    private void showUserCenterPage(AdVantaSdkManager callback) {
        // While the user center is open, a successful result restores its panel so it shows fresh
        // data. A failed result changes nothing.
        callback.setResultListener(this::updateUserCenter);
        viewManager.showViewWithCallback("user_security_tag", "", new UserCenterCallback(this, callback));
    }
    private void updateUserCenter(boolean isSuccess) {
        if (isSuccess) {
            logDebug(" 更新用户中心数据");
            viewManager.restoreViews("user_security_tag");
        }
    }

    /* ---------- 统一工具方法 ---------- */
    private void dismissTags(String... tags) { AccountUtils.runOnMainThread(() -> viewManager.dismissViews(tags)); }
    /**
     * A false status leaves both loading panels open; only a success closes them.
     */
    private void dismissLoginLoading(boolean status) {
        if (status) viewManager.dismissViews("loading_main_tag", "loading_login_tag");
    }

    /**
     * Adds the class name as a prefix to every message before passing it to AccountUtils.
     */
    final void logDebug(String message) {
        AccountUtils.logDebug("LoginViewProviderImpl" + message);
    }
}
