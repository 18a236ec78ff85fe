/*
 * A single-method hook that a page implements so other code can close it.
 */
package callback;

/**
 * 页面回调：要求页面关闭自己。
 */
public interface ActCallback {
    void finishAct();
}
