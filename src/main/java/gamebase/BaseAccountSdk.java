/*
 * Base class that gives subclasses the shared LoginManager instance and a debug log that puts a
 * fixed tag before each message.
 */
package gamebase;

import com.common.account.utils.AccountUtils;
import com.common.common.login.LoginManager;

public class BaseAccountSdk {
    protected final LoginManager loginManager = LoginManager.getInstance();

    protected void log(String msg) {
        AccountUtils.logDebug("GameAccountSdk ---" + msg);
    }
}
