package com.ads.adapters;

import android.content.Context;

/**
 * Singleton that starts the FiveAd (LINE) SDK for the Line adapters, with the app id as FIRSTID.
 */
public class FiveAdSdkManager extends BaseInitManager {
    private static FiveAdSdkManager instance;

    private FiveAdSdkManager() {
        TAG = "FiveAdSdkManager ";
    }

    public static FiveAdSdkManager getInstance() {
        if (instance == null) {
            synchronized (FiveAdSdkManager.class) {
                if (instance == null) {
                    instance = new FiveAdSdkManager();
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
