/*
 * Routes login, logout and account cancellation requests to per-type login adapters and to the
 * network util, using the token AccountProcessor holds. Login entry points either show the login
 * choice UI, limited to once a second, or call startLogin, which picks an adapter from
 * LoginAdapterManager. Some entry points switch to the ATM login type when a token exists and pass
 * the token as the password. startLogin sets a busy flag that blocks further logins until the
 * adapter reports done through onLoginDone, and runs the adapter's login on the main thread. The
 * adapter last chosen is kept for server tip retries, activity results and offline handling.
 */
package app.login;

import android.content.Intent;
import android.text.TextUtils;

import codec.StringDecoder;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.adapter.LoginAdapterManager;
import com.common.account.bean.LoginResultBean;
import com.common.account.utils.AccountUtils;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginNetUtils;
import com.common.account.utils.LoginStatsReporter;
import com.common.account.view.LoginViewHelper;

import logincallback.AdVantaSdkManager;
import hton.LoginCallback;

public class LoginProcessor {
    /**
     * Assigned only in startLogin; getVerifyCode does not set it. Once set it is never reset to
     * null here.
     */
    private AbstractLoginAdapter currentAdapter;
    /**
     * Set when startLogin hands off to an adapter; cleared by the adapter's done callback or by
     * logoutOffline. While it is set, new startLogin calls are dropped.
     */
    private boolean loginInProgress = false;
    /**
     * Time in ms of the last UI login request let through; the initial zero lets the first call
     * pass.
     */
    private long lastLoginTime = 0;
    private final AccountProcessor accountProcessor;

    private LoginProcessor() {
        accountProcessor = AccountProcessor.getInstance();
    }

    private void loginIfAllowed(AdVantaSdkManager callback) {
        // Calls less than a second after the last accepted one are dropped without touching the
        // callback.
        if (!isLoginIntervalPassed()) {
            return;
        }
        LoginViewHelper.showLoginChoice(callback);
    }

    // 防止连续登录
    private boolean isLoginIntervalPassed() {
        // Example: a call accepted at 10,000 ms and another at 10,600 give a diff of 600, so the
        // second is rejected. The timestamp updates only on acceptance, so rejected calls don't
        // extend the window.
        long diffTime = System.currentTimeMillis() - lastLoginTime;
        if (diffTime < 1000) {
            logMessage("doLogin diffTime 小于1秒，不发起登录:" + diffTime);
            return false;
        }
        lastLoginTime = System.currentTimeMillis();
        return true;
    }

    /**
     * The adapter's game callback and done callback are set before login runs, so results reach
     * the caller and the busy flag gets cleared. For an unknown type the method only logs; the
     * flag stays clear and the callback is not told.
     */
    private void startLogin(String loginType, String openId, String unionPassword, AdVantaSdkManager callback) {
        if (loginInProgress) {
            logMessage("正在登录中，本次登录请求取消");
            return;
        }

        AbstractLoginAdapter adapter = findAdapter(loginType);
        logMessage("" + loginType + " login adapter:" + adapter);
        if (adapter != null) {
            loginInProgress = true;
            currentAdapter = adapter;
            adapter.setGameCallback(callback);
            adapter.setLoginDoneCallback(this::onLoginDone);
            // The login is posted to the main thread, so it may begin after startLogin returns,
            // with loginInProgress already set.
            AccountUtils.runOnMainThread(() -> doAdapterLogin(adapter, openId, unionPassword));
        } else {
            logMessage("不支持的登录类型：" + loginType);
        }
    }
    private AbstractLoginAdapter findAdapter(String loginType) {
        return LoginAdapterManager.getInstance().getAdapter(loginType);
    }

    /**
     * The success value is ignored; either outcome frees the next login.
     */
    private void onLoginDone(boolean success) {
        loginInProgress = false;
    }

    private static class InstanceHolder {
        private static final LoginProcessor instance = new LoginProcessor();
    }

    public static LoginProcessor getInstance() {
        return InstanceHolder.instance;
    }

    private static void doAdapterLogin(AbstractLoginAdapter adapter, String openId, String unionPassword) {
        adapter.login(openId, unionPassword);
    }

    private void logMessage(String msg) {
        AccountUtils.logDebug("LoginProcessor ---" + msg);
    }


    // 外部接口
    public void showServerTip() {
        if (currentAdapter == null) {
            logMessage(" 登录adapter不存在，直接登录取消");
            return;
        }

        LoginNetUtils.getInstance().reloginWithCachedParams(currentAdapter.loginServerResultTip);
    }

    // 指定登录类型
    public void loginByType(String loginType, final AdVantaSdkManager callback) {
        loginInternal(loginType, "", "", callback);
    }


    // UI 登录
    public void loginFromHome(final AdVantaSdkManager callback) {
        // Without a stored token it shows the rate-limited login UI. With a token it logs in
        // through ATM, using the token as the password, and skips the interval check.
        logMessage("调用有UI登录主页面");
        String token = accountProcessor.getToken();
        if (TextUtils.isEmpty(token)) {
            loginIfAllowed(callback);
        } else {
            // ATM
            startLogin(LoginFormat.ATM.getLoginType(), "", token, callback);
        }
    }

    /**
     * Always takes the UI path, even when a token exists.
     */
    public void tryLogin(final AdVantaSdkManager callback) {
        loginIfAllowed(callback);
    }


    /**
     * Passes an empty openId and password through loginWithCredentials, so a stored token switches
     * it to ATM login.
     */
    public void loginByOpenId(String loginType, final AdVantaSdkManager callback) {
        loginWithCredentials(loginType, "", "", callback);
    }

    public void logoutOffline() {
        // The busy flag and account data are cleared first, even when no adapter exists. Only with
        // an adapter does it notify the game callback of going offline, show the offline view and
        // report a stats message.
        loginInProgress = false;
        accountProcessor.clear();
        if (currentAdapter == null) {
            logMessage(" 登录adapter不存在, 不处理离线问题失败");
            return;
        }

        currentAdapter.getGameCallback().notifyOffline();
        LoginViewHelper.showOfflineIfFailed(currentAdapter.getGameCallback());
        LoginStatsReporter.reportMessage(StringDecoder.decode(new byte[]{},new byte[]{}));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the last chosen adapter; they are dropped if none has been picked.
        if (currentAdapter != null) {
            currentAdapter.doActivityResult(requestCode, resultCode, data);
        }
    }

    // 注销
    public void cancelAccount(final AdVantaSdkManager callback) {
        // Offline and failure both set result code 0 and success false, and failure also shows a
        // toast. Only success clears local account data, then sets code 1 and success true.
        logMessage(" 发起注销请求");
        LoginNetUtils.getInstance().cancelAccount(new LoginCallback() {
            @Override
            public void offLine() {
                logMessage("");
                callback.setResultCode(0);
                callback.setSuccess(false);
            }

            @Override
            public void onFail(String msg, String code) {
                logMessage("" + code + " msg : " + msg);
                callback.setResultCode(0);
                callback.setSuccess(false);
                AccountUtils.getInstance().showToast(AccountUtils.getInstance().getStringResource(""));
            }

            @Override
            public void onSuccess(LoginResultBean showBean) {
                logMessage(" 注销请求成功");
                accountProcessor.clear();
                callback.setResultCode(1);
                callback.setSuccess(true);
            }
        });
    }

    // 正常登陆入口
    public void loginWithCredentials(String loginType, String openId, String unionPassword, AdVantaSdkManager callback) {
        // The password is masked in the log when non-empty. callback must be non-null, because
        // isNeedUI is called here.
        logMessage("" + loginType + " openId:" + openId + " unionPassword:" + (TextUtils.isEmpty(unionPassword) ? "" : "***") + " needUI:" + callback.isNeedUI());
        String token = accountProcessor.getToken();
        if (TextUtils.isEmpty(token)) {
            startLogin(loginType, openId, unionPassword, callback);
        } else {
            // With a stored token, the requested type is replaced by ATM and the token becomes the
            // password; openId is kept.
            startLogin(LoginFormat.ATM.getLoginType(), openId, token, callback);
        }
    }

    public void logout(final AdVantaSdkManager callback) {
        // Only success clears local data and calls notifyLogout. Offline and failure just report
        // false; failure also shows a toast and reports a stats message.
        logMessage(" 发起登出请求");
        LoginNetUtils.getInstance().logout(new LoginCallback() {
            @Override
            public void offLine() {
                logMessage("");
                callback.setSuccess(false);
            }

            @Override
            public void onFail(String msg, String code) {
                logMessage("");
                callback.setSuccess(false);
                AccountUtils.getInstance().showToast(AccountUtils.getInstance().getStringResource(""));
                LoginStatsReporter.reportMessage(StringDecoder.decode(new byte[]{},new byte[]{}));
            }

            @Override
            public void onSuccess(LoginResultBean showBean) {
                logMessage("");
                accountProcessor.clear();
                callback.setSuccess(true);
                callback.notifyLogout();
                LoginStatsReporter.reportMessage(StringDecoder.decode(new byte[]{},new byte[]{}));
            }
        });
    }


    public void loginInternal(String loginType, String openId, String unionPassword, AdVantaSdkManager callback) {
        // Direct entry point with no token substitution and no interval check.
        startLogin(loginType, openId, unionPassword, callback);
    }

    public void getVerifyCode(String loginType, String phoneNum, AdVantaSdkManager callback) {
        // Sets the adapter's game callback but neither records it as currentAdapter nor checks
        // loginInProgress, so it works during a login.
        AbstractLoginAdapter adapter = findAdapter(loginType);
        if (adapter != null) {
            adapter.setGameCallback(callback);
            adapter.getVerifyCode(phoneNum);
        } else {
            logMessage("不支持的登录类型：" + loginType);
        }
    }
}
