/*
 * Singleton that builds the ad requests for the AdMob adapters.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the AdMob ad requests of the AdMob adapters.
 */
public class AdmobManager {
    private static AdmobManager instance;

    public static AdmobManager getInstance() {
        if (instance == null) {
            synchronized (AdmobManager.class) {
                if (instance == null) {
                    instance = new AdmobManager();
                }
            }
        }
        return instance;
    }

    /**
     * The context, extras and pid are never read, so each call returns a new default request with
     * no targeting.
     */
    public AdRequest getRequest(Context context, Bundle extras, String pid) {
        return new AdRequest.Builder().build();
    }
}
