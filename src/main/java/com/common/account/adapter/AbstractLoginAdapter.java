/*
 * Base for one login method. login builds the parameter map from the LoginFormat. requestLogin
 * reports the start, shows loading and sends the request through LoginNetUtils.
 * loginServerResultTip turns the server reply into UI changes, game notifications and stats, and
 * every outcome ends in onLoginDone, which passes success or failure to the optional
 * LoginResultListener. setGameCallback must be called before login, since those paths use
 * gameCallback without a null check.
 */
package com.common.account.adapter;

import android.content.Intent;
import android.text.TextUtils;

import app.login.AccountProcessor;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginResultBean;
import com.common.account.utils.AccountUtils;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginNetUtils;
import com.common.account.utils.LoginStatsReporter;
import com.common.account.view.LoginViewHelper;

import callback.LoginResultListener;
import hton.LoginCallback;
import logincallback.AdVantaSdkManager;

import java.util.HashMap;

/**
 * 一种登录方式：向登录服务器发起登录，并把结果交给本次登录的回调包装。
 */
public abstract class AbstractLoginAdapter {
    /**
     * 服务器返回的 data.status 为此值时，表示要绑定的账号已属于其他用户。
     */
    static final String STATUS_ACCOUNT_EXIST = "1";

    protected final LoginFormat loginFormat;
    private AdVantaSdkManager gameCallback;
    private LoginResultListener loginDoneCallback;

    public LoginCallback loginServerResultTip = new LoginCallback() {
        @Override
        public void offLine() {
            // Going offline hides loading and tells only the listener; gameCallback is not
            // notified here.
            log("登录时账号掉线");
            LoginViewHelper.hideLoadingView();
            onLoginDone(false);
        }

        @Override
        public void onFail(String msg, String code) {
            log("登录失败 code:" + code + " msg:" + msg);
            LoginStatsReporter.reportFailure(loginFormat.getLoginType(), code);
            onLoginFailed(code, msg);
        }

        @Override
        public void onSuccess(LoginResultBean resultBean) {
            LoginDateBean data = resultBean.getData();
            // Such a reply is a failure even though it arrives in onSuccess. Nothing is stored, no
            // stats are reported, and the login view is shown again.
            if (data != null && STATUS_ACCOUNT_EXIST.equals(data.getStatus())) {
                log("绑定的账号已存在");
                LoginViewHelper.hideLoadingView();
                onLoginDone(false);
                LoginViewHelper.showLogin(gameCallback);
                return;
            }
            log("登录成功");
            // The account is updated before the views close and before the game is notified.
            AccountProcessor.getInstance().updateUserInfo(resultBean);
            LoginStatsReporter.reportSuccess(loginFormat.getLoginType(), resultBean);
            LoginViewHelper.hideLoginView();
            LoginViewHelper.clearLoginViews();
            LoginViewHelper.showLoginState(gameCallback.isNeedUI(), "1", null);
            gameCallback.setSuccess(true);
            gameCallback.notifySuccess();
            onLoginDone(true);
        }
    };

    protected AbstractLoginAdapter(LoginFormat loginFormat) {
        this.loginFormat = loginFormat;
    }

    public AdVantaSdkManager getGameCallback() {
        return gameCallback;
    }

    public void setGameCallback(AdVantaSdkManager gameCallback) {
        this.gameCallback = gameCallback;
    }

    public void setLoginDoneCallback(LoginResultListener loginDoneCallback) {
        this.loginDoneCallback = loginDoneCallback;
    }

    /**
     * 在主线程调用。openId 为账号（手机号、邮箱、三方 openId），unionPassword 为凭据（自动登录时为 token）。
     */
    public void login(String openId, String unionPassword) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", loginFormat.getType());
        params.put("subType", loginFormat.getSubType());
        // An empty openId is left out of the map instead of being sent empty.
        if (!TextUtils.isEmpty(openId)) {
            params.put("openId", openId);
        }
        requestLogin(params, unionPassword);
    }

    /**
     * 发送登录请求；三方登录先取得三方账号再调用。
     */
    protected void requestLogin(HashMap<String, Object> params, String unionPassword) {
        LoginStatsReporter.reportStart(loginFormat.getLoginType());
        LoginViewHelper.showLoading(gameCallback.isNeedUI(), true);
        // The credential goes under a different key per format: token for ATM, and unionPassword
        // for WT_UNION, which also uses the bind call. Other formats send no credential field.
        if (loginFormat == LoginFormat.ATM) {
            params.put("token", unionPassword);
            LoginNetUtils.getInstance().login(params, loginServerResultTip);
        } else if (loginFormat == LoginFormat.WT_UNION) {
            params.put("unionPassword", unionPassword);
            LoginNetUtils.getInstance().bindUnionPassword(params, loginServerResultTip);
        } else {
            LoginNetUtils.getInstance().login(params, loginServerResultTip);
        }
    }

    protected void onLoginFailed(String code, String msg) {
        LoginViewHelper.hideLoadingView();
        LoginViewHelper.showLoginState(gameCallback.isNeedUI(), "2", null);
        gameCallback.setSuccess(false);
        gameCallback.notifyError(code, msg);
        onLoginDone(false);
    }

    /**
     * 用户取消了三方登录。
     */
    protected void onLoginCancelled() {
        LoginViewHelper.hideLoadingView();
        // Cancellation calls onLoginFail(-1) instead of notifyError and shows no login state,
        // unlike onLoginFailed.
        gameCallback.onLoginFail(-1);
        onLoginDone(false);
    }

    /**
     * loginDoneCallback is optional; with none set, outcomes reach only gameCallback and the
     * views.
     */
    protected void onLoginDone(boolean success) {
        if (loginDoneCallback != null) {
            loginDoneCallback.onResult(success);
        }
    }

    /**
     * Empty by default; adapters whose login runs through another activity forward results here.
     */
    public void doActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 登录服务器没有验证码接口，此类登录方式不发验证码。
     */
    public void getVerifyCode(String phoneNum) {
        log("不支持获取验证码：" + phoneNum);
    }

    protected void log(String msg) {
        AccountUtils.logDebug("LoginAdapter " + loginFormat.getLoginType() + " ---" + msg);
    }
}
