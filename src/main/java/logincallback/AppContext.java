/*
 * Adds to the dismissal callbacks a call that reports which login type was picked, with its
 * Context.
 */
package logincallback;

import android.content.Context;

import logincore.LoginCallback;

/**
 * 登录方式选择面板的监听。
 */
public interface AppContext extends LoginCallback {
    void onLoginTypeSelected(Context context, String loginType);
}
