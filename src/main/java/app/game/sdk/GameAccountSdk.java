/*
 * Acts as the single entry point the game calls for account work. Each public method forwards to
 * the inherited loginManager, AccountProcessor, UserDataManager or LoginAdapterManager.
 * Login-related calls get a fresh GameLoginCallback whose uiLogin flag picks the UI or no-UI
 * GameTracker notifications. User-data calls share the GameUserDataCallback singleton. Several
 * methods first read AccountProcessor's login state and act only when it equals 1, which the
 * getLoginStatus doc marks as logged in.
 */
package app.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.common.account.adapter.LoginAdapterManager;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginSupportItemInfo;
import com.common.account.utils.LoginLaunchAtomicUtil;
import com.common.account.view.LoginViewHelper;
import com.google.gson.Gson;

import callback.LoginCallback;

import app.login.AccountProcessor;
import app.login.UserDataManager;

import gamebase.BaseAccountSdk;
import logincallback.AdVantaSdkManager;

import java.util.List;

/**
 * 游戏调用的账号sdk
 */
public class GameAccountSdk extends BaseAccountSdk {

    /**
     * The holder idiom builds INSTANCE when InstanceHolder is first loaded, on the first call
     * here, and class initialization ensures concurrent first calls still see one object.
     */
    public static GameAccountSdk getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The private constructor leaves INSTANCE as the only object this class can create.
     */
    private GameAccountSdk() {
    }
    private static class InstanceHolder {
        private static final GameAccountSdk INSTANCE = new GameAccountSdk();
    }

    /**
     * 初始化SDK
     *
     * @param application application
     */
    public void init2(Application application) {
        LoginAdapterManager.getInstance().init(application);
    }

    /**
     * 显示SDK登录框登录，用于游戏调用
     */
    public void loginWithUi() {
        // Passing true routes the outcome to GameTracker's UI-variant notifications, such as
        // notifyLoginResultUi.
        loginManager.startLogin(new GameLoginCallback(true));
    }

    /**
     * 下载用户数据
     *
     * @param userDataKey userDataKey
     */
    public void downloadUserData(String userDataKey) {
        log("游戏调用： 下载用户数据 key:" + userDataKey);
        UserDataManager.getInstance().downloadUserData(userDataKey, GameUserDataCallback.getInstance());
    }

    /**
     * 用户名密码登录
     *
     * @param userName 登录用户名
     * @param psw      登录密码
     */
    public void loginWithCredentials(String userName, String psw) {
        // Passing false routes the outcome to the no-UI notifications, which carry the status as a
        // string.
        loginManager.loginWithCredentials(userName, psw, new GameLoginCallback(false));
    }

    /**
     * 上传用户数据
     *
     * @param userDataKey userDataKey
     * @param value       待保存数据
     */
    public void uploadUserData(String userDataKey, String value, boolean isKeepPrivacy) {
        log("游戏调用： 上传用户数据 key:" + userDataKey + " value:" + value);
        // isKeepPrivacy is passed through unchanged, and the result reaches the game through the
        // shared GameUserDataCallback, keyed by userDataKey.
        UserDataManager.getInstance().uploadUserData(userDataKey, value, isKeepPrivacy, GameUserDataCallback.getInstance());
    }

    /**
     * 获取支持的登录类型
     *
     * @return string
     */
    public String getSupportedLoginTypes() {
        List<LoginSupportItemInfo> appSupportInfoItems = LoginAdapterManager.getInstance().getAppSupportLoginType();
        // Gson turns the list into a JSON array string, which is both logged and returned to the
        // game.
        String result = new Gson().toJson(appSupportInfoItems);
        log("游戏获取当前支持的登录类型：" + result);
        return result;
    }

    /**
     * 游客账号绑定到其他类型的账号
     */
    public void bindVisitorToThirdParty() {
        log("游客账号绑定三方账号登录");
        LoginCallback callback = new GameLoginCallback(true);
        // Only a logged-in account whose user info has the visitor flag set proceeds. Any other
        // case falls through to the failure path. For example, with state 0 the UI callback calls
        // onLoginFailed("", ...), which sends notifyLoginFailedUi(2, "").
        if (AccountProcessor.getInstance().getLoginState() == 1) {
            LoginDateBean bean = AccountProcessor.getInstance().getUserInfoBean();
            if (null != bean && null != bean.getUserInfo() && bean.getUserInfo().isVisitorFlag()) {
                // The callback is marked as a visitor before startLogin so that the login flow can
                // tell this binding run apart from a plain login.
                callback.setVisitor(true);
                loginManager.startLogin(callback);
                return;
            }
        }
        log("游客账号绑定三方账号登录失败，登录状态或登录账号异常");
        callback.onLoginFailed("", "登录状态或登录账号异常");
    }

    /**
     * 显示登陆面板
     */
    public void showLoginPanel() {
        loginManager.showLoginPanel(new GameLoginCallback(true));
    }

    /**
     * 获取用户登录信息
     * @return 空字符串或登录信息
     */
    public String getUserInfo() {
        int loginStatus = AccountProcessor.getInstance().getLoginState();
        log("游戏调用 获取用户信息,当前登录状态：" + loginStatus);
        // The game receives "" rather than stale data when the state is anything but 1, for
        // example 0.
        return loginStatus == 1 ? AccountProcessor.getInstance().getUserInfoJson() : "";
    }

    /**
     * 静默退出登录
     */
    public void logout() {
        int loginStatus = AccountProcessor.getInstance().getLoginState();
        log("游戏调用退出登录,当前登录状态: " + loginStatus);
        if (loginStatus == 1) {
            // This is a silent logout, so uiLogin is false and onLogout sends notifyLogoutNoUi.
            loginManager.logout(new GameLoginCallback(false));
        } else {
            log("未登录,不处理注销逻辑");
        }
    }

    /**
     * 清除登录缓存
     */
    public void clearLoginCache(Context context) {
        LoginLaunchAtomicUtil.getInstance().checkFirstUpgrade();
    }

    /**
     * 无UI登录
     *
     * @param accountLoginType accountLoginType
     */
    public void loginNoUi(int accountLoginType) {
        log("游戏调用无Ui登录： serverLoginAppNoUi type = " + accountLoginType);
        // The int type is passed as its decimal string, so 3 becomes "3".
        loginManager.loginNoUi(String.valueOf(accountLoginType), new GameLoginCallback(false));
    }

    /**
     * 获取登录状态
     *
     * @return 1：已登录
     */
    public int getLoginStatus() {
        int loginState = AccountProcessor.getInstance().getLoginState();
        log("游戏调用： 获取登录状态: " + loginState);
        return loginState;
    }

    /**
     * OpenId登录
     *
     * @param accountLoginType accountLoginType
     * @param openId           openId
     * @param unionPassword    unionPassword
     */
    public void loginWithOpenId(String accountLoginType, String openId, String unionPassword) {
        log("游戏调用无Ui登录： serverLoginAppNoUi type:" + accountLoginType + " openId:" + openId);
        // unionPassword is forwarded, but the log line above records only the type and openId.
        loginManager.loginWithOpenId(accountLoginType, openId, unionPassword, new GameLoginCallback(false));
    }

    /**
     * 退出登录
     */
    public void logoutWithUi() {
        int loginStatus = AccountProcessor.getInstance().getLoginState();
        log("游戏调用退出登录,当前登录状态: " + loginStatus);
        if (loginStatus == 1) {
            // The UI flag follows whether a login view is available. If none is, the outcome is
            // reported through the no-UI notifications instead.
            loginManager.logoutWithUi(new GameLoginCallback(LoginViewHelper.isViewAvailable()));
        } else {
            log("未登录,不处理退出登录逻辑");
        }
    }

    /**
     * 游戏主动调用，显示用户中心页面
     */
    public void showUserCenter() {
        log("游戏调用显示用户中心");
        // This gate checks for a non-empty account list rather than login state 1. The callback is
        // wrapped in AdVantaSdkManager before it reaches the user center.
        if (!AccountProcessor.getInstance().getAccountInfoList().isEmpty()) {
            LoginViewHelper.showUserCenter(new AdVantaSdkManager(new GameLoginCallback(true)));
        } else {
            log("未登录,不显示用户中心");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the host activity's result arguments unchanged to loginManager.
        loginManager.onActivityResult(requestCode, resultCode, data);
    }

    public void destroy() {
        // Only AccountProcessor's data is cleared, and the singleton itself stays alive for later
        // calls.
        AccountProcessor.getInstance().clear();
    }
}
