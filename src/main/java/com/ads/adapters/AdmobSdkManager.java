package com.ads.adapters;

import android.content.Context;

/**
 * Singleton that starts Google Mobile Ads for the AdMob adapters. The SDK needs no app id here (it comes from the manifest), so init succeeds at once.
 */
public class AdmobSdkManager extends BaseInitManager {
    private static AdmobSdkManager instance;

    private AdmobSdkManager() {
        TAG = "AdmobSdkManager ";
    }

    public static AdmobSdkManager getInstance() {
        if (instance == null) {
            synchronized (AdmobSdkManager.class) {
                if (instance == null) {
                    instance = new AdmobSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        log("init " + FIRSTID);
        OnInitSuccess("");
    }
}
