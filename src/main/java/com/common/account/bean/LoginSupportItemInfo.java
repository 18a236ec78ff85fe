/*
 * Immutable pair describing one login method: its type key and its display name, both stored
 * exactly as passed to the constructor.
 */
package com.common.account.bean;

import androidx.annotation.Keep;

/**
 * 当前应用支持的一种登录方式。
 */
@Keep
public class LoginSupportItemInfo {
    private final String loginType;
    private final String loginName;

    public LoginSupportItemInfo(String loginType, String loginName) {
        this.loginType = loginType;
        this.loginName = loginName;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getLoginName() {
        return loginName;
    }
}
