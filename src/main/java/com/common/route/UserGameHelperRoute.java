/*
 * Eagerly created singleton that passes online-parameter load codes and UATT result strings
 * unchanged to the matching methods of GameCallbackHelper's instance.
 */
package com.common.route;

import app.callback2.GameCallbackHelper;

/**
 * 在线参数、UATT 等模块的结果通知游戏
 */
public class UserGameHelperRoute {
    private static final UserGameHelperRoute instance = new UserGameHelperRoute();

    public static UserGameHelperRoute getInstance() {
        return instance;
    }

    public void onlineParamLoadStateCallBack(int code) {
        GameCallbackHelper.getInstance().onOnlineParamLoadState(code);
    }

    public void uattCallback(String value) {
        GameCallbackHelper.getInstance().onUattResult(value);
    }
}
