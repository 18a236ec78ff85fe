/*
 * Holds a user profile: name, icon, open id, user type, device id and a visitor flag. Only openId
 * can be replaced after creation; the other fields have no setter in this class.
 */
package com.common.account.bean;

import androidx.annotation.Keep;

/**
 * 服务器返回的用户资料。
 */
@Keep
public class LoginUserInfo {
    private String userName;
    private String icon;
    private String openId;
    private String userType;
    private String deviceId;
    private boolean visitorFlag;

    public String getUserName() {
        return userName;
    }

    public String getIcon() {
        return icon;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUserType() {
        return userType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isVisitorFlag() {
        return visitorFlag;
    }

    /**
     * Leaves out icon and deviceId; openId appears as stored, not masked.
     */
    @Override
    public String toString() {
        return "LoginUserInfo{userName='" + userName + "', openId='" + openId + "', userType='" + userType + "', visitorFlag=" + visitorFlag + "}";
    }
}
