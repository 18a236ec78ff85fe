/*
 * Exposes account-login operations as static methods that fetch the AccountLoginProvider from
 * ProviderRegistry on every call and forward their arguments to it. When no provider is
 * registered, calls that return nothing do nothing and getters return 0 or an empty string. Most
 * methods that take an IntStringCallback report the missing implementation through it, with code 2
 * or, in loginCom, code 0. When a provider is found, the callback is neither passed on nor called
 * here. turnOffAccountLogin has a built-in fallback, and checkForceLogin skips the provider
 * entirely, handing a config-derived flag and the callback to LoginManager.
 */
package app.login2;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.common.common.AppFlags;
import com.common.common.ReflectConfig;
import com.common.common.UserAppHelper;
import com.common.common.login.LoginManager;
import com.common.common.utils.ConvertUtils;
import com.common.route.account.AccountLoginProvider;

import app.callback3.IntStringCallback;
import provider.ProviderRegistry;

/**
 * 登录 Provider 门面类。
 * 负责将上层登录调用转发到已注册的 {@link AccountLoginProvider} 实现上。
 */
public class LoginFacade {

    public static void changeLoginAccount() {
        // The lookup is repeated on every call, so a provider registered later is picked up with
        // no extra setup in this class.
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            provider.serverChangeLoginAccount();
        }
    }

    public static int getLoginState() {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            return provider.serverLoginState();
        }
        // Without a registered provider the reported login state is 0.
        return 0;
    }

    public static void initAfterFirstSceneLoad(Context activity) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            // The context is passed straight through, and with no provider this call has no
            // effect.
            provider.initInGameFirstSceneLoadEnd(activity);
        }
    }

    /**
     * The three activity-result values are forwarded unchanged; with no provider the result is
     * dropped.
     */
    public static void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void uploadLoginData(String dataFormat, String loginDataJsonStr, boolean lastLoginAnonymous) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            provider.serverLoginUploadData(dataFormat, loginDataJsonStr, lastLoginAnonymous);
        }
    }

    public static void clearLoginInfo() {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            provider.serverLoginClearInfoStatic();
        }
    }

    public static String getSupportItemInfo() {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            return provider.serverLoginSupportItemInfo();
        }
        // An empty string, not null, is returned when no provider exists.
        return "";
    }

    public static void loginCom(int loginConnectType, String loginInfo, IntStringCallback callback) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            // Only loginConnectType and loginInfo reach the provider; the callback is not handed
            // over.
            provider.loginComStatic(loginConnectType, loginInfo);
        } else {
            // Unlike the other callback methods here, the no-provider failure is reported with
            // code 0 instead of 2.
            callback.onResult(0, "没有登录实现");
        }
    }

    public static void uploadLoginDataLegacy(String dataFormat, String loginDataJsonStr, boolean lastLoginAnonymous) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            // This takes the same arguments as uploadLoginData but calls the provider's
            // serverLoginUploadData1_5 method.
            provider.serverLoginUploadData1_5(dataFormat, loginDataJsonStr, lastLoginAnonymous);
        }
    }

    public static void getLoginData(String dataFormat) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            provider.serverLoginGetData(dataFormat);
        }
    }

    public static void loginAppNoUi(String type, String token, String extra, IntStringCallback callback) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            // The three strings go to the provider as given, and the callback is used only when no
            // provider exists.
            provider.serverNoUiLoginApp(type, token, extra);
        } else {
            callback.onResult(2, "没有登录实现");
        }
    }

    public static String getLoginUserInfo(boolean imageHead) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            // imageHead is forwarded as is, and the provider's string is returned; without a
            // provider the result is "".
            return provider.serverLoginGetUserInfo(imageHead);
        }
        return "";
    }

    public static void turnOffAccountLogin() {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            provider.doAccountLoginOff();
        } else {
            // no provider registered: use the built-in fallback
            FallbackAccountLogin.loginOff();
        }
    }

    public static void switchAccount(IntStringCallback callback) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            // On success the callback is not called by this class.
            provider.serverSwitchAccount();
        } else {
            callback.onResult(2, "没有登录实现");
        }
    }

    public static void loginApp(IntStringCallback callback) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            provider.serverLoginApp();
        } else {
            callback.onResult(2, "没有登录实现");
        }
    }

    public static void touristBindThirdLogin(IntStringCallback callback) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            // With a provider present, the callback is ignored here.
            provider.serverTouristBindThridLogin();
        } else {
            // Only this method accepts a null callback in the no-provider branch; the others call
            // onResult on it directly.
            if (null != callback) {
                callback.onResult(2, "没有登录实现");
            }
        }
    }

    public static void clearUserData() {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            provider.serverClearUserData();
        }
    }

    public static void getLoginDataLegacy(String dataFormat) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            // The legacy counterpart of getLoginData, routed to serverLoginGetData1_5 with the
            // same dataFormat.
            provider.serverLoginGetData1_5(dataFormat);
        }
    }

    public static void showUserCenter() {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            provider.serverLoginShowUserCenter();
        }
    }

    public static void getUnionCode(String cmd, String callback) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            // Both strings, including the one named callback, are passed to the provider
            // unchanged.
            provider.serverLoginGetUnionCode(cmd, callback);
        }
    }

    public static void loginAppOtherType(int loginIype, IntStringCallback callback) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            provider.serverLoginAppOtherType(loginIype);
        } else {
            // loginIype is forwarded as given, and the callback receives code 2 only when no
            // provider is registered.
            callback.onResult(2, "没有登录实现");
        }
    }

    public static void checkForceLogin(IntStringCallback callback) {
        // The online-config key is produced by StringDecoder.decode from the two byte arrays.
        // ReflectConfig's forceLogin value, defaulting to 0, is the second argument to
        // ConvertUtils.toInt, and only a final value of exactly 1 sets forceLogin, so 0 or 2 both
        // give false.
        boolean forceLogin = ConvertUtils.toInt(AppFlags.getOnlineConfigParams(UserAppHelper.getInstance().getCurrentContext(),
                codec.StringDecoder.decode(new byte[]{31, 25, 15, 36, 29, 20, 9, 24, 30, 36, 23, 20, 28, 18, 21},
                        new byte[]{123})),
                ReflectConfig.getConfigInt("forceLogin", 0)) == 1;
        // Login starts through LoginManager whether or not a provider is registered, and this is
        // the only place the callback is handed to another component.
        LoginManager.getInstance().startLogin(forceLogin, callback);
    }

    public static void exitLogin() {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            provider.serverLoginExit();
        }
    }

    public static void initLogin(Application application) {
        AccountLoginProvider provider = ProviderRegistry.getInstance().getProvider(AccountLoginProvider.class);
        if (null != provider) {
            // The provider receives the Application, and if none is registered nothing is
            // initialised.
            provider.init(application);
        }
    }
}
