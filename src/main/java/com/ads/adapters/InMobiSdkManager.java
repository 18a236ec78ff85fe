/*
 * Lazily created singleton that starts the InMobi SDK with FIRSTID as the account id and maps its
 * init callback onto BaseInitManager's success or failure calls.
 */
package com.ads.adapters;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;

/**
 * Singleton that starts the InMobi SDK (account id as FIRSTID) for the InMobi S2S adapter.
 */
public class InMobiSdkManager extends BaseInitManager {
    private static InMobiSdkManager instance;

    private InMobiSdkManager() {
        TAG = "InMobiSdkManager ";
    }

    public static InMobiSdkManager getInstance() {
        if (instance == null) {
            synchronized (InMobiSdkManager.class) {
                if (instance == null) {
                    instance = new InMobiSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // A null error in the callback means the SDK started. Otherwise the error's message is
        // kept in initErrorMsg before the failure is reported.
        InMobiSdk.init(context, FIRSTID, null, error -> {
            if (error == null) {
                OnInitSuccess("");
            } else {
                initErrorMsg = error.getMessage();
                OnInitFaile(error);
            }
        });
    }
}
