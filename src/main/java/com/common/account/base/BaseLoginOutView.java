/*
 * Shows a logout notice with confirm and cancel buttons. Confirm only notifies a
 * ConfirmDialogListener and leaves the dialog open; cancel closes the dialog and reports
 * dismissal.
 */
package com.common.account.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import logincallback.ConfirmDialogListener;

/**
 * 退出登录确认弹框：确认后等待登出结果，取消则关闭。
 */
public abstract class BaseLoginOutView extends BaseDialogView {

    public BaseLoginOutView(Context context, String tag) {
        super(context, tag);
    }

    @Override
    protected void buildContent(Activity activity) {
        addText(text("jh_logout_notice"), Color.parseColor("#333333"));
        addButton(text("jh_logout_confirm"), "login_shape_round_bg_blue", v -> {
            if (callback instanceof ConfirmDialogListener) {
                ((ConfirmDialogListener) callback).onConfirm();
            }
        });
        // Goes through onClose, so the card is removed before onDisMiss is called.
        addButton(text("jh_zx_check_can"), "login_shape_round_bg_gray", v -> onClose());
    }
}
