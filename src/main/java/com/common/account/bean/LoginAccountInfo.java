/*
 * Holds one bound login account: numeric type and subType, a string login type and an open id.
 * Only loginType has a setter here.
 */
package com.common.account.bean;

import androidx.annotation.Keep;

/**
 * 用户已绑定的一个登录账号；type/subType 对应 LoginFormat。
 */
@Keep
public class LoginAccountInfo {
    private int type;
    private int subType;
    private String loginType;
    private String openId;

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    /**
     * Kept as a string; the user center converts it to an int with 0 as the fallback.
     */
    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getOpenId() {
        return openId;
    }

    @Override
    public String toString() {
        return "LoginAccountInfo{type=" + type + ", subType=" + subType + ", loginType='" + loginType + "', openId='" + openId + "'}";
    }
}
