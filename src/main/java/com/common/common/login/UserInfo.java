/*
 * Plain data record of a logged-in user. Its public fields are read and written directly, a
 * UserType enum gives the account kind, and @Keep keeps the field names under shrinking.
 */
package com.common.common.login;

import androidx.annotation.Keep;

/**
 * 1.0 版本保存的登录用户信息。
 */
@Keep
public class UserInfo {
    public String userId;
    public String openId;
    public String userName;
    public String nickName;
    public String icon;
    public String unionId;
    public String authCredential;
    public String loginType;
    public UserType type;

    public enum UserType {
        TOURIST, WECHAT, QQ, FACEBOOK, LINE, APP, GOOGLE, GOOGLE_GAME_SERVICE, SDK
    }
}
