package com.ads.adapters;

import android.content.Context;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.jh.utils.GdprUtil;

/**
 * Init manager for AppLovin MAX, used as a lazy singleton. The SDK reads its key from the
 * manifest meta-data itself, so initSDK is given no ids.
 */
public class MaxSdkManager extends BaseInitManager {
    private static MaxSdkManager instance = null;

    private MaxSdkManager() {
        TAG = "MaxSdkManager ";
    }

    public static MaxSdkManager getInstance() {
        if (instance == null) {
            synchronized (MaxSdkManager.class) {
                if (instance == null) {
                    instance = new MaxSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // As for Mintegral: under stable GDPR consent is given only in the EEA with personal ads
        // allowed and is left unset outside it; without stable GDPR it is always given.
        if (!isExecuteStableGDPR(context)) {
            AppLovinPrivacySettings.setHasUserConsent(true, context);
        } else if (GdprUtil.getInstance().isLocationEea(context)) {
            AppLovinPrivacySettings.setHasUserConsent(GdprUtil.getInstance().isAllowPersonalAds(context), context);
        }
        AppLovinSdk.getInstance(context).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized() {
                OnInitSuccess("");
            }
        });
    }
}
