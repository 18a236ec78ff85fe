/*
 * Relays user-data upload and download outcomes to GameTracker, using status 1 for success and 0
 * for failure. A single shared instance serves every request, so the key passed to each method is
 * what tells the game which request finished.
 */
package app.game.sdk;

import com.common.account.utils.AccountUtils;
import com.common.game.GameTracker;

import callback.UserDataCallback;

public class GameUserDataCallback implements UserDataCallback {

    private GameUserDataCallback() {
    }

    private static class InstanceHolder {
        private static final GameUserDataCallback INSTANCE = new GameUserDataCallback();
    }

    /**
     * The holder class creates the one instance on first use, and every caller shares it.
     */
    public static GameUserDataCallback getInstance() {
        return GameUserDataCallback.InstanceHolder.INSTANCE;
    }

    @Override
    public void onUploadSuccess(String userDataKey) {
        logCallback("回调游戏： 上传用户数据成功 key:" + userDataKey);
        // The status is 1 here and 0 in onUploadFailed, always with the same key the upload used.
        GameTracker.notifyUploadResult(1, userDataKey);
    }

    @Override
    public void onUploadFailed(String userDataKey) {
        logCallback("回调游戏： 上传用户数据失败 key:" + userDataKey);
        GameTracker.notifyUploadResult(0, userDataKey);
    }

    @Override
    public void onDownloadSuccess(String userDataKey, String userData) {
        logCallback("回调游戏： 下载用户数据成功 key:" + userDataKey);
        GameTracker.notifyDownloadResult(1, userDataKey, userData);
    }

    @Override
    public void onDownloadFailed(String userDataKey) {
        logCallback("回调游戏： 下载用户数据失败 key:" + userDataKey);
        // A failed download still passes a data argument, the empty string.
        GameTracker.notifyDownloadResult(0, userDataKey, "");
    }

    protected void logCallback(String msg) {
        // This tag sets these log lines apart from the login callback's "V3GameCallback" lines.
        AccountUtils.logDebug("V3GameDocCallback ---" + msg);
    }
}
