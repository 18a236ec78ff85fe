/*
 * Static registry keyed weakly by view, so entries drop out once their view is garbage-collected.
 * bind clears a view's earlier adapter and callback. bindAdapter or setAdapter and bindCallback
 * then fill them in again, and a later put replaces an earlier one.
 */
package loginview;

import com.common.account.adapter.AbstractLoginAdapter;

import logincore.LoginCallback;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 记录登录界面绑定的登录适配器和监听。
 */
public class LoginViewBinder {
    private static final Map<LoginView, AbstractLoginAdapter> adapters = new WeakHashMap<>();
    private static final Map<LoginView, LoginCallback> callbacks = new WeakHashMap<>();

    public static void bind(LoginView view) {
        adapters.remove(view);
        callbacks.remove(view);
    }

    public static void bindAdapter(LoginView view, AbstractLoginAdapter adapter) {
        adapters.put(view, adapter);
    }

    /**
     * Has the same effect as bindAdapter.
     */
    public static void setAdapter(LoginView view, AbstractLoginAdapter adapter) {
        bindAdapter(view, adapter);
    }

    public static void bindCallback(LoginView view, LoginCallback callback) {
        callbacks.put(view, callback);
    }

    /**
     * 绑定的适配器和监听保持不变，界面自行刷新。
     */
    public static void restoreView(LoginView view) {
    }
}
