/*
 * Three static methods take an AccountLoginProvider and do nothing, so callers can delegate
 * optional calls here without side effects.
 */
package defaults;

import com.common.route.account.AccountLoginProvider;

/**
 * AccountLoginProvider 可选方法的默认实现：此登录实现不处理它们。
 */
public class LoginProviderDefaults {
    public static void forceLogin(AccountLoginProvider provider) {
    }

    public static void removeInterruptView(AccountLoginProvider provider) {
    }

    public static void serverLoginThirdSDK(AccountLoginProvider provider) {
    }
}
