package com.common.account.view;

import logincore.LoginCallback;
import logincore.LoginManager;
import spi.ServiceProvider;

public interface LoginViewCallback extends ServiceProvider {
    void showLogin(LoginManager managerImpl);

    void showLoading(boolean dismissPrevious);

    void showUserCenter(LoginManager managerImpl);

    void showLoginState(String layoutParams, LoginCallback callback);

    void showLoginChoice(LoginManager managerImpl);

    void showOfflineView(LoginManager managerImpl);

    void clearLoginViews();

    void dismissLoginView();

    void hideLoading();
}
