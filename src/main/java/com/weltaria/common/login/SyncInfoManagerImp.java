/*
 * Implements SyncInfoManager by logging each call under the "COM-SyncInfoManager" tag and
 * delegating it unchanged to the DBTSyncInfoUtil singleton. The singleton is looked up again on
 * every call, so this class holds no state. Results reach the caller through the supplied
 * callbacks; only getLoginState returns a value directly.
 */
package com.weltaria.common.login;

import androidx.annotation.Keep;

import com.weltaria.common.UserApp;
import com.weltaria.syncInfo.DBTSyncInfoUtil;

@Keep
public class SyncInfoManagerImp implements SyncInfoManager{

    private void log(String msg) {
        UserApp.LogD("COM-SyncInfoManager", "imp-" + msg);
    }

    @Override
    public void downloadInfo(String key, ISyncInfoCallback callback) {
        log("downloadInfo---key:" + key);
        DBTSyncInfoUtil.getInstance().downloadInfo(key, callback);
    }

    @Override
    public int getLoginState() {
        log("getLoginState");
        return DBTSyncInfoUtil.getInstance().getLoginState();

    }

    @Override
    public void login(ISyncInfoLoginCallback loginCallback) {
        log("login");
        DBTSyncInfoUtil.getInstance().login(loginCallback);

    }

    @Override
    public void uploadInfo(String key, String value, ISyncInfoCallback iSyncInfoCallback) {
        // The uploaded value is written to the debug log in full, along with the key.
        log("uploadInfo---key:" + key + ",value:" + value);
        DBTSyncInfoUtil.getInstance().uploadInfo(key, value, iSyncInfoCallback);
    }

    /**
     * Overload with an explicit userId, forwarded together with the key.
     */
    @Override
    public void downloadInfo(String userId, String key, ISyncInfoCallback iSyncInfoCallback) {
        log("downloadInfo---userId:" + userId + ",key:" + key);
        DBTSyncInfoUtil.getInstance().downloadInfo(userId, key, iSyncInfoCallback);
    }
}
