/*
 * An account-security view that gives its base class a title color and two drawable names: a gray
 * rounded shape for the zx button background and a blue one for the logout button. The adapter is
 * handed to LoginViewBinder.
 */
package com.common.account.view;

import loginview.LoginViewBinder;

import android.content.Context;
import android.graphics.Color;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.base.BaseUserSecurityView;

public class UserSecurityView extends BaseUserSecurityView {

    public UserSecurityView(Context context, String tag) {
        super(context,tag);
    }

    @Override
    protected int getTitleColor() {
        return Color.parseColor("");
    }

    @Override
    protected String getZxBtnBgName() {
        return "login_shape_round_bg_gray";
    }

    @Override
    protected String getLogoutBtnBgName() {
        return "login_shape_round_bg_blue";
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginViewBinder.bindAdapter(this, adapter);
    }
}
