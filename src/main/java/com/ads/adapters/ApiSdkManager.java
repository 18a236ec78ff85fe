package com.ads.adapters;

import android.content.Context;

/**
 * Init manager of the in-house ad API. The API has no init entry (its views take their ids with each load), so init
 * succeeds at once. AdvApiAppInitAdapter runs it at launch; ApiBannerAdapter runs it for API id 21 if that has not.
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
