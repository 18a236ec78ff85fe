/*
 * Implements the AccountLoginProvider route by forwarding each call to a singleton. Most calls go
 * to GameAccountSdk. loginComStatic, the non-SDK user info and the 1_5 data calls go to
 * LegacyLoginManager, and changing account goes to AccountSwitcher. forceLogin,
 * removeInterruptView and serverLoginThirdSDK hand this provider to LoginProviderDefaults. The
 * class has no fields, so any state or call order the login flow needs lives in those singletons.
 */
package account.login;

import app.game.sdk.GameAccountSdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.common.route.account.AccountLoginProvider;

import accountswitch.AccountSwitcher;
import defaults.LoginProviderDefaults;
import legacylogin.LegacyLoginManager;

public class AccountLoginProviderImpl implements AccountLoginProvider {

    @Override
    public void init(Application app) {
        GameAccountSdk.getInstance().init2(app);
    }

    @Override
    public void doAccountLoginOff() {
        GameAccountSdk.getInstance().logout();
    }

    @Override
    public void loginComStatic(int loginType, String type) {
        LegacyLoginManager.getInstance().loginComStatic(loginType, type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GameAccountSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void forceLogin() {
        // This provider itself is passed as the argument, so the shared default handles it like
        // any other AccountLoginProvider.
        LoginProviderDefaults.forceLogin(this);
    }

    @Override
    public void removeInterruptView() {
        LoginProviderDefaults.removeInterruptView(this);
    }

    @Override
    public void serverLoginApp() {
        GameAccountSdk.getInstance().showLoginPanel();

    }

    @Override
    public void serverTouristBindThridLogin() {
        GameAccountSdk.getInstance().bindVisitorToThirdParty();
    }

    @Override
    public void serverLoginAppOtherType(int loginType) {
        GameAccountSdk.getInstance().loginNoUi(loginType);
    }

    @Override
    public void serverChangeLoginAccount() {
        // Changing account goes through AccountSwitcher. By contrast, serverSwitchAccount opens
        // the SDK's own UI login.
        AccountSwitcher.getInstance().changeAccount();
    }

    @Override
    public void serverLoginGetUnionCode(String userId, String code) {
        GameAccountSdk.getInstance().loginWithCredentials(userId, code);
    }

    @Override
    public void serverLoginGetData(String id) {
        GameAccountSdk.getInstance().downloadUserData(id);
    }

    @Override
    public void serverLoginUploadData(String id, String data, boolean cover) {
        GameAccountSdk.getInstance().uploadUserData(id, data, cover);
    }

    @Override
    public void serverLoginClearInfoStatic() {
        // This is the same destroy call that serverClearUserData makes, so both routes lead to one
        // SDK teardown.
        GameAccountSdk.getInstance().destroy();
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        // Clears the SDK's cached login for the given context whenever this route is called.
        GameAccountSdk.getInstance().clearLoginCache(context);
    }

    @Override
    public void serverNoUiLoginApp(String loginType, String openId, String token) {
        GameAccountSdk.getInstance().loginWithOpenId(loginType, openId, token);
    }

    @Override
    public void serverSwitchAccount() {
        GameAccountSdk.getInstance().loginWithUi();
    }

    @Override
    public void serverLoginShowUserCenter() {
        GameAccountSdk.getInstance().showUserCenter();
    }

    @Override
    public int serverLoginState() {
        // Returns the SDK's login status code unchanged; what each number means is decided by
        // GameAccountSdk.
        return GameAccountSdk.getInstance().getLoginStatus();

    }

    @Override
    public String serverLoginGetUserInfo(boolean gameSDKUserInfo) {
        String unionCode;
        // The flag picks the source. True reads from GameAccountSdk and false reads from
        // LegacyLoginManager. The string is returned as received.
        if (gameSDKUserInfo) {
            unionCode = GameAccountSdk.getInstance().getUserInfo();
        } else {
            unionCode = LegacyLoginManager.getInstance().getUserInfo();
        }
        return unionCode;
    }

    @Override
    public String serverLoginSupportItemInfo() {
        return GameAccountSdk.getInstance().getSupportedLoginTypes();
    }

    @Override
    public void serverClearUserData() {
        GameAccountSdk.getInstance().destroy();
    }

    @Override
    public void serverLoginExit() {
        GameAccountSdk.getInstance().logoutWithUi();
    }

    @Override
    public void serverLoginThirdSDK() {
        LoginProviderDefaults.serverLoginThirdSDK(this);
    }

    @Override
    public void serverLoginUploadData1_5(String id, String data, boolean cover) {
        // The 1_5 upload and download pair go to LegacyLoginManager. serverLoginUploadData and
        // serverLoginGetData send the same arguments to GameAccountSdk instead.
        LegacyLoginManager.getInstance().uploadData(id, data, cover);

    }

    @Override
    public void serverLoginGetData1_5(String id) {
        LegacyLoginManager.getInstance().getData(id);
    }
}
