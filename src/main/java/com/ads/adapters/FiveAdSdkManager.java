package com.ads.adapters;

import android.content.Context;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;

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
        // The SDK's start returns at once; a refused app id throws.
        try {
            FiveAd.initialize(context, new FiveAdConfig(FIRSTID));
        } catch (IllegalArgumentException e) {
            initErrorMsg = e.getMessage();
            OnInitFaile(e);
            return;
        }
        OnInitSuccess("");
    }
}
