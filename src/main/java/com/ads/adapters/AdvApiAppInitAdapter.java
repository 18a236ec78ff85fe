package com.ads.adapters;

import android.app.Application;

/**
 * Runs the base init first, then initialises the platform SDK with the application.
 */
public class AdvApiAppInitAdapter extends BaseAdsSdkAdapter {
    private static String TAG = "AdvApiApp";

    @Override
    public void initAdsSdk(Application application, String userID) {
        super.initAdsSdk(application, userID);
        ApiSdkManager.getInstance().initPlatforSDK(application);
    }
}
