package com.jh.utils;

import android.content.Context;

import com.jh.biddingkit.utils.ThreadPoolUtils;

import app.privacy.UmpHelper;

/**
 * GDPR: the EEA location and the user's consent from the UMP consent flow.
 */
public class GdprUtil {

    private static final GdprUtil instance = new GdprUtil();

    public static GdprUtil getInstance() {
        return instance;
    }

    public boolean isLocationEea(Context context) {
        return UmpHelper.getInstance().isLocationInEur(context);
    }

    /** Consent counts until the user refuses it. */
    public boolean isAllowPersonalAds(Context context) {
        return UmpHelper.getInstance().hasUserConsent(context);
    }

    public void startAsyncTask(Runnable task) {
        ThreadPoolUtils.runOnThreadPool(task);
    }
}
