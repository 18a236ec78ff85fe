/*
 * Single-method listener told whether a login result succeeded.
 */
package callback;

public interface LoginResultListener {
    void onResult(boolean success);
}
