/*
 * Eager singleton that serves older game-facing login and user-data calls through the current
 * LoginManager and UserDataManager. Login results reach the game through GameCallbackHelper as 1
 * or 0 plus the user-info JSON. Each upload and download gets a new callback object that maps
 * success and failure to 1 or 0 together with the data key.
 */
package legacylogin;

import app.callback2.GameCallbackHelper;
import app.game.sdk.GameLoginCallback;
import app.login.UserDataManager;
import com.common.account.utils.AccountUtils;
import com.common.account.utils.LoginLaunchAtomicUtil;
import com.common.common.login.LoginManager;
import com.common.common.login.UserInfo;
import com.google.gson.Gson;

import callback.UserDataCallback;

/**
 * 旧版（1.x、1.5）登录接口：用 3.0 登录实现，结果按旧版回调（11、13、14）通知游戏。
 */
public class LegacyLoginManager {
    private static final LegacyLoginManager INSTANCE = new LegacyLoginManager();

    public static LegacyLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * 发起登录，结果经回调 11 通知游戏：1 成功（附用户信息），0 失败或取消。
     */
    public void loginComStatic(int loginType, String type) {
        AccountUtils.logDebug("LegacyLoginManager --- loginCom " + loginType + " " + type);
        GameLoginCallback callback = new GameLoginCallback(true);
        // The listener builds the user-info JSON when the result arrives, so a successful login
        // reports the freshly converted user. A failure still sends whatever getUserInfo returns
        // at that moment.
        callback.addResultListener(success -> GameCallbackHelper.getInstance().onGameLoginResult(success ? 1 : 0, getUserInfo()));
        LoginManager.getInstance().startLogin(callback);
    }

    /**
     * @return 旧版 UserInfo 的 JSON，未登录时为空字符串
     */
    public String getUserInfo() {
        UserInfo userInfo = LoginLaunchAtomicUtil.getInstance().convertToUserInfo();
        return userInfo == null ? "" : new Gson().toJson(userInfo);
    }

    public void uploadData(String id, String data, boolean cover) {
        UserDataManager.getInstance().uploadUserData(id, data, cover, new LegacyUserDataCallback());
    }

    public void getData(String id) {
        UserDataManager.getInstance().downloadUserData(id, new LegacyUserDataCallback());
    }

    private static class LegacyUserDataCallback implements UserDataCallback {
        @Override
        public void onUploadSuccess(String userDataKey) {
            GameCallbackHelper.getInstance().onLoginUploadUserDataResult(1, userDataKey);
        }

        @Override
        public void onUploadFailed(String userDataKey) {
            GameCallbackHelper.getInstance().onLoginUploadUserDataResult(0, userDataKey);
        }

        @Override
        public void onDownloadSuccess(String userDataKey, String userData) {
            GameCallbackHelper.getInstance().onLoginGetUserDataResult(1, userDataKey, userData);
        }

        @Override
        public void onDownloadFailed(String userDataKey) {
            // A failed download reports an empty string as the data, so the game receives no null
            // here.
            GameCallbackHelper.getInstance().onLoginGetUserDataResult(0, userDataKey, "");
        }
    }
}
