/*
 * Builds the user-center dialog body: a title, one row per bound account and three action buttons.
 * Bound accounts come from AccountProcessor, are turned into AccountBindBean rows with masked
 * account strings, and are rendered all at once into a vertical layout. Each button forwards to
 * the callback only when it is a UserCenterListener. Subclasses supply the title color and the
 * logout and cancel button backgrounds.
 */
package com.common.account.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.login.AccountProcessor;
import com.common.account.bean.AccountBindBean;
import com.common.account.bean.LoginAccountInfo;
import com.common.account.utils.AccountUtils;
import com.common.common.utils.ConvertUtils;

import R.AccountBindButtonStyle;
import logincallback.UserCenterListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心：已绑定的账号列表、切换账号、退出登录和注销账号。
 */
public abstract class BaseUserSecurityView extends BaseDialogView {

    public BaseUserSecurityView(Context context, String tag) {
        super(context, tag);
    }

    protected abstract int getTitleColor();

    protected abstract String getZxBtnBgName();

    protected abstract String getLogoutBtnBgName();

    @Override
    protected void buildContent(Activity activity) {
        TextView title = addText(text("jh_user_center"), getTitleColor());
        title.setTextSize(AccountUtils.getInstance().getDimenPixels("jh_text_20"));

        ArrayList<AccountBindBean> accounts = new ArrayList<>();
        List<LoginAccountInfo> infoList = AccountProcessor.getInstance().getAccountInfoList();
        for (LoginAccountInfo info : infoList) {
            // An empty or null openId gives an empty string, so maskAccount is only called on
            // non-empty ids.
            String account = TextUtils.isEmpty(info.getOpenId()) ? "" : AccountUtils.getInstance().maskAccount(info.getOpenId());
            // The string login type is converted with 0 passed as the fallback.
            accounts.add(new AccountBindBean(ConvertUtils.toInt(info.getLoginType(), 0), account));
        }
        // The first bound account counts as the current login; with no accounts the value is 0.
        int currentLoginType = accounts.isEmpty() ? 0 : accounts.get(0).getLoginType();
        AccountBindButtonStyle adapter = new AccountBindButtonStyle(activity, accounts, currentLoginType);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        // Every row is built up front with no view reuse, so the whole list sits in the layout at
        // once.
        for (int i = 0; i < adapter.getCount(); i++) {
            list.addView(adapter.getView(i, null, list));
        }
        content.addView(list);

        // Switching finishes the dialog before notifying; logout and cancel leave it open for the
        // listener to handle.
        addButton(text("jh_switch_account"), "login_shape_round_bg_blue", v -> {
            finish();
            if (callback instanceof UserCenterListener) {
                ((UserCenterListener) callback).onUserCenterDone();
            }
        });
        addButton(text("jh_logout"), getLogoutBtnBgName(), v -> {
            if (callback instanceof UserCenterListener) {
                ((UserCenterListener) callback).onExitLogin();
            }
        });
        addButton(text("jh_zx"), getZxBtnBgName(), v -> {
            if (callback instanceof UserCenterListener) {
                ((UserCenterListener) callback).onCancelAccount();
            }
        });
    }
}
