/*
 * Turns login events into GameTracker notifications, with uiLogin choosing between the UI and
 * no-UI variant of each one. Status codes are 1 for success, 0 for cancel and 2 for failure.
 * Result listeners are queued separately and run once per dispatchResult, and a visitor flag
 * travels with the callback for account-binding logins.
 */
package app.game.sdk;

import com.common.account.utils.AccountUtils;
import com.common.game.GameTracker;

import callback.LoginCallback;
import callback.LoginResultListener;

import java.util.LinkedList;

public class GameLoginCallback implements LoginCallback {

    /**
     * New listeners go to the head, so adding A then B makes dispatchResult call B then A.
     */
    private final LinkedList<LoginResultListener> callbacks = new LinkedList<LoginResultListener>();
    /**
     * This field is not final because setUiLogin can switch the notification variant after
     * construction.
     */
    private boolean uiLogin;
    private boolean visitorFlag;

    public GameLoginCallback(boolean uiLogin) {
        this.uiLogin = uiLogin;
    }

    @Override
    public void dispatchResult(boolean callback) {
        for (LoginResultListener listener : callbacks) {
            listener.onResult(callback);
        }
        // Clearing after the loop means a second dispatchResult reaches no listener until new ones
        // are added.
        callbacks.clear();
    }

    @Override
    public void onLoginSuccess() {
        logCallback("通知游戏登录成功");
        if (uiLogin) {
            GameTracker.notifyLoginResultUi(1);
        } else {
            // The no-UI variant receives the same status as a string, "1".
            GameTracker.notifyLoginResultNoUi(String.valueOf(1));
        }

    }

    @Override
    public void onLoginOffline() {
        logCallback("通知游戏登录失败掉线");
        if (uiLogin) {
            GameTracker.notifyOfflineUi();
        } else {
            GameTracker.notifyOfflineNoUi();
        }
    }

    @Override
    public void onGameNotify() {
        GameTracker.notifyGame();
    }

    @Override
    public void onAccountCancelled(int loginType) {
        logCallback("通知游戏注销：" + loginType);
        // Only loginType 1 reaches the game, and every other value is just logged.
        if (loginType == 1) {
            GameTracker.notifyAccountCancelled();
        }
    }

    @Override
    public void onLoginCancelled(int loginType) {
        logCallback("通知游戏取消登录");
        if (uiLogin) {
            GameTracker.notifyLoginResultUi(0);
        } else {
            // A cancel reports status 0, which the no-UI path receives as "0".
            GameTracker.notifyLoginResultNoUi(String.valueOf(0));
        }
    }

    @Override
    public boolean isUiLogin() {
        /**
         * SDK登录标识，游戏要回调登录结果，是静默登录还是ui登录
         */
        return uiLogin;
    }

    @Override
    public GameLoginCallback setUiLogin(boolean uiLogin) {
        this.uiLogin = uiLogin;
        return this;
    }

    @Override
    public void addResultListener(LoginResultListener callback) {
        callbacks.addFirst(callback);
    }

    @Override
    public void onLoginFailed(String loginType, String desc) {
        logCallback("通知游戏登录失败 code:" + loginType + " msg:" + desc);
        if (uiLogin) {
            // The UI path always reports status 2 and passes the code along separately.
            GameTracker.notifyLoginFailedUi(2, loginType);
        } else {
            // The no-UI status defaults to "2", but codes "-2" and "-3" replace it. For example,
            // "-3" sends ("-3", "-3") while "5" sends ("2", "5").
            String status = String.valueOf(2);
            if ("-2".equals(loginType) || "-3".equals(loginType)) {
                status = loginType;
            }
            GameTracker.notifyLoginFailedNoUi(status, loginType);
        }
    }

    @Override
    public void onLogout() {
        logCallback("通知游戏退出登录");
        if (uiLogin) {
            GameTracker.notifyLogoutUi();
        } else {
            GameTracker.notifyLogoutNoUi();
        }
    }

    protected void logCallback(String msg) {
        AccountUtils.logDebug("V3GameCallback ---" + msg);
    }

    @Override
    public boolean isVisitor() {
        return visitorFlag;
    }

    @Override
    public GameLoginCallback setVisitor(boolean visitorFlag) {
        this.visitorFlag = visitorFlag;
        return this;
    }
}
