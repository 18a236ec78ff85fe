/*
 * Receives the stages of connecting to and authenticating with the Ignite service: the binder on
 * connection, a key on authentication, error messages on failure, and a separate ODT-unsupported
 * notice.
 */
package app.callback;

import android.content.ComponentName;
import android.os.IBinder;

public interface IgniteServiceCallback {
    public void onIgniteServiceConnected(ComponentName name, IBinder service);
    public void onIgniteServiceConnectionFailed(String errorMessage);
    public void onIgniteServiceAuthenticated(String key);
    public void onIgniteServiceAuthenticationFailed(String errorMessage);
    public void onOdtUnsupported();
}
