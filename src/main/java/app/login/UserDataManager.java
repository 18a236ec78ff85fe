/*
 * Singleton that wraps LoginNetUtils' user data calls and maps each ServerCallback outcome to
 * UserDataCallback success or failure, passing along the tag from the server call.
 */
package app.login;

import com.common.account.utils.LoginNetUtils;

import callback.ServerCallback;
import callback.UserDataCallback;

import org.json.JSONObject;

/**
 * 登录用户数据的上传和下载。
 */
public class UserDataManager {
    private static final UserDataManager INSTANCE = new UserDataManager();

    public static UserDataManager getInstance() {
        return INSTANCE;
    }

    public void uploadUserData(String userDataKey, String value, boolean isKeepPrivacy, UserDataCallback callback) {
        // Offline and server failure both end in onUploadFailed, so the callback cannot tell them
        // apart.
        LoginNetUtils.getInstance().reportUserData(userDataKey, value, isKeepPrivacy, new ServerCallback() {
            @Override
            public void serverSuccess(JSONObject json, String tag) {
                callback.onUploadSuccess(tag);
            }

            @Override
            public void userOffLine(String tag) {
                callback.onUploadFailed(tag);
            }

            @Override
            public void serverFail(String msg, String code, String tag) {
                callback.onUploadFailed(tag);
            }
        });
    }

    /**
     * 服务器在 data 中以 key 返回保存的数据。
     */
    public void downloadUserData(String userDataKey, UserDataCallback callback) {
        LoginNetUtils.getInstance().getUserData(userDataKey, new ServerCallback() {
            @Override
            public void serverSuccess(JSONObject json, String tag) {
                // The value is read from data under the tag, not under userDataKey. A missing data
                // object or key yields an empty string; for example, {"data":null} gives "".
                JSONObject data = json.optJSONObject("data");
                callback.onDownloadSuccess(tag, data == null ? "" : data.optString(tag));
            }

            @Override
            public void userOffLine(String tag) {
                // The failure message and code are dropped; only the tag reaches the callback.
                callback.onDownloadFailed(tag);
            }

            @Override
            public void serverFail(String msg, String code, String tag) {
                callback.onDownloadFailed(tag);
            }
        });
    }
}
