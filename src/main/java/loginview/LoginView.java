/*
 * Contract for a login screen: show it with a layout-parameter string, finish or restore it,
 * report whether it is displayed, and accept a callback and a login adapter.
 */
package loginview;

import com.common.account.adapter.AbstractLoginAdapter;

import logincore.LoginCallback;

/**
 * 由 LoginViewManager 按 tag 创建、挂到当前 Activity 上的登录界面。
 */
public interface LoginView {
    void show(String layoutParams);

    void finish();

    void setCallback(LoginCallback callback);

    boolean isDisplayed();

    void restore();

    void setLoginAdapter(AbstractLoginAdapter adapter);
}
