/*
 * Listener for the expired-token dialog. Dismissing it only logs. The re-login button logs and
 * then starts LoginProcessor.loginFromHome with the same game callback.
 */
package account.login;

import logincallback.AdVantaSdkManager;
import logincallback.RandomUtils;

class OffsiteTokenCallback implements RandomUtils {
    final LoginViewProviderImpl owner;
    final AdVantaSdkManager callback;

    OffsiteTokenCallback(LoginViewProviderImpl owner, AdVantaSdkManager callback) {
        this.owner    = owner;
        this.callback = callback;
    }

    /* ───── 弹框关闭：只记录日志 ───── */
    @Override
    public void onDisMiss() {
        owner.logDebug("");
    }

    /* ───── Token 过期后的“重新登录”按钮 ───── */
    @Override
    public void onOffsiteLogin() {
        owner.logDebug("");
        owner.loginFlow.loginFromHome(callback);
    }

    @Override
    public void onNoUiMiss() {
        RandomUtils.super.onNoUiMiss();
    }
}
