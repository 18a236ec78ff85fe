/*
 * Handles the main login panel's events for one game callback. A chosen login type opens the phone
 * page, the email page, or a direct login. Closing the panel without choosing reports failure.
 */
package account.login;

import android.content.Context;

import app.login.LoginProcessor;

import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginStatsReporter;

import logincallback.AdVantaSdkManager;
import logincallback.AppContext;
import codec.StringDecoder;

class LoginTypeCallback implements AppContext {
    final LoginViewProviderImpl owner;
    final AdVantaSdkManager callback;

    LoginTypeCallback(LoginViewProviderImpl owner, AdVantaSdkManager callback) {
        this.owner    = owner;
        this.callback = callback;
    }

    @Override
    public void onLoginTypeSelected(Context context, String loginType) {
        owner.logDebug("" + loginType);

        // Only phone and email open pages inside this SDK. Any other type string, unknown ones
        // included, goes straight to LoginProcessor.loginByType with the same game callback.
        if (LoginFormat.PHONE.getLoginType().equals(loginType)) {
            owner.showPhoneLoginPage(callback);
        } else if (LoginFormat.EMAIL.getLoginType().equals(loginType)) {
            owner.showEmailLoginPage(callback);
        } else {
            LoginProcessor.getInstance().loginByType(loginType, callback);
        }
    }

    @Override
    public void onDisMiss() {
        owner.logDebug("");
        // Closing without a choice takes down the main panel and sends a stats message. Only then
        // does the game callback receive the failure.
        owner.viewManager.dismissViews("loading_main_tag");
        LoginStatsReporter.reportMessage(StringDecoder.decode(new byte[]{}, new byte[]{}));
        /* 未登录就关闭：以 -1 通知上层 */
        callback.onLoginFail(-1);

    }

    @Override public void onNoUiMiss() {

        AppContext.super.onNoUiMiss();

    }

}
