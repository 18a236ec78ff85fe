/*
 * Adapts the login manager base to the DBTLoginUtil singleton by forwarding every login,
 * user-info, activity-result and override call to it, passing the inherited appInfo to both login
 * methods. The utility reference is fetched lazily in init or initInApplication. One of these must
 * run first, because the other methods dereference the field without a null check.
 */
package com.weltaria.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.tallara.dbtlogin.DBTLoginUtil;

/**
 * 登录管理类接口的实现类
 *
 */

@Keep
public class DBTLoginManagerImp extends LoginManagerBase {

    /**
     * Null until init or initInApplication runs; calls made before then throw
     * NullPointerException.
     */
    private DBTLoginUtil dbtLoginUtil;

    @Override
    public UserInfo getCurrentUserInfo(Activity curActivity) {
        return dbtLoginUtil.getCurrentUserInfo(curActivity);
    }

    @Override
    public UserInfo getUserInfo(Activity curActivity) {
        return dbtLoginUtil.getUserInfo(curActivity);
    }

    @Override
    public void init() {
        super.init();
        if (dbtLoginUtil == null) {
            dbtLoginUtil = DBTLoginUtil.getInstance();
        }
    }

    @Override
    public void initInApplication(Context appContext) {
        super.initInApplication(appContext);
        if (dbtLoginUtil == null) {
            dbtLoginUtil = DBTLoginUtil.getInstance();
        }
        // The application context is handed on even when init already created the instance.
        dbtLoginUtil.initInApplication(appContext);
    }

    @Override
    public void login(Activity a, LoginResultCallback resultCallback, UserInfoCallback roleInfoCallback) {
        dbtLoginUtil.login(a, 1, appInfo, resultCallback, roleInfoCallback);
    }

    @Override
    public void loginSpecify(Activity curActivity, int loginType, LoginResultCallback resultCallback, UserInfoCallback roleInfoCallback) {
        dbtLoginUtil.loginSpecify(curActivity, loginType, appInfo, resultCallback, roleInfoCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dbtLoginUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void overrideUserInfo(Activity curActivity, String username) {
        // The interface's override maps onto the utility's coverUserInfo.
        dbtLoginUtil.coverUserInfo(curActivity, username);
    }

    @Override
    public void switchLogin(Activity a, LoginResultCallback resultCallback, UserInfoCallback roleInfoCallback) {
        // Same utility call as login, differing only in the flag: 0 here, 1 there.
        dbtLoginUtil.login(a, 0, appInfo, resultCallback, roleInfoCallback);
    }
}
