/*
 * Receives the result of a credentials request: a device ID and signature on success, or an error
 * message on failure.
 */
package app.callback;

public interface CredentialsRequestCallback {
    public void onCredentialsRequestSuccess(String deviceId, String signature);
    public void onCredentialsRequestFailed(String errorMessage);
}
