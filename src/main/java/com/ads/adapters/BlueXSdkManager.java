package com.ads.adapters;

import android.content.Context;

/**
 * Init manager of the BlueX adapters. They pass no id and no init entry of the BlueX SDK is known (the code id goes
 * with each load), so init succeeds at once without calling the SDK.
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
