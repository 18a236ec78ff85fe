/*
 * Singleton front door for game-side login calls. Each method wraps the given LoginCallback in an
 * AdVantaSdkManager and hands it to the matching LoginProcessor operation, so results come back
 * through the caller's callback. The boolean startLogin overload builds its own GameLoginCallback
 * and turns its outcome into a numeric code for an IntStringCallback. onActivityResult passes
 * Activity results straight to LoginProcessor.
 */
package com.common.common.login;

import android.content.Intent;

import app.callback3.IntStringCallback;
import app.game.sdk.GameAccountSdk;
import app.game.sdk.GameLoginCallback;
import app.login.LoginProcessor;
import com.common.account.utils.AccountUtils;
import com.common.account.utils.LoginFormat;

import callback.LoginCallback;
import logincallback.AdVantaSdkManager;

/**
 * 登录管理：把游戏侧的登录回调包装后交给 {@link LoginProcessor}。
 */
public class LoginManager {

    /**
     * The JVM initializes this holder class only once, on first use, so the instance is created
     * lazily without explicit locking.
     */
    private static class InstanceHolder {
        private static final LoginManager INSTANCE = new LoginManager();
    }

    public static LoginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LoginManager() {
    }

    /**
     * 有 token 时自动登录，否则显示登录面板；游客绑定三方账号时直接显示登录面板。
     */
    public void startLogin(LoginCallback callback) {
        // The choice depends only on isVisitor: a visitor goes to tryLogin, the same call
        // showLoginPanel makes, and anyone else goes to loginFromHome.
        if (callback.isVisitor()) {
            LoginProcessor.getInstance().tryLogin(new AdVantaSdkManager(callback));
        } else {
            LoginProcessor.getInstance().loginFromHome(new AdVantaSdkManager(callback));
        }
    }

    /**
     * 强制登录检查：不强制登录时回调 0；强制登录时发起登录，成功回调 1 和用户信息，失败或取消回调 2。
     */
    public void startLogin(boolean forceLogin, IntStringCallback callback) {
        AccountUtils.logDebug("LoginManager --- 强制登录: " + forceLogin);
        if (!forceLogin) {
            callback.onResult(0, "");
            return;
        }
        GameLoginCallback loginCallback = new GameLoginCallback(true);
        // Result codes, worked through: success true gives (1, current user info from
        // GameAccountSdk), and success false gives (2, ""). The user info is read when the
        // listener fires, after the login has finished.
        loginCallback.addResultListener(success -> callback.onResult(success ? 1 : 2, success ? GameAccountSdk.getInstance().getUserInfo() : ""));
        // Calls the LoginCallback overload above, so the isVisitor value of this GameLoginCallback
        // decides between tryLogin and loginFromHome.
        startLogin(loginCallback);
    }

    public void showLoginPanel(LoginCallback callback) {
        LoginProcessor.getInstance().tryLogin(new AdVantaSdkManager(callback));
    }

    public void loginWithCredentials(String userName, String psw, LoginCallback callback) {
        // Sends the given name and password with the WT_UNION login type from LoginFormat.
        LoginProcessor.getInstance().loginWithCredentials(LoginFormat.WT_UNION.getLoginType(), userName, psw, new AdVantaSdkManager(callback));
    }

    public void loginNoUi(String loginType, LoginCallback callback) {
        // No credentials are passed; LoginProcessor logs in by open id for the given type.
        LoginProcessor.getInstance().loginByOpenId(loginType, new AdVantaSdkManager(callback));
    }

    public void loginWithOpenId(String loginType, String openId, String unionPassword, LoginCallback callback) {
        LoginProcessor.getInstance().loginWithCredentials(loginType, openId, unionPassword, new AdVantaSdkManager(callback));
    }

    public void logout(LoginCallback callback) {
        LoginProcessor.getInstance().logout(new AdVantaSdkManager(callback));
    }

    public void logoutWithUi(LoginCallback callback) {
        LoginProcessor.getInstance().logout(new AdVantaSdkManager(callback));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginProcessor.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
