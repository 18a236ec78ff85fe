/*
 * Callback that receives an integer flag together with a string payload.
 */
package app.callback3;

public interface IntStringCallback {
    void onResult(int flag, String data);
}
