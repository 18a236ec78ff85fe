package com.ads.adapters;

import android.content.Context;

/**
 * Singleton that starts the in-house ad API SDK. AdvApiAppInitAdapter starts it at launch; ApiBannerAdapter starts it again for API id 21 if that failed.
 */
public class ApiSdkManager extends BaseInitManager {
    private static ApiSdkManager instance;

    private ApiSdkManager() {
        TAG = "ApiSdkManager ";
    }

    public static ApiSdkManager getInstance() {
        if (instance == null) {
            synchronized (ApiSdkManager.class) {
                if (instance == null) {
                    instance = new ApiSdkManager();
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

    /**
     * The in-house API sets no request limit of its own.
     */
    public boolean canRequestAds() {
        return true;
    }
}
