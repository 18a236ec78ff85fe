/*
 * An abstract base for C2s interstitial adapters that only forwards the context, both configs and
 * the platform listener to BaseInterstitialAdapter.
 */
package com.ads.adapters;

import android.content.Context;

import listener.AdPlatformListener;
import config.AdzConfig2;
import config.AdPlatConfig;

/**
 * C2s 插屏类子类
 */

public abstract class AbstractC2sInterstitialAdapter extends BaseInterstitialAdapter {

    public AbstractC2sInterstitialAdapter(Context context, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig, AdPlatformListener adCallback) {
        super(context, adPlatConfig, adzConfig, adCallback);
    }

}
