/*
 * Immutable pair of a numeric login type and an account string; the user center builds one per
 * bound account, with the account masked or empty.
 */
package com.common.account.bean;

/**
 * 用户中心账号列表的一行：登录方式和（打码后的）账号。
 */
public class AccountBindBean {
    private final int loginType;
    private final String account;

    public AccountBindBean(int loginType, String account) {
        this.loginType = loginType;
        this.account = account;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getAccount() {
        return account;
    }
}
