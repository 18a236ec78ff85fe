/*
 * Lazily created singleton that starts the Fyber marketplace SDK with FIRSTID as the app id. It
 * turns the SDK's init status into BaseInitManager's success or failure calls.
 */
package com.ads.adapters;

import android.content.Context;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;

/**
 * Singleton that starts the Fyber SDK for the Fyber adapter; the ids are "appId,spotId", the app id is FIRSTID.
 */
public class FyberInitManager extends BaseInitManager {
    private static FyberInitManager instance;

    private FyberInitManager() {
        TAG = "FyberInitManager ";
    }

    public static FyberInitManager getInstance() {
        if (instance == null) {
            synchronized (FyberInitManager.class) {
                if (instance == null) {
                    instance = new FyberInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // The outcome arrives through the callback. Only SUCCESSFULLY counts as success; every
        // other status is reported as a failure.
        InneractiveAdManager.initialize(context, FIRSTID, status -> {
            if (status == OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY) {
                OnInitSuccess("");
            } else {
                // The status's enum name becomes the stored error message, and the status itself
                // is passed on with the failure.
                initErrorMsg = status.name();
                OnInitFaile(status);
            }
        });
    }
}
