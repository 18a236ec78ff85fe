package com.ads.adapters;

import android.content.Context;

/**
 * Singleton that starts the BlueX SDK for the BlueX adapters; the SDK needs no id before its first load, so init succeeds at once.
 */
public class BlueXSdkManager extends BaseInitManager {
    private static BlueXSdkManager instance;

    private BlueXSdkManager() {
        TAG = "BlueXSdkManager ";
    }

    public static BlueXSdkManager getInstance() {
        if (instance == null) {
            synchronized (BlueXSdkManager.class) {
                if (instance == null) {
                    instance = new BlueXSdkManager();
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
