/*
 * Lists each login method with the string code used by the login layer, the numeric type and
 * subType pair sent in login requests, and a display name (empty for most). getLoginType(type,
 * subType) maps a pair from a request or response back to its string code; every pair below is
 * distinct, so at most one constant matches.
 */
package com.common.account.utils;

public enum LoginFormat {

    /**
     * 自动登录游客
     */
    ATM("-1", 1, 0, "auto"),
    /**
     * 游客
     */
    TU("0", 5, 0, ""),
    /**
     * 电话
     */
    PHONE("1", 4, 0, ""),
    /**
     * 邮箱
     */
    EMAIL("2", 3, 0, ""),
    /**
     * qq
     */
    QQ("3", 2, 2, "QQ"),
    /**
     * 微信
     */
    WT("4", 2, 1, ""),
    /**
     * facebook登录
     */
    FB("5", 2, 3, "Facebook"),
    /**
     * 谷歌
     */
    GOOGLE("6", 2, 7, ""),
    /**
     * 华为
     */
    HUAWEI("7", 2, 0, ""),
    /**
     * line登录
     */
    LINE("8", 2, 5, "Line"),

    /**
     * google game service 登录
     */
    GOOGLE_GAME_SERVICE("9", 2, 8, ""),

    /**
     * 聚合登录
     */
    WT_UNION("10", 2, 13, "");

    /**
     * Package-private and not final, so code in this package could change a constant's values at
     * runtime.
     */
    String loginType;
    int type;
    int subType;
    String loginName;

    LoginFormat(String loginType, int type, int subType, String loginName) {
        this.loginType = loginType;
        this.type = type;
        this.subType = subType;
        this.loginName = loginName;
    }

    public String getLoginName() {
        return loginName;
    }


    public String getLoginType() {
        return loginType;
    }


    public int getSubType() {
        return subType;
    }


    public int getType() {
        return type;
    }

    /**
     * Linear scan in declaration order; for example type 2 with subType 3 returns "5" (FB), and a
     * pair with no constant returns an empty string.
     */
    public static String getLoginType(int type, int subType) {
        for (LoginFormat loginFormat : LoginFormat.values()) {
            if (loginFormat.getType() == type
                    && loginFormat.getSubType() == subType) {
                return loginFormat.getLoginType();
            }
        }
        return "";
    }
}
