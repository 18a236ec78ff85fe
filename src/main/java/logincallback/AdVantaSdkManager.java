/*
 * Holds the game-side LoginCallback for one login flow, plus flags set by the UI, and turns UI
 * outcomes into callback calls. setResultCode must be called before setSuccess, or the
 * cancellation notice won't fire.
 */
package logincallback;

import callback.LoginCallback;
import callback.LoginResultListener;

/**
 * 一次登录流程的回调包装：界面和登录流程经它把结果转给游戏侧的 {@link LoginCallback}。
 */
public class AdVantaSdkManager {
    private final LoginCallback callback;
    private LoginResultListener resultListener;
    private boolean loginUiShowing;
    private boolean switchAccount;
    private int resultCode;

    public AdVantaSdkManager(LoginCallback callback) {
        this.callback = callback;
    }

    public void setLoginUiShowing(boolean loginUiShowing) {
        this.loginUiShowing = loginUiShowing;
    }

    /**
     * 界面只保留最后设置的结果监听。
     */
    public void setResultListener(LoginResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setSwitchAccount(boolean switchAccount) {
        this.switchAccount = switchAccount;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * 通知界面和游戏侧监听本次请求的结果；注销成功（结果码 1）时通知游戏账号已注销。
     */
    public void setSuccess(boolean success) {
        // Reads the listener once into a local, so the null check and the call use the same
        // listener.
        LoginResultListener listener = resultListener;
        if (listener != null) {
            listener.onResult(success);
        }
        callback.dispatchResult(success);
        // If setResultCode(1) was called earlier, a successful result also calls
        // onAccountCancelled(1). With result code 0 or any other value, the result is only
        // dispatched.
        if (success && resultCode == 1) {
            callback.onAccountCancelled(resultCode);
        }
    }

    public void notifySuccess() {
        callback.onLoginSuccess();
    }

    /**
     * 登录未完成：-1 表示用户未登录就关闭了界面。
     */
    public void onLoginFail(int code) {
        // Every failure dispatches false first. Then code -1 becomes onLoginCancelled(-1), and any
        // other code, such as 3, becomes onLoginFailed("3", "").
        callback.dispatchResult(false);
        if (code == -1) {
            callback.onLoginCancelled(code);
        } else {
            callback.onLoginFailed(String.valueOf(code), "");
        }
    }

    public void notifyError(String code, String msg) {
        callback.onLoginFailed(code, msg);
    }

    public void notifyLogout() {
        callback.onLogout();
    }

    public void notifyOffline() {
        callback.onLoginOffline();
    }

    public void onUserCenterClosed() {
        callback.onGameNotify();
    }

    /**
     * Both this method and shouldShowOffline answer from the same isUiLogin flag.
     */
    public boolean isNeedUI() {
        return callback.isUiLogin();
    }

    public boolean shouldShowOffline() {
        return callback.isUiLogin();
    }
}
