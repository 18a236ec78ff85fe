package com.ads.adapters;

import android.content.Context;

/**
 * Init manager of the AdVanta adapters, with the key as FIRSTID. No init entry of the AdVanta SDK is known (the
 * adapters hand the key to each ad), so init succeeds at once without calling the SDK.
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
