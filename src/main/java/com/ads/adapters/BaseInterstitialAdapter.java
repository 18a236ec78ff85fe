/*
 * Abstract base for interstitial adapters: it passes the platform listener up to BaseAdAdapter
 * unchanged and leaves startShowAd to each subclass, which AdsManager calls only after isLoaded
 * returns true.
 */
package com.ads.adapters;

import android.content.Context;

import config.AdPlatConfig;
import config.AdzConfig2;
import listener.AdPlatformListener;

/**
 * 插屏广告基类: loads, then shows full screen once {@link #isLoaded()}.
 */
public abstract class BaseInterstitialAdapter extends BaseAdAdapter {

    public BaseInterstitialAdapter(Context context, AdPlatConfig adPlatConfig, AdzConfig2 adzConfig,
            AdPlatformListener listener) {
        super(context, adPlatConfig, adzConfig, listener);
    }

    public abstract void startShowAd();
}
