/*
 * onDisMiss is required; onNoUiMiss has an empty default, so implementers may leave it out.
 */
package logincore;

/**
 * 登录界面的监听：界面关闭时回调。
 */
public interface LoginCallback {
    void onDisMiss();

    default void onNoUiMiss() {
    }
}
