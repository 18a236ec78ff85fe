/*
 * Fills the shared dialog with a notice and two buttons. Each button closes the dialog first, then
 * reports the choice to a BindExistListener callback: onBindConfirm switches to the existing
 * account and onBindDone picks another way to log in. Any other callback only sees the dialog
 * close.
 */
package com.common.account.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import logincallback.BindExistListener;

/**
 * 绑定的账号已属于其他用户：可切换到该账号，或改用其他方式登录。
 */
public abstract class BaseBindFailView extends BaseDialogView {

    public BaseBindFailView(Context context, String tag) {
        super(context, tag);
    }

    @Override
    protected void buildContent(Activity activity) {
        addText(text("jh_bind_exist_notice"), Color.parseColor("#333333"));
        addButton(text("jh_bind_exist_login"), "login_shape_round_bg_blue", v -> {
            finish();
            if (callback instanceof BindExistListener) {
                ((BindExistListener) callback).onBindConfirm();
            }
        });
        addButton(text("jh_bind_other"), "login_shape_round_bg_gray", v -> {
            finish();
            if (callback instanceof BindExistListener) {
                ((BindExistListener) callback).onBindDone();
            }
        });
    }
}
