/*
 * Implements the announcement manager by logging each call and delegating it to the
 * AnnouncementUtil singleton.
 */
package com.weltaria.third.manager;

import android.content.Context;

import androidx.annotation.Keep;

import com.weltaria.common.announcement.AnnouncementUtil;
import com.weltaria.common.managers.AnnouncementManager;
import com.weltaria.common.utils.LogUtils;

@Keep
public class AnnouncementManagerImp implements AnnouncementManager {

    private static final String TAG = "COM-AnnouncementManager";

    /**
     * Prefixes every message with "Imp-" under the COM-AnnouncementManager tag.
     */
    private void log(String text) {
        LogUtils.i(TAG, "Imp-" + text);
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        log("initInGameFirstSceneLoadEnd");
        AnnouncementUtil.getInstance().initInGameFirstSceneLoadEnd(context);
    }

}
