/*
 * Contract with a single hook that is called with a Context and returns nothing.
 */
package com.weltaria.common.managers;

import android.content.Context;

/**
 * 管理接口（旧版）：实现类按类名加载
 */
public interface AnnouncementManager {
    void initInGameFirstSceneLoadEnd(Context c);
}
