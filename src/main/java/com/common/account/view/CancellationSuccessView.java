/*
 * Shows a dialog telling the user that account cancellation succeeded, with one message and a
 * close button that calls onClose. The content is added through the buildContent hook.
 */
package com.common.account.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.base.BaseDialogView;

import loginview.LoginViewBinder;

/**
 * 注销成功提示。
 */
public class CancellationSuccessView extends BaseDialogView {

    public CancellationSuccessView(Context context, String tag) {
        super(context, tag);
    }

    @Override
    protected void buildContent(Activity activity) {
        addText(text("jh_zx_success"), Color.parseColor("#333333"));
        addButton(text("jh_zx_close"), "login_shape_round_bg_blue", v -> onClose());
    }

    /**
     * The adapter is handed to LoginViewBinder rather than kept in a field.
     */
    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginViewBinder.bindAdapter(this, adapter);
    }
}
