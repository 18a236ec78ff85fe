/*
 * supports answers whether a tag is handled; createView builds the view for an Activity and a tag.
 */
package loginview;

import android.app.Activity;

/**
 * 提供 LoginViewManager 自身不创建的登录界面（如手机号、邮箱登录页）。
 */
public interface LoginViewPlugin {
    boolean supports(String tag);

    LoginView createView(Activity activity, String tag);
}
