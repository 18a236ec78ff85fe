/*
 * Reports whether the current user is unlocked, meaning credential-protected storage can be read,
 * and whether the app is enabled; a null context gives false for both.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.UserManager;

/**
 * 应用状态检查：存储已解锁可用、应用处于启用状态
 */
class StatusChecker {
    private static final StatusChecker instance = new StatusChecker();

    static StatusChecker getInstance() {
        return instance;
    }

    boolean isAvailable(Context context) {
        UserManager um = context == null ? null : (UserManager) context.getSystemService(Context.USER_SERVICE);
        return um != null && um.isUserUnlocked();
    }

    boolean isEnabled(Context context) {
        return context != null && context.getApplicationInfo().enabled;
    }
}
