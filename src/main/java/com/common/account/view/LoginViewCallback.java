/*
 * The contract for the login UI that LoginViewHelper looks up from ProviderRegistry. It shows the
 * login, loading, user-center, state, choice and offline views, and clears, dismisses or hides
 * them.
 */
package com.common.account.view;

import logincore.LoginCallback;
import logincallback.AdVantaSdkManager;
import spi.ServiceProvider;

public interface LoginViewCallback extends ServiceProvider {
    void showLogin(AdVantaSdkManager managerImpl);

    void showLoading(boolean dismissPrevious);

    void showUserCenter(AdVantaSdkManager managerImpl);

    void showLoginState(String layoutParams, LoginCallback callback);

    void showLoginChoice(AdVantaSdkManager managerImpl);

    void showOfflineView(AdVantaSdkManager managerImpl);

    void clearLoginViews();

    void dismissLoginView();

    void hideLoading();
}
