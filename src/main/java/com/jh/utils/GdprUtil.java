package com.jh.utils;

import android.content.Context;

import com.common.common.utils.SharedPreferencesUtil;
import com.jh.biddingkit.utils.ThreadPoolUtils;

/**
 * GDPR: the EEA location and the user's consent as the UMP consent flow stored them.
 */
public class GdprUtil {

    private static final String UMP_TAG = "module_gdpr_ump";
    private static final GdprUtil instance = new GdprUtil();

    public static GdprUtil getInstance() {
        return instance;
    }

    public boolean isLocationEea(Context context) {
        return SharedPreferencesUtil.getInstance().getBooleanWithTag(UMP_TAG, "ump_is_eur", false);
    }

    /** Consent counts until the user refuses it. */
    public boolean isAllowPersonalAds(Context context) {
        return SharedPreferencesUtil.getInstance().getBooleanWithTag(UMP_TAG, "ump_user_consent", true);
    }

    public void startAsyncTask(Runnable task) {
        ThreadPoolUtils.runOnThreadPool(task);
    }
}
