/*
 * Holds login result fields that are filled by setters or by deserialization. userInfo starts as
 * an empty LoginUserInfo rather than null. getLoginBeanJson serializes the whole object with Gson
 * on its first call and caches the text, and toString gives a readable dump for logging.
 */
package com.common.account.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.common.account.utils.AccountUtils;
import com.google.gson.Gson;

import java.util.List;

/**
 * <p>
 * 登录数据总类
 */
@Keep
public class LoginDateBean {

    private String status;
    private String leaveDay;
    private String token;
    private String userId;
    private String gameDataDate;
    private String gameDataVer;
    private List<LoginAccountInfo> accountInfo;
    private String authCredential;
    /**
     * Not null by default, but setUserInfo accepts null and stores it as given.
     */
    private LoginUserInfo userInfo = new LoginUserInfo();
    /**
     * Cache for getLoginBeanJson. No setter clears it, so after the first call it keeps the field
     * values from that moment.
     */
    private String loginBeanJson;

    public List<LoginAccountInfo> getAccountInfo() {
        return accountInfo;
    }

    public String getAuthCredential() {
        return authCredential;
    }

    public String getGameDataDate() {
        return gameDataDate;
    }

    public String getGameDataVer() {
        return gameDataVer;
    }

    public String getLeaveDay() {
        return leaveDay;
    }

    /**
     * If Gson throws, the error is logged and null is returned, and the next call tries again
     * because the cache is still empty.
     */
    public String getLoginBeanJson() {
        if (TextUtils.isEmpty(loginBeanJson)) {
            try {
                // On the first call this field is still null, and Gson skips null fields by
                // default, so the cache does not appear in its own output.
                loginBeanJson = new Gson().toJson(this);
            } catch (Exception e) {
                AccountUtils.logDebug("LoginDateBean Exception : " + e);
            }
        }
        return loginBeanJson;
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public LoginUserInfo getUserInfo() {
        return userInfo;
    }

    public void setAccountInfo(List<LoginAccountInfo> accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setAuthCredential(String authCredential) {
        this.authCredential = authCredential;
    }

    public void setGameDataDate(String gameDataDate) {
        this.gameDataDate = gameDataDate;
    }

    public void setGameDataVer(String gameDataVer) {
        this.gameDataVer = gameDataVer;
    }

    public void setLeaveDay(String leaveDay) {
        this.leaveDay = leaveDay;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserInfo(LoginUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Lists every field except loginBeanJson.
     */
    @Override
    public String toString() {
        return "LoginDateBean{" +
                "status='" + status + '\'' +
                ", leaveDay='" + leaveDay + '\'' +
                ", token='" + token + '\'' +
                ", userId='" + userId + '\'' +
                ", gameDataDate='" + gameDataDate + '\'' +
                ", gameDataVer='" + gameDataVer + '\'' +
                ", accountInfo=" + accountInfo +
                ", userInfo=" + userInfo +
                ", authCredential=" + authCredential +
                '}';
    }
}
