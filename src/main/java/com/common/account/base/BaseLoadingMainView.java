/*
 * Builds the login-method panel inside the shared dialog: a heading, then one blue button per
 * entry in the manager's panel list. Each button reports its login type to an AppContext callback.
 */
package com.common.account.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.common.account.adapter.LoginAdapterManager;
import com.common.account.bean.LoginSupportItemInfo;

import logincallback.AppContext;

/**
 * 登录方式选择面板：每种支持的登录方式一个按钮。
 */
public abstract class BaseLoadingMainView extends BaseDialogView {

    public BaseLoadingMainView(Context context, String tag) {
        super(context, tag);
    }

    protected abstract void styleListLayout(View container, View luLayout, ViewGroup listView);

    @Override
    protected void buildContent(Activity activity) {
        addText(text("jh_login_choice"), Color.parseColor("#333333"));
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Swapping content makes addButton append into the nested list. content is restored before
        // styleListLayout, which receives the card, the outer column and the list.
        LinearLayout saved = content;
        content = list;
        for (LoginSupportItemInfo item : LoginAdapterManager.getInstance().getAppSupportLoginType()) {
            // Each lambda captures its own item, so a tap reports that button's login type.
            addButton(item.getLoginName(), "login_shape_round_bg_blue", v -> {
                if (callback instanceof AppContext) {
                    ((AppContext) callback).onLoginTypeSelected(getContext(), item.getLoginType());
                }
            });
        }
        content = saved;
        styleListLayout(this, content, list);
    }
}
