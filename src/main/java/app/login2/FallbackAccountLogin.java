/*
 * Logging off here only clears AccountProcessor's stored data.
 */
package app.login2;

import app.login.AccountProcessor;

/**
 * 没有登录实现时关闭账号登录：只清除本地保存的登录信息。
 */
public class FallbackAccountLogin {
    public static void loginOff() {
        AccountProcessor.getInstance().clear();
    }
}
