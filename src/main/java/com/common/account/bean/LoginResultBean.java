/*
 * Read-only holder for a server reply: a string code, a message and a LoginDateBean payload,
 * exposed only through getters.
 */
package com.common.account.bean;

import androidx.annotation.Keep;

/**
 * 账号服务器应答：{code, msg, data}。
 */
@Keep
public class LoginResultBean {
    private String code;
    private String msg;
    private LoginDateBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public LoginDateBean getData() {
        return data;
    }
}
