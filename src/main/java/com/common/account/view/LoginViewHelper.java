/*
 * A static entry point to the login UI. Each call first asks isViewAvailable, which loads a
 * LoginViewCallback from ProviderRegistry and caches it in viewInstance, then forwards to it. With
 * no provider, each method falls back its own way: showLogin asks LoginProcessor for the server
 * tip, the choice and user-center calls report an error to the manager, and showLoginState calls
 * onNoUiMiss. The remaining calls do nothing or only log.
 */
package com.common.account.view;

import app.login.LoginProcessor;
import logincore.LoginCallback;
import logincallback.AdVantaSdkManager;
import provider.ProviderRegistry;

import com.common.account.utils.AccountUtils;

public class LoginViewHelper {

    private static void logMessage(String message) {
        AccountUtils.logDebug("LoginViewHelper ---" + message);
    }


    /**
     * The cached provider. While it stays null, every availability check queries the registry
     * again.
     */
    private static LoginViewCallback viewInstance;

    public static void showLogin(AdVantaSdkManager managerImpl) {
        if (isViewAvailable()) {
            viewInstance.showLogin(managerImpl);
        } else {
            logMessage("账号已存在,无UI,调用直接登录");
            LoginProcessor.getInstance().showServerTip();
        }
    }

    public static void hideLoginView() {
        if (isViewAvailable()) {
            viewInstance.dismissLoginView();
        }
    }

    private static void loadViewIfNeeded() {
        if (viewInstance == null) {
            viewInstance = ProviderRegistry.getInstance().getProvider(LoginViewCallback.class);
        }
    }

    public static boolean isViewAvailable() {
        loadViewIfNeeded();
        return viewInstance != null;
    }

    public static void clearLoginViews() {
        if (isViewAvailable()) {
            viewInstance.clearLoginViews();
        }
    }

    /**
     * 展示登录选择面板
     */
    public static void showLoginChoice(AdVantaSdkManager managerImpl) {
        if (isViewAvailable()) {
            viewInstance.showLoginChoice(managerImpl);
        } else {
            managerImpl.notifyError("", "登录选择 不支持无UI调用");
        }
    }

    /**
     * 展示登录中面板
     *
     * @param isDisplay
     */
    public static void showLoading(boolean isDisplay, boolean dismissOnly) {
        // When isDisplay is false, this returns before any provider lookup. dismissOnly is passed
        // on as the callback's dismissPrevious flag.
        if (!isDisplay) {
            // 不展示 loading
            return;
        }
        if (isViewAvailable()) viewInstance.showLoading(dismissOnly);
    }


    /**
     * 展示状态窗
     */
    public static void showLoginState(boolean isDisplay, String relsult, LoginCallback callback) {
        if (!isDisplay) {
            if (callback != null) {
                callback.onNoUiMiss();
            }
            return;
        }
        if (isViewAvailable()) {
            viewInstance.showLoginState(relsult, callback);
        } else {
            if (callback != null) {
                callback.onNoUiMiss();
            }
        }
    }

    public static void showUserCenter(AdVantaSdkManager managerImpl) {
        if (isViewAvailable()) {
            viewInstance.showUserCenter(managerImpl);
        } else {
            managerImpl.notifyError("", "用户中心 不支持无UI调用");
        }
    }

    public static void hideLoadingView() {
        if (isViewAvailable()) viewInstance.hideLoading();
    }

    /**
     * The offline view needs both shouldShowOffline and an available provider. In every other case
     * only the log line is written.
     */
    public static void showOfflineIfFailed(AdVantaSdkManager managerImpl) {
        if (managerImpl.shouldShowOffline()) {
            if (isViewAvailable()) {
                viewInstance.showOfflineView(managerImpl);
                return;
            }
        }
        logMessage("Token失败，无UI下不显示离线弹框");
    }

}
