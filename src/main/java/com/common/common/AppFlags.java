/*
 * Static shortcuts the rest of the SDK calls for remote config values, install-version checks, the
 * app id, the debug status and small UI helpers. Each method forwards to a helper
 * (RemoteConfigHolder, AppLaunchUtils, CommonUtil, UserAppHelper) or reads the Android framework
 * directly, and none keeps state of its own.
 */
package com.common.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.common.common.utils.AppLaunchUtils;
import com.common.common.utils.CommonUtil;

import app.config.RemoteConfigHolder;

/**
 * 应用开关与常用查询
 */
public class AppFlags {

    /**
     * 在线参数
     */
    public static String getOnlineConfigParams(String key) {
        return RemoteConfigHolder.getConfig(key);
    }

    /**
     * The context is not used; the result is the same as the key-only form.
     */
    public static String getOnlineConfigParams(Context context, String key) {
        return getOnlineConfigParams(key);
    }

    /**
     * 广告 AB 测试（在线参数 ads_ab_test 为 1）
     */
    public static boolean isAdsABTest() {
        // The literal is on the left, so if the lookup returns null the result is false rather
        // than an exception; e.g. "1" gives true, while "0" or null gives false.
        return "1".equals(getOnlineConfigParams("ads_ab_test"));
    }

    /**
     * 当前版本是否为安装时的版本
     */
    public static boolean isInstallVersion(Context context) {
        return AppLaunchUtils.getInstance().isSameVersionAsInstalled(context);
    }

    public static String getInstallVersion(Context context) {
        return AppLaunchUtils.getInstance().getInstallVersion(context);
    }

    public static String getAdzConfigAppId() {
        return CommonUtil.getAppId();
    }

    public static int getAppDebugStatic() {
        return UserAppHelper.getDebugStatic(1);
    }

    public static int getScreenWidth(Context context) {
        return CommonUtil.getScreenWidth(context);
    }

    public static void hideKeyboard(View view) {
        // getSystemService can return null, hence the check; the keyboard is hidden for the window
        // the view's token identifies, and flag 0 adds no extra hide conditions.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isPortrait(Activity activity) {
        // Only ORIENTATION_PORTRAIT counts; landscape and undefined orientations both return
        // false.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
