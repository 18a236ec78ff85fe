/*
 * Listener contract for login results. setUiLogin and setVisitor return the callback itself, so
 * they can chain while it is being built.
 */
package callback;

/**
 * 游戏侧登录监听：登录、登出、注销等结果经它通知游戏。
 */
public interface LoginCallback {
    void dispatchResult(boolean callback);

    void onLoginSuccess();

    void onLoginOffline();

    void onGameNotify();

    void onAccountCancelled(int loginType);

    void onLoginCancelled(int loginType);

    void onLoginFailed(String loginType, String desc);

    void onLogout();

    boolean isUiLogin();

    LoginCallback setUiLogin(boolean uiLogin);

    void addResultListener(LoginResultListener callback);

    boolean isVisitor();

    LoginCallback setVisitor(boolean visitorFlag);
}
