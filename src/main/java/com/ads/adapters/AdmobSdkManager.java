package com.ads.adapters;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Singleton that starts Google Mobile Ads for the AdMob adapters. The SDK takes no app id here (it comes from the
 * manifest); init ends when the SDK says it has started.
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
        MobileAds.initialize(context, status -> OnInitSuccess(""));
    }
}
