/*
 * Holds the current account session in one lazily created instance: the user info bean, user id,
 * token and a logged-in flag. updateUserInfo takes a server login result, fills in empty login
 * types, caches the token and user id in fields, and writes the token and the bean JSON to shared
 * preferences under decoded keys. getToken, getUserId and getUserInfoBean check the fields first,
 * then fall back to preferences and to the sync user info map from LoginLaunchAtomicUtil. User
 * data is gated on getToken: without a token, the JSON and bean getters return nothing. clear
 * wipes the fields, the preferences and that util's cache.
 */
package app.login;

import android.text.TextUtils;

import codec.StringDecoder;

import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginResultBean;
import com.common.account.utils.AccountUtils;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginLaunchAtomicUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AccountProcessor {
    private String userId;
    /**
     * Set only by updateUserInfo and reset by clear; getUserInfoBean parses stored JSON into a new
     * bean without storing it here.
     */
    private LoginDateBean userInfo;
    /**
     * Only updateUserInfo writes this flag; clear leaves it as it is.
     */
    private boolean loggedIn = false;
    /**
     * Lazily loaded cache; while it is null or empty, each getToken call repeats its lookups.
     */
    private String token;

    public static AccountProcessor getInstance() {
        return AccountProcessorHolder.instance;
    }

    private void logMessage(String msg) {
        AccountUtils.logDebug("AccountProcessor ---" + msg);
    }

    /**
     * Returns empty when there is no token. Otherwise it returns the in-memory bean's JSON, or
     * else the stored JSON string, which may itself be empty.
     */
    public String getUserInfoJson() {
        logMessage("getUsrInfo : " + userInfo);
        if (TextUtils.isEmpty(getToken())) {
            return "";
        }

        if (userInfo != null) {
            return userInfo.getLoginBeanJson();
        }

        String usrInfo = SharedPreferencesUtil.getInstance().getString(StringDecoder.decode(new byte[]{},new byte[]{}), "");
        return usrInfo;
    }

    /**
     * Once non-empty, the cached id is returned without further lookups. When it is empty, the
     * bean's id is taken first; a non-null sync map value then replaces it.
     */
    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            LoginDateBean bean = getUserInfoBean();
            if (bean != null) {
                userId = bean.getUserId();
            }

            // Runs even when the bean supplied an id, so the sync map entry wins over the bean.
            Object o = LoginLaunchAtomicUtil.getInstance().getSyncUserInfo().get("userId");
            if (o != null) {
                userId = o.toString();
            }
        }

        return userId;
    }


    /**
     * Sources are tried in order: the cached field, then the preference value, then the sync user
     * info "token" entry. A found value is cached, so later calls skip the lookups.
     */
    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = SharedPreferencesUtil.getInstance().getString(StringDecoder.decode(new byte[]{},new byte[]{}), "");

            if (TextUtils.isEmpty(token)) {
                Object o = LoginLaunchAtomicUtil.getInstance().getSyncUserInfo().get("token");
                if (o != null) {
                    token = o.toString();
                }
            }

        }
        return token;
    }


    /**
     * Removes the stored session preference, blanks the token and info strings, nulls the three
     * cached fields and clears the launch util cache; loggedIn keeps its value.
     */
    public void clear() {
        logMessage("");
        SharedPreferencesUtil.getInstance().removeSharePrefParam("login_user_info_current");
        SharedPreferencesUtil.getInstance().setString(StringDecoder.decode(new byte[]{},new byte[]{}), "");

        userInfo = null;
        token = null;
        userId = null;

        LoginLaunchAtomicUtil.getInstance().clearCache();
        SharedPreferencesUtil.getInstance().setString(StringDecoder.decode(new byte[]{},new byte[]{}), "");
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Returns null without a token. With no in-memory bean, it parses the stored JSON with Gson
     * into a fresh bean on each call and does not cache it, so each caller gets a separate
     * instance.
     */
    public LoginDateBean getUserInfoBean() {
        logMessage("getUsrInfoDataBean : " + userInfo);
        if (TextUtils.isEmpty(getToken())) {
            return null;
        }

        if (userInfo != null) {
            return userInfo;
        }

        String usrInfo = SharedPreferencesUtil.getInstance().getString(StringDecoder.decode(new byte[]{},new byte[]{}), "");
        if (!TextUtils.isEmpty(usrInfo)) {
            return new Gson().fromJson(usrInfo, LoginDateBean.class);
        }

        return null;
    }

    /**
     * Returns 1 when there is a token and an in-memory bean, and 2 when there is a token but no
     * bean, for example a token recovered from preferences before updateUserInfo ran. Returns 0
     * with no token. getToken may fill the token field as a side effect.
     */
    public int getLoginState() {
        String token = getToken();
        if (!TextUtils.isEmpty(token) && userInfo != null) {
            return 1;
        } else if (!TextUtils.isEmpty(token)) {
            return 2;
        } else {
            return 0;
        }
    }


    /**
     * A null data field leaves userInfo null and skips all storage. Even then, loggedIn becomes
     * false, the success flag is set and the launch util cache is cleared.
     */
    public void updateUserInfo(LoginResultBean showBean) {
        userInfo = showBean.getData();

        logMessage(" 更新用户信息: " + userInfo);

        if (userInfo != null) {
            if (userInfo.getAccountInfo() != null) {
                for (LoginAccountInfo info : userInfo.getAccountInfo()) {
                    // Only empty login types are filled, derived from type and subType by
                    // LoginFormat; existing values are kept.
                    if (TextUtils.isEmpty(info.getLoginType())) {
                        info.setLoginType(LoginFormat.getLoginType(info.getType(), info.getSubType()));
                    }
                }
            }

            // Token, user id and the stored token change only when the result carries a non-empty
            // token; otherwise the earlier values stay.
            if (!TextUtils.isEmpty(userInfo.getToken())) {
                token = userInfo.getToken();
                userId = userInfo.getUserId();

                SharedPreferencesUtil.getInstance().setString(StringDecoder.decode(new byte[]{},new byte[]{}), userInfo.getToken());
            }

            SharedPreferencesUtil.getInstance().setString(StringDecoder.decode(new byte[]{},new byte[]{}), userInfo.getLoginBeanJson());
        }
        // With a non-empty token and user id, userId was just set to the bean's id, so the
        // comparison is true. Otherwise getUserId may return an older cached id or one from its
        // lookups, and the match can fail.
        loggedIn = userInfo != null && TextUtils.equals(getUserId(), userInfo.getUserId());

        logMessage("getUsrInfo loginType: " + userInfo);
        SharedPreferencesUtil.getInstance().setBoolean("account_login3_success", true);
        LoginLaunchAtomicUtil.getInstance().clearCache();
    }

    /**
     * Returns the bean's list as is, which may be null. A new empty list is returned only when no
     * bean is held.
     */
    public List<LoginAccountInfo> getAccountInfoList() {
        if (userInfo != null) {
            return userInfo.getAccountInfo();
        }
        return new ArrayList<>();
    }

    /**
     * Holder class: the JVM creates the single instance lazily and thread-safely on the first
     * getInstance call.
     */
    private static class AccountProcessorHolder {
        private static final AccountProcessor instance = new AccountProcessor();
    }

    private AccountProcessor() {/*此处使用一个内部类来维护单例*/
    }
}
