package com.ads.adapters;

import android.content.Context;

/**
 * Singleton that starts the AdVanta SDK for the AdVanta adapters, with the key as FIRSTID.
 */
public class AdVantaInitManager extends BaseInitManager {
    private static AdVantaInitManager instance;

    private AdVantaInitManager() {
        TAG = "AdVantaInitManager ";
    }

    public static AdVantaInitManager getInstance() {
        if (instance == null) {
            synchronized (AdVantaInitManager.class) {
                if (instance == null) {
                    instance = new AdVantaInitManager();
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
