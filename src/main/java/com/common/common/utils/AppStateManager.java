/*
 * Keeps app-wide state in one eagerly built instance: the most recent launch Intent, a debug
 * string, and helpers that read the user identity and wipe the local store. getEventParams only
 * returns data after handleIntent has stored an Intent; GameActivity calls handleIntent in
 * onCreate and onNewIntent.
 */
package com.common.common.utils;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.common.common.store.CMStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用状态：启动 Intent、调试值、用户标识、本地存储清理
 */
public class AppStateManager {
    private static final AppStateManager instance = new AppStateManager();

    private Intent launchIntent;
    private String debugValue = "";

    public static AppStateManager getInstance() {
        return instance;
    }

    public void handleIntent(Intent intent) {
        launchIntent = intent;
    }

    public void setDebugValue(String value) {
        // Null is stored as an empty string, so readers never see null.
        debugValue = value == null ? "" : value;
    }

    /**
     * 事件参数：启动 Intent 带的附加参数
     */
    public Map<String, Object> getEventParams(String eventName) {
        // A fresh map is built on each call by copying every extra of the stored Intent; with no
        // Intent or no extras it stays empty.
        Map<String, Object> params = new HashMap<>();
        Bundle extras = launchIntent == null ? null : launchIntent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                params.put(key, extras.get(key));
            }
        }
        return params;
    }

    public String getUserIdentity() {
        return DeviceUtils.getDeviceId();
    }

    public void clearLocalStore(Application application) {
        CMStore.clear();
    }
}
