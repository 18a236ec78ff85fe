/*
 * Stub AliDunManager in which each method only writes a debug line prefixed "test-".
 * getSecuritySession hands back an empty string rather than a real session.
 */
package com.weltaria.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.weltaria.common.utils.LogUtils;

/**
 * 阿里云管理类
 */
@Keep
public class AliDunManagerTest implements AliDunManager {
    private void log(String msg) {
        LogUtils.logD("COM-AliDunManager", "test-" + msg);
    }

    @Override
    public void init(Context activity) {
        log("init");
    }

    @Override
    public void initApplication(Context c) {
        log("initApplication");

    }

    @Override
    public String getSecuritySession() {
        log("getSecuritySession");
        // Callers receive an empty string, not null.
        return "";
    }
}
