/*
 * Creates LoginPageView for the phone and email login tags. createView passes the tag on, and the
 * view picks its mode from it.
 */
package com.common.account.view;

import android.app.Activity;

import loginview.LoginView;
import loginview.LoginViewPlugin;

/**
 * 提供手机号和邮箱登录页。
 */
public class LoginPagePlugin implements LoginViewPlugin {
    @Override
    public boolean supports(String tag) {
        return "phone_login_tag".equals(tag) || "email_login_tag".equals(tag);
    }

    @Override
    public LoginView createView(Activity activity, String tag) {
        return new LoginPageView(activity, tag);
    }
}
