/*
 * Starts an update check from an Activity and reports whether the check is currently showing.
 */
package com.common.route.upgrade;

import android.app.Activity;

/**
 * 强制升级服务接口
 */
public interface ForceUpdateProvider {
    boolean isShowing();

    void startCheck(Activity activity);
}
