/*
 * Two-outcome callback: a string code and message on failure, or the typed result on success.
 */
package announcement;

public interface ResultCallback<T> {
    void onFailed(String code, String msg);

    void onSuccess(T data);
}
