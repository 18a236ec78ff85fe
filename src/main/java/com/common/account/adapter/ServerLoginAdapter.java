/*
 * Binds one login format to the shared adapter base and adds no behavior of its own.
 */
package com.common.account.adapter;

import com.common.account.utils.LoginFormat;

/**
 * 只经登录服务器完成的登录方式：自动登录、游客、手机号、邮箱、聚合登录。
 */
public class ServerLoginAdapter extends AbstractLoginAdapter {
    public ServerLoginAdapter(LoginFormat loginFormat) {
        super(loginFormat);
    }
}
