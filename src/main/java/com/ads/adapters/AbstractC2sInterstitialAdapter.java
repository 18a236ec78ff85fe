package com.ads.adapters;

import android.content.Context;

import adapter.AdPlatformListener;
import config.AdListener2;
import config.AdPlatformConfig;

/**
 * C2s 插屏类子类
 */

public abstract class AbstractC2sInterstitialAdapter extends BaseInterstitialAdapter {

    /**
     * Declares no behaviour of its own; the constructor forwards all arguments unchanged.
     */
    public AbstractC2sInterstitialAdapter(Context context, AdPlatformConfig adPlatConfig, AdListener2 adListener2, AdPlatformListener adCallback) {
        super(context, adPlatConfig, adListener2, adCallback);
    }

}
