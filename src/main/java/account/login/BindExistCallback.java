/*
 * Listener for the bind-failed-because-account-exists dialog. Confirming shows loading and a
 * server tip. Finishing or dismissing returns to the login choice panel.
 */
package account.login;

import logincallback.AdVantaSdkManager;
import logincallback.BindExistListener;

class BindExistCallback implements BindExistListener {
    final LoginViewProviderImpl owner;
    final AdVantaSdkManager callback;

    BindExistCallback(LoginViewProviderImpl owner, AdVantaSdkManager callback) {
        this.owner    = owner;
        this.callback = callback;
    }

    @Override public void onBindConfirm() {
        // 显示加载动画
        owner.showLoading(true);
        owner.loginFlow.showServerTip();
    }

    @Override public void onBindDone() {
        // The switch flag is set before the panel reopens, the same order
        // UserCenterCallback.onUserCenterDone uses.
        callback.setSwitchAccount(true);
        owner.showLoginChoice(callback);
    }

    @Override public void onDisMiss() {owner.showLoginChoice(callback);
    }

    @Override public void onNoUiMiss() {BindExistListener.super.onNoUiMiss();
    }
}
