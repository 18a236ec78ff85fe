/*
 * A singleton that builds login views by tag on the top Activity. showViewWithCallback creates the
 * view, sets its callback and calls show with the layout string. createView first finishes any
 * view already carrying that tag, then picks one of ten built-in classes by exact tag, and
 * otherwise asks LoginViewPlugin providers. dismissViews and restoreViews find views by tag in the
 * decor view, then finish them or restore the ones not displayed.
 */
package com.common.account.view;

import loginview.LoginView;
import loginview.LoginViewPlugin;
import logincore.LoginCallback;
import provider.ProviderRegistry;

import com.common.account.utils.AccountUtils;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * 创建不同业务 登录view辅助类
 */
public class LoginViewManager {
    /**
     * Fetched from ProviderRegistry on the first tag that no built-in case matches, then kept for
     * later lookups.
     */
    private List<LoginViewPlugin> plugins;
    private LoginView createView(String tag) {
        Activity topActivity = AccountUtils.getTopActivity();
        if (null == topActivity) return null;

        // A view already holding this tag is finished before a new one is built, so showing a tag
        // again replaces that view when finish detaches it.
        View viewWithTag = topActivity.getWindow().getDecorView().findViewWithTag(tag);
        if (viewWithTag instanceof LoginView) {
            ((LoginView) viewWithTag).finish();
        }
        // String switch cases use equals, so matching is case-sensitive; "Cancellation_out_tag"
        // and "cancellation_success_tag" must be passed exactly as written.
        switch (tag){
            case "login_status_tag":
                return new LoginStatusView(topActivity, tag);
            case "login_out_tag":
                return new LoginOutView(topActivity, tag);
            case "login_offsite_tag":
                return new LoginOffsiteView(topActivity, tag);
            case "Cancellation_out_tag":
                return new CancellationOutView(topActivity, tag);
            case "Cancellation_Check_tag":
                return new CancellationCheckView(topActivity, tag);
            case "bind_fail_exist_account":
                return new BindFailView(topActivity, tag);
            case "cancellation_success_tag":
                return new CancellationSuccessView(topActivity, tag);
            case "user_security_tag":
                return new UserSecurityView(topActivity, tag);
            case "loading_login_tag":
                return new LoadingStatusView(topActivity, tag);
            case "loading_main_tag":
                return new LoadingMainView(topActivity, tag);
        }
        // An unknown tag goes to the first plugin whose supports returns true. With no match, or
        // with no top Activity, the caller gets null.
        LoginViewPlugin findPlugin = findPlugin(tag);
        if(findPlugin != null) return findPlugin.createView(topActivity,tag);
        return null;
    }

    /**
     * The order of providers from the registry decides which plugin wins when several support the
     * same tag.
     */
    private LoginViewPlugin findPlugin(String tag){
        if(plugins == null) plugins = ProviderRegistry.getInstance().getProviders(LoginViewPlugin.class);
        for(LoginViewPlugin plugin : plugins){
            if( plugin.supports(tag)) return plugin;
        }
        return null;
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance then without explicit locking.
     */
    private static class SingletonHolder {
        private static final LoginViewManager instance = new LoginViewManager();
    }

    /**
     * 私有化构造函数，防止外部实例化
     */
    private LoginViewManager() {
    }

    public static LoginViewManager getInstance() {
        return LoginViewManager.SingletonHolder.instance;
    }

    public LoginView showView(String tag,String layoutParams) {
        return showViewWithCallback(tag,layoutParams, null);
    }
    public LoginView showViewByTag(String tag) {
        // Uses an empty layout string and no callback.
        return showView(tag,"");
    }

    /**
     * Tags with no matching LoginView are skipped, and nothing happens when there is no top
     * Activity.
     */
    public void dismissViews(String... tags) {
        Activity topActivity = AccountUtils.getTopActivity();
        if (null == topActivity) return;
        View decorView = topActivity.getWindow().getDecorView();
        for (String tag : tags) {
            View viewWithTag = decorView.findViewWithTag(tag);
            if (viewWithTag instanceof LoginView) {
                ((LoginView) viewWithTag).finish();
            }
        }
    }
    /**
     * setCallback runs before show, so the view already has its callback when it appears. A null
     * result means no view was created or shown.
     */
    public LoginView showViewWithCallback(String tag,String layoutParams, LoginCallback callback) {
        LoginView loginView = createView(tag);
        if (loginView != null) {
            loginView.setCallback(callback);
            loginView.show(layoutParams);
        }
        return loginView;
    }

    public void restoreViews(String... tags) {
        Activity topActivity = AccountUtils.getTopActivity();
        if (null == topActivity) return;
        View decorView = topActivity.getWindow().getDecorView();
        for (String tag : tags) {
            View viewWithTag = decorView.findViewWithTag(tag);
            if (viewWithTag instanceof LoginView) {
                LoginView loginView = (LoginView) viewWithTag;
                // Only views that report not displayed are restored. LoadingStatusView always
                // reports false, so it is always restored.
                if (!loginView.isDisplayed()) {
                    loginView.restore();
                }
            }
        }
    }
}
