package com.ads.adapters;

import android.app.Application;
import android.text.TextUtils;

import com.common.common.AppFlags;
import com.jh.utils.LogUtils;

/**
 * 广告SDK适配器基类: the ads manager creates one of each at start, indexes it by
 * {@link #getPLAT_IDS()} and calls {@link #initAdsSdk} with the configured ids, then
 * {@link #updatePrivacyStates()}.
 */
public class BaseAdsSdkAdapter {

    public BaseAdsSdkAdapter() {
    }

    public void initAdsSdk(Application application, String idVals) {
        LogUtils.LogDByDebug(getClass().getSimpleName() + " initAdsSdk " + idVals);
    }

    /** The platform ids this SDK serves; none by default. */
    public int[] getPLAT_IDS() {
        return new int[0];
    }

    public void updatePrivacyStates() {
    }

    /** True when the SDK is started before the splash ad. */
    public boolean splashInitAdvance() {
        return false;
    }

    public boolean isFastApp() {
        return false;
    }

    /** True when the online setting under key puts this SDK's init off. */
    protected boolean specialDelayInit(String key) {
        return TextUtils.equals(AppFlags.getOnlineConfigParams(key), "1");
    }
}
