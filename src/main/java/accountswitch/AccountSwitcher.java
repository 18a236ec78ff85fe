/*
 * Singleton that runs LoginProcessor's login with an AdVantaSdkManager callback marked as an
 * account switch.
 */
package accountswitch;

import app.game.sdk.GameLoginCallback;
import app.login.LoginProcessor;

import logincallback.AdVantaSdkManager;

/**
 * 切换账号：显示登录面板，选择的账号替换当前账号。
 */
public class AccountSwitcher {
    private static final AccountSwitcher INSTANCE = new AccountSwitcher();

    public static AccountSwitcher getInstance() {
        return INSTANCE;
    }

    public void changeAccount() {
        AdVantaSdkManager callback = new AdVantaSdkManager(new GameLoginCallback(true));
        // The flag is set before tryLogin receives the callback.
        callback.setSwitchAccount(true);
        LoginProcessor.getInstance().tryLogin(callback);
    }
}
