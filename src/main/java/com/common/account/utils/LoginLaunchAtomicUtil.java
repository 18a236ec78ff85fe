/*
 * Carries login state from older storage forward on first launch and bridges the current login
 * data back to the older UserInfo model. checkFirstUpgrade stops if a success flag in
 * SharedPreferences is set, a token exists in AccountProcessor, or decrypted "syncinfo_userinfo"
 * data is present. Only when all three checks fail does it read encrypted local user info and send
 * one login request through LoginNetUtils. On success that request hands its result to
 * AccountProcessor.updateUserInfo. getSyncUserInfo keeps the decoded sync map in memory after its
 * first call, and clearCache empties it.
 */
package com.common.account.utils;

import android.text.TextUtils;

import app.login.AccountProcessor;
import com.common.account.adapter.LoginAdapterManager;
import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginResultBean;
import com.common.account.bean.LoginUserInfo;
import com.common.common.UserApp;
import com.common.common.login.UserInfo;
import com.common.common.utils.AesUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import codec.StringDecoder;
import hton.LoginCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginLaunchAtomicUtil {

    private static volatile LoginLaunchAtomicUtil instance;
    /**
     * Computed once when the class loads and shared by both decryption paths below.
     */
    private static final String secretKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Null means not read yet; after clearCache it is an empty map, and getSyncUserInfo then
     * returns it without reading preferences again.
     */
    private Map<String, Object> syncUserInfo;


    private LoginLaunchAtomicUtil() {
    }

    /**
     * 获取当前登录用户信息
     */
    private UserInfo readLocalUserInfo() {
        UserInfo userInfo = null;
        try {
            // Prefers the "login_user_info_current" entry and falls back to "login_user_info" only
            // when the first is empty.
            String value = SharedPreferencesUtil.getInstance().getString("login_user_info_current", "");
            if (TextUtils.isEmpty(value)) {
                value = SharedPreferencesUtil.getInstance().getString("login_user_info", "");
            }

            if (!value.equals("")) {
                // The stored value is AES-decrypted into JSON and then parsed by Gson; an empty
                // decryption result leaves userInfo null.
                String base64 = AesUtils.aesDecryptBase64(value, secretKey, "0000000000000000");
                log("getUserInfo1_0: " + base64);
                if (!TextUtils.isEmpty(base64)) {
                    Gson gson = new Gson();
                    userInfo = gson.fromJson(base64, UserInfo.class);
                }
            }
            if (userInfo != null) {
                // "0" is LoginFormat.TU's code, so a stored tourist is discarded when the app's
                // configured login types do not include tourist login.
                if (userInfo.type == UserInfo.UserType.TOURIST &&
                        !LoginAdapterManager.getInstance().getAppLoginType().contains("0")) {
                    // 配置不支持游客的，直接去掉
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception is only printed. If it happens after parsing, for example in the
        // login-type check, the parsed user is still returned.
        return userInfo;
    }

    /**
     * 首次启动时检查旧版本的登录信息，必要时用本地用户信息重新登录
     */
    public void checkFirstUpgrade() {
        // Once the success flag is set, no migration is attempted at all.
        boolean isSuccess = SharedPreferencesUtil.getInstance().getBoolean("account_login3_success", false);
        if (isSuccess) {
            log("");
            return;
        }

        // A saved token means a newer login is already in place, so the local user is not sent
        // again.
        String token = AccountProcessor.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            log("首次升级,旧版本2.0");
            return;
        }

        // Present sync info also counts as a newer login state and stops the upgrade.
        if (hasSyncInfo()) {
            log("首次升级,旧版本1.5");
            return;
        }

        boolean isUpgradeLocalUser = upgradeLocalUser();
        if (isUpgradeLocalUser) {
            log("首次升级,旧版本1.0");
        }
    }

    /**
     * Returns true once a request has been sent, not when it succeeds. Failure is only logged, so
     * a failed upgrade is tried again on the next call to checkFirstUpgrade.
     */
    private boolean upgradeLocalUser() {
        UserInfo userInfo = readLocalUserInfo();
        if (userInfo != null) {
            if (userInfo.type == UserInfo.UserType.TOURIST) {
                HashMap<String, Object> requestParams = new HashMap<>();
                // Type 5 with subType 0 is LoginFormat.TU; the stored userId is passed on so the
                // success handler can put it back as the openId.
                requestParams.put("type", 5);
                requestParams.put("subType", 0);
                sendUpgradeLogin(requestParams, userInfo.userId);
            } else {
                uploadUserInfo(userInfo);
            }
            return true;
        }

        return false;
    }

    /**
     * Maps the stored user type to a subType from LoginFormat and sends a type 2 login. APP uses
     * 6, which no LoginFormat constant has. Any other type keeps 0, which with type 2 is the same
     * pair as HUAWEI.
     */
    private void uploadUserInfo(UserInfo user) {
        UserInfo.UserType loginType = user.type;
        int subType = 0;
        if (loginType == UserInfo.UserType.WECHAT) {
            subType = LoginFormat.WT.getSubType();
        } else if (loginType == UserInfo.UserType.QQ) {
            subType = LoginFormat.QQ.getSubType();
        } else if (loginType == UserInfo.UserType.FACEBOOK) {
            subType = LoginFormat.FB.getSubType();
        } else if (loginType == UserInfo.UserType.LINE) {
            subType = LoginFormat.LINE.getSubType();
        } else if (loginType == UserInfo.UserType.APP) {
            subType = 6;
        } else if (loginType == UserInfo.UserType.GOOGLE) {
            subType = LoginFormat.GOOGLE.getSubType();
        } else if (loginType == UserInfo.UserType.GOOGLE_GAME_SERVICE) {
            subType = LoginFormat.GOOGLE_GAME_SERVICE.getSubType();
        }

        HashMap<String, Object> requestParams = new HashMap<>(8);
        requestParams.put("type", 2);
        requestParams.put("subType", subType);
        requestParams.put("openId", user.openId);
        requestParams.put("name", user.userName);
        requestParams.put("icon", user.icon);
        requestParams.put("unionId", user.unionId);
        log(" name :" + user.userName);
        log(" icon :" + user.icon);
        log(" openId :" + user.openId);

        // No stored id is passed here, so the server's openId is kept for third-party accounts.
        sendUpgradeLogin(requestParams, "");
    }

    /**
     * Uses loginWithParams(false, ...), so no userId is added and these params are not cached for
     * reloginWithCachedParams.
     */
    private void sendUpgradeLogin(HashMap<String, Object> params, String userInfoUID) {
        LoginNetUtils.getInstance().loginWithParams(false, params, new LoginCallback() {
            @Override
            public void offLine() {
                log("");
            }

            @Override
            public void onFail(String msg, String unionCode) {
                log("" + unionCode + " msg " + msg);
            }

            @Override
            public void onSuccess(LoginResultBean resultBean) {
                log("升级首次登录成功");
                // For a tourist upgrade the returned openId is overwritten with the old stored id
                // before AccountProcessor stores the result, so the tourist keeps its previous id.
                if (!TextUtils.isEmpty(userInfoUID)) {
                    LoginDateBean data = resultBean.getData();
                    if (data != null) {
                        LoginUserInfo userInfo = data.getUserInfo();
                        if (userInfo != null) {
                            userInfo.setOpenId(userInfoUID);
                        }
                    }
                }

                AccountProcessor.getInstance().updateUserInfo(resultBean);
            }
        });
    }

    private void log(String msg) {
        AccountUtils.logDebug("LoginLaunchAtomicUtil: " + msg);
    }

    /**
     * True when the sync map has at least one entry; this may trigger the lazy load in
     * getSyncUserInfo.
     */
    private boolean hasSyncInfo() {
        return !getSyncUserInfo().isEmpty();
    }

    public static LoginLaunchAtomicUtil getInstance() {
        if (instance == null) {
            synchronized (LoginLaunchAtomicUtil.class) {
                if (instance == null) {
                    instance = new LoginLaunchAtomicUtil();
                }
            }
        }
        return instance;
    }

    public Map<String, Object> getSyncUserInfo() {
        if (syncUserInfo == null) {
            // With the success flag set, an empty map is cached without reading preferences.
            boolean isSuccess = SharedPreferencesUtil.getInstance().getBoolean("account_login3_success", false);
            if (isSuccess) {
                return syncUserInfo = new HashMap<>();
            }

            log("getUserInfo");

            String encode = UserApp.getSharePrefParamValue(
                    UserApp.curApp(), "syncinfo_userinfo", "");
            // An empty decryption result and JSON that Gson cannot parse both leave an empty map,
            // so the method never returns null. Gson parses JSON numbers in this untyped Map as
            // Double.
            String userInfo = AesUtils.aesDecryptBase64(encode, secretKey,
                    "0000000000000000");
            log("userInfo:" + userInfo);
            if (TextUtils.isEmpty(userInfo)) {
                return syncUserInfo = new HashMap<>();
            }
            try {
                syncUserInfo = new Gson().fromJson(userInfo, Map.class);
            }
            catch (Exception e) {
                syncUserInfo = new HashMap<>();
            }
            log("syncInfoUserInfo:" + syncUserInfo.toString());

        }
        return syncUserInfo;
    }
    /**
     * Returns null when AccountProcessor holds no login data. The openId is copied into both
     * openId and userId.
     */
    public UserInfo convertToUserInfo() {
        LoginDateBean userInfoBean = AccountProcessor.getInstance().getUserInfoBean();
        if (userInfoBean == null) {
            return null;
        }

        LoginUserInfo userInfo = userInfoBean.getUserInfo();
        List<LoginAccountInfo> accountInfo = userInfoBean.getAccountInfo();

        UserInfo stubUserInfo = new UserInfo();
        stubUserInfo.authCredential = userInfoBean.getAuthCredential();
        if (userInfo != null) {
            stubUserInfo.nickName = userInfo.getUserName();
            stubUserInfo.userName = userInfo.getUserName();
            stubUserInfo.icon = userInfo.getIcon();
            stubUserInfo.openId = userInfo.getOpenId();
            stubUserInfo.userId = userInfo.getOpenId();
            if (accountInfo != null && !accountInfo.isEmpty()) {
                // loginType comes from the first account entry only, and type is set only when
                // that list is non-empty and userType is non-empty. The userType codes match
                // LoginFormat subType values (for example "3" is FB's subType), and any other code
                // maps to SDK.
                LoginAccountInfo temp = accountInfo.get(0);
                stubUserInfo.loginType = temp.getLoginType();
                if (!TextUtils.isEmpty(userInfo.getUserType()) ) {
                    switch (userInfo.getUserType()) {
                        case "2":
                            stubUserInfo.type = UserInfo.UserType.QQ;
                            break;
                        case "1":
                            stubUserInfo.type = UserInfo.UserType.WECHAT;
                            break;
                        case "8":
                            stubUserInfo.type = UserInfo.UserType.GOOGLE_GAME_SERVICE;
                            break;
                        case "3":
                            stubUserInfo.type = UserInfo.UserType.FACEBOOK;
                            break;
                        case "5":
                            stubUserInfo.type = UserInfo.UserType.LINE;
                            break;
                        case "7":
                            stubUserInfo.type = UserInfo.UserType.GOOGLE;
                            break;
                        default:
                            stubUserInfo.type = UserInfo.UserType.SDK;
                            break;
                    }
                }
            }
            // The visitor flag overrides any type chosen above. It also falls back to the device
            // id when the openId was empty.
            if (userInfo.isVisitorFlag()) {
                if (TextUtils.isEmpty(stubUserInfo.userId)) {
                    stubUserInfo.userId = userInfo.getDeviceId();
                }
                stubUserInfo.type = UserInfo.UserType.TOURIST;
            }
        }
        return stubUserInfo;
    }

    /**
     * Empties the map rather than dropping it, so getSyncUserInfo does not reload from preferences
     * afterwards.
     */
    public void clearCache() {
        if (syncUserInfo != null) {
            syncUserInfo.clear();
        }
    }


}
