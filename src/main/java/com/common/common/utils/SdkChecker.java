/*
 * Decides once per process whether the current Android user is a non-system user, and caches the
 * answer in a static Boolean.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.UserManager;

import com.common.common.UserAppHelper;

/**
 * 检查当前系统用户：非主用户（受限用户）不读取设备标识
 */
class SdkChecker {
    private static Boolean restricted;

    static void initialize() {
        if (restricted == null) {
            Context context = UserAppHelper.getApplication();
            UserManager um = context == null ? null : (UserManager) context.getSystemService(Context.USER_SERVICE);
            // If the application or UserManager is missing on the first call, false is cached and
            // never rechecked.
            restricted = um != null && !um.isSystemUser();
        }
    }

    static boolean isRestricted() {
        initialize();
        return restricted;
    }
}
