/*
 * Stub AnnouncementManager whose only method logs its own name under the "COM-AnnouncementManager"
 * tag and ignores the context it is given.
 */
package com.weltaria.common.managers;

import android.content.Context;

import androidx.annotation.Keep;

import com.weltaria.common.utils.LogUtils;

/**
 * 公告管理类
 */
@Keep
public class AnnouncementManagerTest implements AnnouncementManager {

    private void log(String msg) {
        LogUtils.logD("COM-AnnouncementManager", "test-" + msg);
    }
    @Override
    public void initInGameFirstSceneLoadEnd(Context c) {
        log("initInGameFirstSceneLoadEnd");
    }
}
