/*
 * Adds exit, cancel-account and done calls to the dismissal callbacks of LoginCallback.
 */
package logincallback;

import logincore.LoginCallback;

/**
 * 用户中心的监听。
 */
public interface UserCenterListener extends LoginCallback {
    void onExitLogin();

    void onCancelAccount();

    void onUserCenterDone();
}
