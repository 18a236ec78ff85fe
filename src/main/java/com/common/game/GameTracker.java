/*
 * Stateless static forwarders: each method calls one GameCallbackHelper callback, so SDK modules
 * need no reference to the helper. Several pairs share a callback and differ only in the login
 * type they pass.
 */
package com.common.game;

import app.callback2.GameCallbackHelper;

/**
 * SDK 各模块通知游戏的入口，转到 GameCallbackHelper 的对应回调
 */
public class GameTracker {

    /** (89) 应用内消息点击/展示/关闭 */
    public static void trackEvent(String url) {
        GameCallbackHelper.getInstance().onSetInAppMsgUrl(url);
    }

    public static void setLocationInEur(boolean inEur) {
        GameCallbackHelper.getInstance().onLocationInEeaOrUnknownResult(inEur);
    }

    /** (1) 有UI登录结果 */
    public static void notifyLoginResultUi(int state) {
        // Success passes an empty login type; notifyLoginFailedUi uses the same callback with the
        // failing login type.
        GameCallbackHelper.getInstance().onServerLoginResult(state, "");
    }

    public static void notifyLoginFailedUi(int state, String loginType) {
        GameCallbackHelper.getInstance().onServerLoginResult(state, loginType);
    }

    /** (2) 无UI登录结果 */
    public static void notifyLoginResultNoUi(String state) {
        // Same pattern as the UI pair, but the state arrives as a String rather than an int.
        GameCallbackHelper.getInstance().onServerNoUiLoginResult(state, "");
    }

    public static void notifyLoginFailedNoUi(String state, String loginType) {
        GameCallbackHelper.getInstance().onServerNoUiLoginResult(state, loginType);
    }

    public static void notifyOfflineUi() {
        // The UI and no-UI flows report an invalidated login through different callbacks, so
        // callers pick the variant that matches their login mode.
        GameCallbackHelper.getInstance().onServerLoginStateInvalid();
    }

    public static void notifyOfflineNoUi() {
        GameCallbackHelper.getInstance().onServerNoUiLoginTokenInvalid();
    }

    public static void notifyAccountCancelled() {
        GameCallbackHelper.getInstance().onServerLoginUserOver();
    }

    public static void notifyLogoutUi() {
        // Logout splits the same way: the UI variant reports a state exit and the no-UI variant an
        // account exit.
        GameCallbackHelper.getInstance().onServerLoginStateExit();
    }

    public static void notifyLogoutNoUi() {
        GameCallbackHelper.getInstance().onServerLoginAccountExit();
    }

    /** (8) 用户中心关闭 */
    public static void notifyGame() {
        GameCallbackHelper.getInstance().onServerLoginUserCenterClose();
    }

    public static void notifyUploadResult(int code, String key) {
        GameCallbackHelper.getInstance().onLoginUploadUserDataResult(code, key);
    }

    public static void notifyDownloadResult(int code, String key, String data) {
        GameCallbackHelper.getInstance().onLoginGetUserDataResult(code, key, data);
    }
}
