/*
 * Contract for the account login module. It is set up with the Application and then driven through
 * calls for login variants, account switching, the user center, cloud data upload and fetch,
 * clearing data, exit, and forwarded activity results. Only serverLoginState,
 * serverLoginGetUserInfo and serverLoginSupportItemInfo return a value; every other method is
 * void. The interface declares methods only and holds no state.
 */
package com.common.route.account;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * 账号登录服务接口
 */
public interface AccountLoginProvider {
    void init(Application app);

    void doAccountLoginOff();

    void loginComStatic(int loginType, String type);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void forceLogin();

    void removeInterruptView();

    void serverLoginApp();

    void serverTouristBindThridLogin();

    void serverLoginAppOtherType(int loginType);

    void serverChangeLoginAccount();

    void serverLoginGetUnionCode(String userId, String code);

    void serverLoginGetData(String id);

    void serverLoginUploadData(String id, String data, boolean cover);

    void serverLoginClearInfoStatic();

    void initInGameFirstSceneLoadEnd(Context context);

    void serverNoUiLoginApp(String loginType, String openId, String token);

    void serverSwitchAccount();

    void serverLoginShowUserCenter();

    int serverLoginState();

    String serverLoginGetUserInfo(boolean gameSDKUserInfo);

    String serverLoginSupportItemInfo();

    void serverClearUserData();

    void serverLoginExit();

    void serverLoginThirdSDK();

    void serverLoginUploadData1_5(String id, String data, boolean cover);

    void serverLoginGetData1_5(String id);
}
